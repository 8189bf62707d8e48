package ru.welvatec.backing.collection.schema06.report;

import ru.welvatec.reports.ReportHelperWeb;

/**
 * A report of the debt card's report menu: its code (the name of its Word template), whether the menu
 * shows it, and its data.
 */
public abstract class Report {

	public abstract String getReportCode();

	public abstract Boolean getVisible();

	/** The data the report's template is filled with; null when the report cannot be made. */
	public abstract Object fetchReportData();

	/** Fills the report's Word template with its data and sends it to the browser; nothing when there is no data. */
	public void showReport() {
		Object data = fetchReportData();
		if (data != null)
			ReportHelperWeb.addReportXDocReport(getReportCode(), getReportCode() + "Report.docx", data);
	}
}
