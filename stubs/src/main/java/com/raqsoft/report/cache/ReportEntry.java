package com.raqsoft.report.cache;

import cn.hutool.core.util.IdUtil;

import com.raqsoft.report.usermodel.IReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个报表的全部缓存（报表引擎的替身）
 *
 */
public class ReportEntry {

    private final Map<String, ReportCache> reportCaches = new ConcurrentHashMap<>();

    ReportCache addReportCache(IReport report) {
        ReportCache reportCache = new ReportCache(IdUtil.fastSimpleUUID(), report);
        reportCaches.put(reportCache.getId(), reportCache);
        return reportCache;
    }

    ReportCache getReportCache(String id) {
        return reportCaches.get(id);
    }

    public void deleteReportCache(String id) {
        reportCaches.remove(id);
    }

}
