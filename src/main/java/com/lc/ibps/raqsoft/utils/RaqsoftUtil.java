/*
 * Static helpers around the report library: read loads a template and turns any failure into null,
 * and setPdfResponse prepares an HTTP response for inline PDF output.
 */
package com.lc.ibps.raqsoft.utils;

import com.raqsoft.report.model.ReportDefine;
import com.raqsoft.report.util.ReportUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表工具类
 *
 */
public class RaqsoftUtil {

    private RaqsoftUtil() {
    }

    /**
     * 读取报表模板
     *
     * @param path 报表模板路径
     * @return 报表模板定义，读取失败时为 null
     */
    public static ReportDefine read(String path) {
        try {
            return ReportUtils.read(path);
        } catch (final Exception e) {
            // Every exception is swallowed, including a missing or unreadable file, so callers
            // must check for null instead of catching.
            return null;
        }
    }

    /**
     * 设置pdf响应头
     *
     * @param pdfName pdf文件名称
     */
    public static void setPdfResponse(HttpServletRequest request, HttpServletResponse response, String pdfName) {
        response.setContentType("application/pdf");
        // "inline" asks the browser to show the PDF rather than save it; URLEncoder uses form
        // encoding, so a space in the name becomes '+'.
        response.setHeader("Content-Disposition",
                "inline;filename=" + URLEncoder.encode(pdfName, StandardCharsets.UTF_8));
    }

}
