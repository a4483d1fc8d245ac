/*
 * Loads a report template from the web root's WEB-INF folder, fills its parameters from the HTTP
 * request and calculates it. It then hands the result to a display engine and an export engine,
 * which write HTML, PDF, page counts or export files. All of this happens inside
 * Builder.raqsoftEngine(), which runs initReport, initCalc and initEngine in that order: the
 * template must be read before it can be calculated, and the calculated report and any cache id
 * must exist before the two sub-engines copy them. When cachable is set, the result is also stored
 * in the shared CacheManager, and releaseCache makes finalize delete that entry.
 */
package com.lc.ibps.raqsoft.engine;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.lc.ibps.raqsoft.constants.ExportType;
import com.lc.ibps.raqsoft.utils.RaqsoftUtil;
import com.raqsoft.report.cache.CacheManager;
import com.raqsoft.report.cache.ReportCache;
import com.raqsoft.report.cache.ReportEntry;
import com.raqsoft.report.model.ReportDefine;
import com.raqsoft.report.usermodel.Context;
import com.raqsoft.report.usermodel.Engine;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.ParamMetaData;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表引擎
 *
 */
public class RaqsoftEngine {

    /**
     * 报表模板相对路径
     */
    private String rpxPath;

    /**
     * 报表模板名称
     */
    private String reportName;

    /**
     * 报表数据源名称
     */
    private String dataSourceName;

    /**
     * Http请求
     */
    private HttpServletRequest httpServletRequest;

    /**
     * Http响应
     */
    private HttpServletResponse httpServletResponse;

    /**
     * 是否启用缓存
     */
    private boolean cachable;

    /**
     * 是否释放缓存
     */
    private boolean releaseCache;

    /**
     * 报表上下文
     */
    private Context context = new Context();

    /**
     * 报表模板定义
     */
    private ReportDefine reportDefine;

    /**
     * 报表计算引擎
     */
    private Engine engine;

    /**
     * 报表展示引擎
     */
    private RaqsoftDisplayEngine raqsoftDisplayEngine;

    /**
     * 报表导出引擎
     */
    private RaqsoftExportEngine raqsoftExportEngine;

    /**
     * 报表模板
     */
    private IReport report;

    /**
     * 报表缓存id
     */
    private String cacheId;

    /**
     * 只能通过Builder创建
     */
    private RaqsoftEngine() {

    }

    /**
     * Resolves the template as web root, then WEB-INF, then rpxPath, e.g. rpxPath
     * "report/sales.rpx" gives reportName "sales.rpx". A blank path, a missing file or an
     * unreadable definition each fail through hutool's Assert with an IllegalArgumentException
     * before any Engine is created.
     */
    private void initReport() {
        // 如果设置了报表数据源名称，则将其放入上下文中
        if (StrUtil.isNotBlank(dataSourceName)) {
            // A blank name leaves the context's default data source as it was.
            context.setDefDataSourceName(dataSourceName);
        }
        // 校验报表模板相对路径
        Assert.notBlank(rpxPath, "Report path is required !");
        File webRoot = FileUtil.getWebRoot();
        File rpxFile = FileUtil.file(
                webRoot.getAbsolutePath() + File.separator + "WEB-INF" + File.separator + rpxPath);
        Assert.isTrue(FileUtil.exist(rpxFile), "Report file cannot be null !");
        // reportName is the bare file name without folders; it becomes the cache key and the base
        // of the PDF file name.
        this.reportName = rpxFile.getName();
        this.reportDefine = RaqsoftUtil.read(rpxFile.getAbsolutePath());
        Assert.notNull(reportDefine, "ReportDefine cannot be null !");
        // The same context object receives the request parameters in initCalc before calc is
        // called.
        this.engine = new Engine(reportDefine, context);
    }

