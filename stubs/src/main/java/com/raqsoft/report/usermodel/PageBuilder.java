package com.raqsoft.report.usermodel;

import com.raqsoft.report.model.ReportDefine;

import java.util.List;

/**
 * 报表分页（报表引擎的替身：每页的行数为页高除以行高 20，页码从 1 开始）
 *
 */
public class PageBuilder {

    /**
     * 行高
     */
    private static final float ROW_HEIGHT = 20F;

    private final IReport report;

    /**
     * 每页行数
     */
    private final int pageRows;

    public PageBuilder(IReport report, float width, float height) {
        this.report = report;
        this.pageRows = Math.max(1, (int) (height / ROW_HEIGHT));
    }

    /**
     * 页数，空报表为一页
     */
    public int getPageCount() {
        return Math.max(1, (report.getRows().size() + pageRows - 1) / pageRows);
    }

    public IReport getPage(int page) {
        if (page < 1 || page > getPageCount()) {
            throw new IndexOutOfBoundsException("Page " + page + " out of 1.." + getPageCount());
        }
        List<String[]> rows = report.getRows();
        int from = (page - 1) * pageRows;
        return new ReportDefine(rows.subList(from, Math.min(rows.size(), from + pageRows)));
    }

}
