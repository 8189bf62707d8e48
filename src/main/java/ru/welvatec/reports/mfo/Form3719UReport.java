package ru.welvatec.reports.mfo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.reports.TextPrint;

/**
 * The report in form 3719-U: the loans issued up to the date and their sum.
 */
public class Form3719UReport {

	private final PbDocumentController ejbDoc;

	public Form3719UReport(PbDocumentController ejbDoc) {
		this.ejbDoc = ejbDoc;
	}

	public JasperPrint obtainReport(Date date) {
		List<PbDocument> credits = new CBReportsData(ejbDoc).credits(null, date);
		return TextPrint.print("Form3719U", Arrays.asList("Форма 3719-У на " + CBReportsData.day(date),
				"Займов на дату: " + credits.size(), "На сумму: " + CBReportsData.sum(credits)));
	}
}
