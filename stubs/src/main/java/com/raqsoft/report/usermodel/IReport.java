package com.raqsoft.report.usermodel;

import java.util.List;

/**
 * 报表（报表引擎的替身：计算后的报表是文本单元格的网格）
 *
 */
public interface IReport {

    /**
     * 报表行，每行为各单元格的文本
     */
    List<String[]> getRows();

}
