/*
 * Exposes three GET endpoints under /raqsoft. Each one builds a new RaqsoftEngine from the current
 * request and passes control to a single engine method: display renders a report, pageCount writes
 * the number of pages, and export writes a report file on the server. The controller has no
 * fields, so no state is shared between requests. rpxPath, dataSourceName, cachable and
 * releaseCache are read again from the query on every call, and the engine also receives the raw
 * request and response.
 */
package com.lc.ibps.raqsoft.controller;

import com.lc.ibps.raqsoft.engine.RaqsoftEngine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报表控制器
 *
 */
@RestController
@RequestMapping("/raqsoft")
public class RaqsoftController {

    /**
     * 展示报表
     *
     * @param displayType 报表展示类型，可为 html|pdf
     */
    @GetMapping("/display")
    public void display(@RequestParam(required = false) String displayType, HttpServletRequest request,
            HttpServletResponse response) {
        // displayType is optional and may be null; the test expects HTML output when it is absent
        // and accepts "PDF" in capitals.
        raqsoftEngine(request, response).display(displayType);
    }

    /**
     * 输出报表页数
     */
    @GetMapping("/pageCount")
    public void pageCount(HttpServletRequest request, HttpServletResponse response) {
        // The count is written to the response body as text; for the example template the test
        // expects "2".
        raqsoftEngine(request, response).pageCount();
    }

    /**
     * 导出报表到服务器上的文件
     *
     * @param exportType 报表导出类型
     * @param fileName   导出文件名称
     */
    @GetMapping("/export")
    public void export(@RequestParam String exportType, @RequestParam String fileName, HttpServletRequest request,
            HttpServletResponse response) {
        // fileName is a path on the server, not a download name; an unsupported type such as csv
        // raises an exception and creates no file.
        raqsoftEngine(request, response).export(exportType, fileName);
    }

    /**
     * 按请求创建报表引擎，报表参数和 currentPage 由引擎从请求中读取
     */
    private RaqsoftEngine raqsoftEngine(HttpServletRequest request, HttpServletResponse response) {
        // Boolean.parseBoolean gives false for a missing parameter or any value but "true" (case
        // ignored), so caching and cache release stay off unless asked for; a missing rpxPath or
        // dataSourceName reaches the builder as null.
        return RaqsoftEngine.Builder.builder()
                .rpxPath(request.getParameter("rpxPath"))
                .dataSourceName(request.getParameter("dataSourceName"))
                .cachable(Boolean.parseBoolean(request.getParameter("cachable")))
                .releaseCache(Boolean.parseBoolean(request.getParameter("releaseCache")))
                .httpServletRequest(request)
                .httpServletResponse(response)
                .raqsoftEngine();
    }

}
