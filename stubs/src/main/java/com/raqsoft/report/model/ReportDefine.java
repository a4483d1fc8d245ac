package com.raqsoft.report.model;

import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.ParamMetaData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报表模板定义（报表引擎的替身）
 *
 */
public class ReportDefine implements IReport {

    /**
     * 单元格中的报表参数 ${name}
     */
    public static final Pattern PARAM = Pattern.compile("\\$\\{([^}]+)}");

    /**
     * 报表行
     */
    private final List<String[]> rows;

    public ReportDefine(List<String[]> rows) {
        this.rows = rows;
    }

    @Override
    public List<String[]> getRows() {
        return this.rows;
    }

    /**
     * 报表参数，模板没有参数时为 null
     */
    public ParamMetaData getParamMetaData() {
        Set<String> names = new LinkedHashSet<>();
        for (String[] row : rows) {
            for (String cell : row) {
                Matcher matcher = PARAM.matcher(cell);
                while (matcher.find()) {
                    names.add(matcher.group(1));
                }
            }
        }
        return names.isEmpty() ? null : new ParamMetaData(new ArrayList<>(names));
    }

}
