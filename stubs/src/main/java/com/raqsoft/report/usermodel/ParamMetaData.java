package com.raqsoft.report.usermodel;

import java.util.List;

/**
 * 报表参数元数据（报表引擎的替身）
 *
 */
public class ParamMetaData {

    /**
     * 参数名称
     */
    private final List<String> names;

    public ParamMetaData(List<String> names) {
        this.names = names;
    }

    public int getParamCount() {
        return this.names.size();
    }

    public Param getParam(int index) {
        return new Param(this.names.get(index));
    }

    /**
     * 报表参数
     */
    public static class Param {

        private final String paramName;

        private Param(String paramName) {
            this.paramName = paramName;
        }

        public String getParamName() {
            return this.paramName;
        }

    }

}
