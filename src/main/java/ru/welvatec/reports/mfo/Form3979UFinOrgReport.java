/*
 * Prints a three-line text report for a financial organisation: a heading with the day, then the
 * number of loans dated from PbUtils.boq(date) up to the date and the total of their SumDog
 * fields.
 */
package ru.welvatec.reports.mfo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.reports.TextPrint;

/**
 * The report of a financial organisation in form 3979-U: the loans of the quarter to the date.
 */
public class Form3979UFinOrgReport {

	private final PbDocumentController ejbDoc;

	public Form3979UFinOrgReport(PbDocumentController ejbDoc) {
		this.ejbDoc = ejbDoc;
	}

	public JasperPrint obtainReport(Date date) {
		// CBReportsData reads the loans once; the same list feeds both the count and the sum, so
		// the two lines always describe the same loans.
		List<PbDocument> credits = new CBReportsData(ejbDoc).credits(PbUtils.boq(date), date);
		return TextPrint.print("Form3979UFinOrg", Arrays.asList("Форма 3979-У (финансовая организация) на " + CBReportsData.day(date),
				"Выдано займов с начала квартала: " + credits.size(), "На сумму: " + CBReportsData.sum(credits)));
	}
}
