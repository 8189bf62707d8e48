package ru.welvatec.reports;

/**
 * Formats a report is made in.
 */
public enum ReportOutputType {
	PDF,
	DOCX,
	XLSX
}
