package com.raqsoft.report.usermodel;

import com.raqsoft.report.model.ReportDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * 报表计算引擎（报表引擎的替身）
 *
 */
public class Engine {

    private final ReportDefine reportDefine;

    private final Context context;

    public Engine(ReportDefine reportDefine, Context context) {
        this.reportDefine = reportDefine;
        this.context = context;
    }

    /**
     * 计算报表：模板的副本，每个 ${name} 换成上下文中该参数的值（null 为空文本）
     */
    public IReport calc() {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : reportDefine.getRows()) {
            String[] cells = new String[row.length];
            for (int i = 0; i < row.length; i++) {
                cells[i] = ReportDefine.PARAM.matcher(row[i]).replaceAll(matcher -> Matcher.quoteReplacement(
                        Objects.toString(context.getParamValue(matcher.group(1)), "")));
            }
            rows.add(cells);
        }
        return new ReportDefine(rows);
    }

}
