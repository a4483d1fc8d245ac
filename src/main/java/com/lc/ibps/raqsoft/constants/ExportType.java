/*
 * Lists the accepted export formats, each pairing a display text with the lowercase value that
 * callers pass in and that toString returns.
 */
package com.lc.ibps.raqsoft.constants;

import java.util.Arrays;
import java.util.List;

/**
 * 导出类型
 *
 */
public enum ExportType {

	/**
	 * Excel 导出类型
	 */
	EXCEL("Excel", "excel"), EXCEL_PAGE("ExcelPage", "excel_page"),
	/**
	 * Excel 2007 导出类型
	 */
	EXCEL2007("Excel2007", "excel2007"), EXCEL2007_PAGE("Excel2007Page", "excel2007_page"),
	/**
	 * word 导出类型
	 */
	WORD("Word", "word"),
	/**
	 * pdf 导出类型
	 */
	PDF("Pdf", "pdf"),
	/**
	 * html 导出类型
	 */
	HTML("Html", "html");

	/**
	 * 导出类型文本
	 */
	private final String text;

	/**
	 * 导出类型值
	 */
	private final String value;

	ExportType(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Yields the value rather than the constant name, e.g. EXCEL2007_PAGE prints
		// "excel2007_page".
		return this.getValue();
	}

	public static List<ExportType> getValid() {
		return Arrays.asList(ExportType.values());
	}

	/**
	 * Matches case-insensitively, so "PDF" is valid, and null is never valid.
	 */
	public static boolean isValid(final String value) {
		for (final ExportType p : ExportType.values()) {
			if (value != null && p.value.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

}
