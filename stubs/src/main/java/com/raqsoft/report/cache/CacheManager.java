package com.raqsoft.report.cache;

import com.raqsoft.report.usermodel.IReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 报表缓存管理（报表引擎的替身：按报表名称保存在内存中）
 *
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, ReportEntry> reportEntries = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 缓存报表，返回带新 id 的缓存
     */
    public ReportCache cacheReport(String reportName, IReport report) {
        return reportEntries.computeIfAbsent(reportName, name -> new ReportEntry()).addReportCache(report);
    }

    public ReportCache getReportCache(String reportName, String id) {
        return getReportEntry(reportName).getReportCache(id);
    }

    public ReportEntry getReportEntry(String reportName) {
        return reportEntries.get(reportName);
    }

}
