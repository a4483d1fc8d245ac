package com.raqsoft.report.usermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表上下文（报表引擎的替身：只保存数据源名称和参数值，没有数据集和 JDBC）
 *
 */
public class Context {

    /**
     * 默认数据源名称
     */
    private String defDataSourceName;

    /**
     * 参数值
     */
    private final Map<String, Object> paramValues = new HashMap<>();

    public void setDefDataSourceName(String defDataSourceName) {
        this.defDataSourceName = defDataSourceName;
    }

    public void setParamValue(String name, Object value) {
        this.paramValues.put(name, value);
    }

    public Object getParamValue(String name) {
        return this.paramValues.get(name);
    }

}
