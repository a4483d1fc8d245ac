/*
 * Writes an already calculated report out in one of several formats by handing it, with the
 * caller's fileName, to ReportUtils export methods. Like the display engine, it is created only
 * through its Builder. Each export method first calls get(), which reads the report from the
 * shared CacheManager by name and cache id when cachable is set, or else uses the report field.
 * The request and response are stored and exposed through getters, but no export method reads
 * them, and every failure is rethrown wrapped in a RuntimeException.
 */
package com.lc.ibps.raqsoft.engine;

import com.raqsoft.report.cache.CacheManager;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.util.ReportUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表导出引擎
 *
 */
public class RaqsoftExportEngine {

    /**
     * 报表模板名称
     */
    private String reportName;

    /**
     * 报表模板
     */
    private IReport report;

    /**
     * 是否启用缓存
     */
    private boolean cachable;

    /**
     * 报表缓存id
     */
    private String cacheId;

    /**
     * Http请求
     */
    private HttpServletRequest httpServletRequest;

    /**
     * Http响应
     */
    private HttpServletResponse httpServletResponse;

    /**
     * 只能通过Builder创建
     */
    private RaqsoftExportEngine() {
    }

    /**
     * 初始化方法
     */
    private void init() {

    }

    /**
     * With cachable true, the cache id set by the builder must still be present in the cache
     * manager under reportName; with it false, the report given to the builder is returned as is.
     */
    private IReport get() {
        CacheManager manager = CacheManager.getInstance();
        return cachable ? manager.getReportCache(reportName, cacheId).getReport() : report;
    }

    /**
     * 导出excel文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcel(String fileName) {
        try {
            IReport reportTemp = get();
            // The last argument, false, is the only difference from exportToExcelForPage, which
            // passes true.
            ReportUtils.exportToExcel(fileName, reportTemp, false);
        } catch (final Throwable e) {
            // Catching Throwable wraps errors as well as exceptions, so callers only see a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 按页导出文件excel文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcelForPage(String fileName) {
        try {
            IReport reportTemp = get();
            // Passes true as the last argument and is otherwise identical to exportToExcel.
            ReportUtils.exportToExcel(fileName, reportTemp, true);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 导出excel2007文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcel2007(String fileName) {
        try {
            IReport reportTemp = get();
            // Passing false here and true in exportToExcel2007ForPage is the only difference
            // between the two methods.
            ReportUtils.exportToExcel2007(fileName, reportTemp, false);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 按页导出文件excel2007文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcel2007ForPage(String fileName) {
        try {
            IReport reportTemp = get();
            ReportUtils.exportToExcel2007(fileName, reportTemp, true);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 导出word文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToWord(String fileName) {
        try {
            IReport reportTemp = get();
            // The Word format is written through the DOCX exporter.
            ReportUtils.exportToDOCX(fileName, reportTemp);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 导出pdf文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToPdf(String fileName) {
        try {
            IReport reportTemp = get();
            // Both flags are passed as true; this call takes a file name, while the display
            // engine's PDF path writes to the response stream instead.
            ReportUtils.exportToPDF(fileName, reportTemp, true, true);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 导出html文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToHtml(String fileName) {
        try {
            IReport reportTemp = get();
            // Exports with the fixed arguments "utf-8" and 1.0f.
            ReportUtils.exportToHTML(fileName, reportTemp, "utf-8", 1.0f);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public String getReportName() {
        return this.reportName;
    }

    public HttpServletRequest getHttpServletRequest() {
        return this.httpServletRequest;
    }

    public HttpServletResponse getHttpServletResponse() {
        return this.httpServletResponse;
    }

    public IReport getReport() {
        return this.report;
    }

    public String getCacheId() {
        return this.cacheId;
    }

    public boolean isCachable() {
        return this.cachable;
    }

    private void setReportName(String reportName) {
        this.reportName = reportName;
    }

    private void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    private void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }

    private void setReport(IReport report) {
        this.report = report;
    }

    private void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    private void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    /**
     * Follows the same pattern as the display engine's builder: the setters change one held
     * instance, and raqsoftEngine() returns it.
     */
    public static class Builder {

        private RaqsoftExportEngine raqsoftExportEngine = new RaqsoftExportEngine();

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder reportName(String reportName) {
            this.raqsoftExportEngine.setReportName(reportName);
            return this;
        }

        public Builder httpServletRequest(HttpServletRequest httpServletRequest) {
            this.raqsoftExportEngine.setHttpServletRequest(httpServletRequest);
            return this;
        }

        public Builder httpServletResponse(HttpServletResponse httpServletResponse) {
            this.raqsoftExportEngine.setHttpServletResponse(httpServletResponse);
            return this;
        }

        public Builder report(IReport report) {
            this.raqsoftExportEngine.setReport(report);
            return this;
        }

        public Builder cacheId(String cacheId) {
            this.raqsoftExportEngine.setCacheId(cacheId);
            return this;
        }

        public Builder cachable(boolean cachable) {
            this.raqsoftExportEngine.setCachable(cachable);
            return this;
        }

        public RaqsoftExportEngine raqsoftEngine() {
            // init() is empty, so nothing beyond the setters' values is prepared.
            this.raqsoftExportEngine.init();
            return this.raqsoftExportEngine;
        }

    }

}
