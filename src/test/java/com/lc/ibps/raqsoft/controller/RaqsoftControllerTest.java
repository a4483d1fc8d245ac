/*
 * Starts the full Spring Boot application and calls the /raqsoft endpoints through MockMvc with
 * the example template. The tests check rendered HTML cells, PDF headers and bytes, the page
 * count, exported files for each type, the cache entry and the error messages. Every query is
 * built on EXAMPLE, so the expected cells follow from that template's rows and from the title and
 * region values.
 */
package com.lc.ibps.raqsoft.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.raqsoft.report.cache.CacheManager;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 报表控制器测试，使用示例模板 WEB-INF/reports/example.rpx
 *
 */
@SpringBootTest
@AutoConfigureMockMvc
class RaqsoftControllerTest {

    /**
     * title and region are report parameters whose values show up in the rendered cells, as Fruit
     * and North in the assertions below.
     */
    private static final String EXAMPLE = "rpxPath=reports/example.rpx&title=Fruit&region=North";

    @Autowired
    private MockMvc mockMvc;

    private MockHttpServletResponse perform(String uri) throws Exception {
        // Exceptions thrown by a handler come out of MockMvc wrapped in a servlet exception, which
        // is why the error cases check the root cause message.
        return mockMvc.perform(get("/raqsoft/" + uri)).andReturn().getResponse();
    }

    @Test
    void displayHtml() throws Exception {
        String html = perform("display?" + EXAMPLE).getContentAsString();
        assertThat(html).contains("<td>Fruit</td><td>Product</td>", "<td>North</td><td>Apples</td>",
                "<td>North</td><td>Cherries</td>");
        // Page two must contain Lemons and Cherries but neither the Fruit cell nor Apples, both of
        // which the call without currentPage returned.
        String page = perform("display?displayType=html&currentPage=2&" + EXAMPLE).getContentAsString();
        assertThat(page).contains("<td>North</td><td>Lemons</td>", "<td>North</td><td>Cherries</td>")
                .doesNotContain("Fruit", "Apples");
        // 请求中没有的参数为空文本
        assertThat(perform("display?rpxPath=reports/example.rpx").getContentAsString())
                .contains("<td></td><td>Apples</td>");
    }

    @Test
    void displayPdf() throws Exception {
        // Capital "PDF" checks that displayType matching ignores case.
        MockHttpServletResponse response = perform("display?displayType=PDF&" + EXAMPLE);
        assertThat(response.getContentType()).isEqualTo("application/pdf");
        assertThat(response.getHeader("Content-Disposition")).contains("example.pdf");
        assertThat(response.getContentAsString()).startsWith("%PDF");
    }

    @Test
    void pageCount() throws Exception {
        // This matches displayHtml, where currentPage=2 is the last page that still holds rows.
        assertThat(perform("pageCount?" + EXAMPLE).getContentAsString()).isEqualTo("2");
    }

    @Test
    void export(@TempDir Path dir) throws Exception {
        // EXCEL2007 in capitals and the _page variants check that type matching ignores case and
        // that paged exports also write a file.
        for (String exportType : new String[] {"excel", "excel_page", "EXCEL2007", "excel2007_page", "word", "pdf",
                "html"}) {
            File file = dir.resolve(exportType).toFile();
            // The response is not inspected; success is judged only by the exported file existing
            // with content.
            perform("export?exportType=" + exportType + "&fileName=" + file + "&" + EXAMPLE);
            assertThat(file).isNotEmpty();
        }
        File csv = dir.resolve("csv").toFile();
        // csv is not a supported type, so the call fails with the engine's message, and the next
        // line requires that not even a partial file was written.
        assertThatThrownBy(() -> perform("export?exportType=csv&fileName=" + csv + "&" + EXAMPLE))
                .hasRootCauseMessage("Report export type not supported !");
        assertThat(csv).doesNotExist();
    }

    @Test
    void displayFromCache() throws Exception {
        assertThat(perform("display?cachable=true&" + EXAMPLE).getContentAsString())
                .contains("<td>North</td><td>Apples</td>");
        // The cache is keyed by the template's file name, example.rpx, not by the full rpxPath;
        // CacheManager is a singleton, so this entry stays for the rest of the run.
        assertThat(CacheManager.getInstance().getReportEntry("example.rpx")).isNotNull();
    }

    @Test
    void errors() {
        // An empty rpxPath counts as missing, just like an absent one.
        assertThatThrownBy(() -> perform("display?rpxPath=")).hasRootCauseMessage("Report path is required !");
        // A template that does not exist fails with a null-file message rather than an I/O error,
        // which matches RaqsoftUtil.read returning null on failure.
        assertThatThrownBy(() -> perform("pageCount?rpxPath=reports/none.rpx"))
                .hasRootCauseMessage("Report file cannot be null !");
    }

}
