package ru.welvatec.servlet;

import java.util.Collections;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * The address at which the browser is shown a Jasper report as PDF (served by PbMultimediaServlet
 * from a temporary file named after the report's code).
 */
public final class ReportViewerPDF {

	private ReportViewerPDF() {
	}

	/** The report's parameters are already filled in it; params are what the page opened it with. */
	public static String obtainReportUrl(JasperPrint report, String reportCode, Map<String, Object> params) {
		return PbMultimediaServlet.urlMergePDFStream(
				PbMultimediaServlet.urlMergeReportsToOnePDFStream(Collections.singletonList(report)), reportCode);
	}
}
