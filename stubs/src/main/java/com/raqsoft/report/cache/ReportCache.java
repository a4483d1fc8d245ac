package com.raqsoft.report.cache;

import com.raqsoft.report.usermodel.IReport;

/**
 * 报表缓存（报表引擎的替身）
 *
 */
public class ReportCache {

    private final String id;

    private final IReport report;

    ReportCache(String id, IReport report) {
        this.id = id;
        this.report = report;
    }

    public String getId() {
        return this.id;
    }

    public IReport getReport() {
        return this.report;
    }

}
