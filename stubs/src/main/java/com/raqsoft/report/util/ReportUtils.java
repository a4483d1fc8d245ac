package com.raqsoft.report.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.EscapeUtil;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.raqsoft.report.model.ReportDefine;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;

/**
 * 报表工具类（报表引擎的替身）
 * <p>
 * 厂商的 rpx 格式是它自己的，替身读取自己的纯文本模板：UTF-8 文本，每行一个报表行，单元格以制表符分隔，
 * 单元格中的 ${name} 是报表参数。
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * 读取报表模板
     */
    public static ReportDefine read(String path) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            rows.add(line.split("\t", -1));
        }
        return new ReportDefine(rows);
    }

    /**
     * 报表的html表格
     */
    public static String toHTMLString(IReport report, String reportName, HttpServletRequest request) {
        StringBuilder html = new StringBuilder("<table id=\"").append(EscapeUtil.escapeHtml4(reportName)).append("\">");
        for (String[] row : report.getRows()) {
            html.append("<tr>");
            for (String cell : row) {
                html.append("<td>").append(EscapeUtil.escapeHtml4(cell)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }

    /**
     * 导出html文件
     */
    public static void exportToHTML(String fileName, IReport report, String encoding, float scale) {
        String table = toHTMLString(report, FileUtil.getName(fileName), null);
        FileUtil.writeString("<html><head><meta charset=\"" + encoding + "\"></head><body>" + table
                + "</body></html>", fileName, encoding);
    }

    /**
     * 导出excel文件，按页导出时每页一个工作表
     */
    public static void exportToExcel(String fileName, IReport report, boolean page) throws IOException {
        exportToWorkbook(new HSSFWorkbook(), fileName, report, page);
    }

    /**
     * 导出excel2007文件，按页导出时每页一个工作表
     */
    public static void exportToExcel2007(String fileName, IReport report, boolean page) throws IOException {
        exportToWorkbook(new XSSFWorkbook(), fileName, report, page);
    }

    private static void exportToWorkbook(Workbook workbook, String fileName, IReport report, boolean page)
            throws IOException {
        List<IReport> sheets = new ArrayList<>();
        if (page) {
            PageBuilder pageBuilder = new PageBuilder(report, 800.0F, 100.0F);
            for (int i = 1; i <= pageBuilder.getPageCount(); i++) {
                sheets.add(pageBuilder.getPage(i));
            }
        } else {
            sheets.add(report);
        }
        try (Workbook book = workbook; OutputStream out = new FileOutputStream(fileName)) {
            for (IReport sheetReport : sheets) {
                Sheet sheet = book.createSheet();
                List<String[]> rows = sheetReport.getRows();
                for (int r = 0; r < rows.size(); r++) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < rows.get(r).length; c++) {
                        row.createCell(c).setCellValue(rows.get(r)[c]);
                    }
                }
            }
            book.write(out);
        }
    }

    /**
     * 导出word文件
     */
    public static void exportToDOCX(String fileName, IReport report) throws IOException {
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = new FileOutputStream(fileName)) {
            List<String[]> rows = report.getRows();
            XWPFTable table = document.createTable(rows.size(), columns(report));
            for (int r = 0; r < rows.size(); r++) {
                for (int c = 0; c < rows.get(r).length; c++) {
                    table.getRow(r).getCell(c).setText(rows.get(r)[c]);
                }
            }
            document.write(out);
        }
    }

    /**
     * 导出pdf文件，替身不使用两个开关
     */
    public static void exportToPDF(String fileName, IReport report, boolean option1, boolean option2)
            throws IOException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            exportToPDF(out, report);
        }
    }

    /**
     * 输出pdf到流，流不关闭
     */
    public static void exportToPDF(OutputStream out, IReport report) {
        Document document = new Document();
        PdfWriter.getInstance(document, out).setCloseStream(false);
        document.open();
        int columns = columns(report);
        PdfPTable table = new PdfPTable(columns);
        for (String[] row : report.getRows()) {
            for (int c = 0; c < columns; c++) {
                table.addCell(c < row.length ? row[c] : "");
            }
        }
        document.add(table);
        document.close();
    }

    /**
     * 报表列数
     */
    private static int columns(IReport report) {
        return report.getRows().stream().mapToInt(row -> row.length).max().orElse(1);
    }

}