    /**
     * Copies each parameter declared in the template from the request parameter of the same name,
     * so a parameter the request lacks is set to null. A template without parameter metadata is
     * calculated as is.
     */
    private void initCalc() {
        try {
            ParamMetaData paramMetaData = reportDefine.getParamMetaData();
            if (paramMetaData != null) {
                int count = paramMetaData.getParamCount();
                for (int i = 0; i < count; i++) {
                    String paramName = paramMetaData.getParam(i).getParamName();
                    context.setParamValue(paramName, httpServletRequest.getParameter(paramName));
                }
            }
            // Calculation runs once per engine; display and export later only read this result.
            this.report = engine.calc();
            if (cachable) {
                // Caching here sets cacheId, which initEngine then passes to both sub-engines, so
                // this must run before initEngine.
                cacheReport();
            }
        } catch (final Exception e) {
            throw new RuntimeException(e);
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both sub-engines get the same name, report, cache id and cachable flag, so display and
     * export read one calculated report.
     */
    private void initEngine() {
        // 展示报表需要的报表引擎
        raqsoftDisplayEngine = RaqsoftDisplayEngine.Builder.builder()
                .reportName(reportName)
                .report(report)
                .cacheId(cacheId)
                .cachable(cachable)
                .httpServletRequest(httpServletRequest)
                .httpServletResponse(httpServletResponse)
                .raqsoftEngine();
        // 导出报表需要的报表引擎
        raqsoftExportEngine = RaqsoftExportEngine.Builder.builder()
                .reportName(reportName)
                .report(report)
                .cacheId(cacheId)
                .cachable(cachable)
                .httpServletRequest(httpServletRequest)
                .httpServletResponse(httpServletResponse)
                .raqsoftEngine();
    }

    /**
     * 缓存报表
     */
    private void cacheReport() {
        CacheManager manager = CacheManager.getInstance();
        ReportCache reportCache = manager.cacheReport(reportName, report);
        // The id of the returned cache is what later lookups in the sub-engines and the removal in
        // finalize use.
        cacheId = reportCache.getId();
    }

    /**
     * 移除报表缓存
     */
    private void removeReportCache() {
        CacheManager manager = CacheManager.getInstance();
        // Looks up the entry for this template name and deletes only this engine's cache id from
        // it, leaving other cached runs of the same template in place.
        ReportEntry reportEntry = manager.getReportEntry(reportName);
        reportEntry.deleteReportCache(cacheId);
    }

    /**
     * Runs when the garbage collector reclaims the engine, so cache removal happens at no fixed
     * time rather than when the request ends.
     */
    @Override
    protected void finalize() throws Throwable {
        if (releaseCache) {
            removeReportCache();
        }
        super.finalize();
    }

    /**
     * 输出报表页数
     */
    public void pageCount() {
        // Delegates to the display engine, which prints the page count of the cached or stored
        // report.
        raqsoftDisplayEngine.pageCount();
    }

    /**
     * 展示报表
     *
     * @param displayType 报表展示类型，可为 html|pdf
     */
    public void display(String displayType) {
        // Only "pdf", in any letter case, selects PDF; null or any other value renders HTML.
        if ("pdf".equalsIgnoreCase(displayType)) {
            displayToPdf();
        } else {
            displayToHtml();
        }
    }

    /**
     * 展示html报表
     */
    public void displayToHtml() {
        raqsoftDisplayEngine.displayToHtml();
    }

    /**
     * 展示pdf报表
     */
    public void displayToPdf() {
        raqsoftDisplayEngine.displayToPdf();
    }

    /**
     * 导出报表
     *
     * @param exportType 报表导出类型
     * @param fileName   导出文件名称
     */
    public void export(String exportType, String fileName) {
        // The check is case-insensitive and fails on null, throwing before any branch is tried;
        // every ExportType value has a branch below, so a valid type always reaches exactly one
        // export method.
        Assert.isTrue(ExportType.isValid(exportType), "Report export type not supported !");
        // Each comparison is a whole-string, case-insensitive match, so "excel" does not also
        // match "excel2007" or "excel_page".
        if (ExportType.EXCEL.getValue().equalsIgnoreCase(exportType)) {
            exportToExcel(fileName);
        } else if (ExportType.EXCEL_PAGE.getValue().equalsIgnoreCase(exportType)) {
            exportToExcelForPage(fileName);
        } else if (ExportType.EXCEL2007.getValue().equalsIgnoreCase(exportType)) {
            exportToExcel2007(fileName);
        } else if (ExportType.EXCEL2007_PAGE.getValue().equalsIgnoreCase(exportType)) {
            exportToExcel2007ForPage(fileName);
        } else if (ExportType.WORD.getValue().equalsIgnoreCase(exportType)) {
            exportToWord(fileName);
        } else if (ExportType.PDF.getValue().equalsIgnoreCase(exportType)) {
            exportToPdf(fileName);
        } else if (ExportType.HTML.getValue().equalsIgnoreCase(exportType)) {
            exportToHtml(fileName);
        }
    }

    /**
     * 导出excel文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcel(String fileName) {
        raqsoftExportEngine.exportToExcel(fileName);
    }

    /**
     * 按页导出文件excel文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcelForPage(String fileName) {
        raqsoftExportEngine.exportToExcelForPage(fileName);
    }

    /**
     * 导出excel2007文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcel2007(String fileName) {
        raqsoftExportEngine.exportToExcel2007(fileName);
    }

    /**
     * 按页导出文件excel2007文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToExcel2007ForPage(String fileName) {
        raqsoftExportEngine.exportToExcel2007ForPage(fileName);
    }

    /**
     * 导出word文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToWord(String fileName) {
        raqsoftExportEngine.exportToWord(fileName);
    }

    /**
     * 导出pdf文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToPdf(String fileName) {
        raqsoftExportEngine.exportToPdf(fileName);
    }

    /**
     * 导出html文件
     *
     * @param fileName 导出文件名称
     */
    public void exportToHtml(String fileName) {
        raqsoftExportEngine.exportToHtml(fileName);
    }

    public String getRpxPath() {
        return this.rpxPath;
    }

    public String getReportName() {
        return this.reportName;
    }

    public String getDataSourceName() {
        return this.dataSourceName;
    }

    public HttpServletRequest getHttpServletRequest() {
        return this.httpServletRequest;
    }

    public HttpServletResponse getHttpServletResponse() {
        return this.httpServletResponse;
    }

    public boolean isCachable() {
        return this.cachable;
    }

    public boolean isReleaseCache() {
        return this.releaseCache;
    }

    private void setRpxPath(String rpxPath) {
        this.rpxPath = rpxPath;
    }

    private void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    private void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    private void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }

    private void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    private void setReleaseCache(boolean releaseCache) {
        this.releaseCache = releaseCache;
    }

    public static class Builder {

        private RaqsoftEngine raqsoftEngine = new RaqsoftEngine();

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * The path is taken relative to WEB-INF and is required; initReport checks it.
         */
        public Builder rpxPath(String rpxPath) {
            this.raqsoftEngine.setRpxPath(rpxPath);
            return this;
        }

        public Builder dataSourceName(String dataSourceName) {
            this.raqsoftEngine.setDataSourceName(dataSourceName);
            return this;
        }

        public Builder httpServletRequest(HttpServletRequest httpServletRequest) {
            this.raqsoftEngine.setHttpServletRequest(httpServletRequest);
            return this;
        }

        public Builder httpServletResponse(HttpServletResponse httpServletResponse) {
            this.raqsoftEngine.setHttpServletResponse(httpServletResponse);
            return this;
        }

        public Builder cachable(boolean cachable) {
            this.raqsoftEngine.setCachable(cachable);
            return this;
        }

        /**
         * This only takes effect in finalize, which removes the cache entry named by cacheId.
         */
        public Builder releaseCache(boolean releaseCache) {
            this.raqsoftEngine.setReleaseCache(releaseCache);
            return this;
        }

        /**
         * Each call runs the three init steps in order on the same instance and returns it, so
         * reusing the builder recalculates and overwrites that instance's report and sub-engines.
         */
        public RaqsoftEngine raqsoftEngine() {
            this.raqsoftEngine.initReport();
            this.raqsoftEngine.initCalc();
            this.raqsoftEngine.initEngine();
            return this.raqsoftEngine;
        }

    }

}
