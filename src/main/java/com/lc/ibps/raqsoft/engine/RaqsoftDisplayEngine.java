/*
 * Renders an already calculated report into the HTTP response as a page count, HTML text or a PDF
 * stream. It is built only through its nested Builder, which fills the fields once. Every public
 * output method first calls get(), which takes the report either from the shared cache manager by
 * name and cache id or from the report field, depending on cachable. HTML and PDF output can be
 * cut down to one page when the request carries a numeric currentPage parameter. Any failure,
 * checked or not, is rethrown wrapped in a RuntimeException.
 */
package com.lc.ibps.raqsoft.engine;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.lc.ibps.raqsoft.utils.RaqsoftUtil;
import com.raqsoft.report.cache.CacheManager;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;
import com.raqsoft.report.util.ReportUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表展示引擎
 *
 */
public class RaqsoftDisplayEngine {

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
    private RaqsoftDisplayEngine() {

    }

    /**
     * 初始化方法
     */
    private void init() {

    }

    /**
     * When cachable is true the report field is ignored and the report is fetched from the
     * CacheManager singleton under reportName and cacheId, so both must match what was stored when
     * the report was cached; otherwise the report given to the builder is returned.
     */
    private IReport get() {
        CacheManager manager = CacheManager.getInstance();
        return cachable ? manager.getReportCache(reportName, cacheId).getReport() : report;
    }

    public void pageCount() {
        try {
            IReport reportTemp = get();
            // Uses the same fixed constructor arguments as the HTML and PDF paths, so the count
            // printed here agrees with the pages those paths build.
            PageBuilder pageBuilder = new PageBuilder(reportTemp, 800.0F, 100.0F);
            int pageCount = pageBuilder.getPageCount();
            // Writes the count as plain text through the response writer, e.g. a report split into
            // 3 pages prints "3".
            httpServletResponse.getWriter().print(pageCount);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        } catch (final Throwable e) {
            // The Throwable branch also catches errors that the Exception branch misses, so
            // callers only ever see a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 展示html报表
     */
    public void displayToHtml() {
        try {
            IReport reportTemp = get();
            String currentPageStr = httpServletRequest.getParameter("currentPage");
            // Only a non-blank numeric currentPage selects a single page; when the parameter is
            // absent or not a number, the whole report is rendered.
            if (StrUtil.isNotBlank(currentPageStr) && Validator.isNumber(currentPageStr)) {
                PageBuilder pageBuilder = new PageBuilder(reportTemp, 800.0F, 100.0F);
                int currentPage = Integer.valueOf(currentPageStr);
                // Only the local variable is reassigned, so the report field and the cache entry
                // keep the full report for later calls.
                reportTemp = pageBuilder.getPage(currentPage);
            }
            // The report name and the request are handed to ReportUtils together with the report
            // to build the HTML markup.
            String htmlText = ReportUtils.toHTMLString(reportTemp, reportName, httpServletRequest);
            httpServletResponse.getWriter().print(htmlText);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 展示pdf报表
     */
    public void displayToPdf() {
        try {
            IReport reportTemp = get();
            String currentPageStr = httpServletRequest.getParameter("currentPage");
            if (StrUtil.isNotBlank(currentPageStr) && Validator.isNumber(currentPageStr)) {
                PageBuilder pageBuilder = new PageBuilder(reportTemp, 800.0F, 100.0F);
                int currentPage = Integer.valueOf(currentPageStr);
                reportTemp = pageBuilder.getPage(currentPage);
            }
            // Drops the last four characters of the template name and appends .pdf, e.g.
            // "sales.rpx" becomes "sales.pdf"; a name shorter than four characters makes substring
            // throw, and that is rethrown as a RuntimeException.
            String pdfName = reportName.substring(0, reportName.length() - 4) + ".pdf";
            // The utility prepares the response with the PDF name before any bytes are written to
            // the output stream.
            RaqsoftUtil.setPdfResponse(httpServletRequest, httpServletResponse, pdfName);
            ReportUtils.exportToPDF(httpServletResponse.getOutputStream(), reportTemp);
            // Flushes the binary stream so the PDF bytes are pushed out before the method returns.
            httpServletResponse.getOutputStream().flush();
        } catch (final Exception e) {
            throw new RuntimeException(e);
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
     * Holds one engine instance from the moment it is created; each setter call changes that
     * instance, and raqsoftEngine() returns the same object, so reusing one builder hands back the
     * same engine.
     */
    public static class Builder {

        private RaqsoftDisplayEngine raqsoftDisplayEngine = new RaqsoftDisplayEngine();

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder reportName(String reportName) {
            this.raqsoftDisplayEngine.setReportName(reportName);
            return this;
        }

        public Builder httpServletRequest(HttpServletRequest httpServletRequest) {
            this.raqsoftDisplayEngine.setHttpServletRequest(httpServletRequest);
            return this;
        }

        public Builder httpServletResponse(HttpServletResponse httpServletResponse) {
            this.raqsoftDisplayEngine.setHttpServletResponse(httpServletResponse);
            return this;
        }

        public Builder report(IReport report) {
            this.raqsoftDisplayEngine.setReport(report);
            return this;
        }

        public Builder cacheId(String cacheId) {
            this.raqsoftDisplayEngine.setCacheId(cacheId);
            return this;
        }

        public Builder cachable(boolean cachable) {
            this.raqsoftDisplayEngine.setCachable(cachable);
            return this;
        }

        public RaqsoftDisplayEngine raqsoftEngine() {
            // init() has an empty body, so the engine is returned exactly as the setters left it.
            this.raqsoftDisplayEngine.init();
            return this.raqsoftDisplayEngine;
        }

    }

}
