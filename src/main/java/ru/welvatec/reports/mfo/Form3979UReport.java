package ru.welvatec.reports.mfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.reports.TextPrint;
import ru.welvatec.reports.mfo.TemporalEntity.Form3979UHelper;

/**
 * The report of a microfinance organisation in form 3979-U at a date: section 1, the loans of the
 * quarter (only in the full report), and section 2, the figures entered for the date.
 */
public class Form3979UReport {

	private final PbDocumentController ejbDoc;

	public Form3979UReport(PbDocumentController ejbDoc) {
		this.ejbDoc = ejbDoc;
	}

	/** The pages of the report by section. */
	public Map<String, JasperPrint> obtainReport(java.util.Date date, Boolean full, PbDocument inputData) {
		Map<String, JasperPrint> ret = new LinkedHashMap<>();
		if (Boolean.TRUE.equals(full)) {
			List<PbDocument> credits = new CBReportsData(ejbDoc).credits(PbUtils.boq(date), date);
			List<String> lines = new ArrayList<>();
			lines.add("Форма 3979-У на " + CBReportsData.day(date) + ". Раздел 1");
			lines.add("Выдано займов с начала квартала: " + credits.size());
			lines.add("На сумму: " + CBReportsData.sum(credits));
			ret.put("Section1", TextPrint.print("Form3979USection1", lines));
		}
		Form3979UHelper helper = new Form3979UHelper();
		helper.fromDocToHelper(inputData == null ? null : ejbDoc.obtainFields(inputData));
		List<String> lines = new ArrayList<>();
		lines.add("Форма 3979-У на " + CBReportsData.day(date) + ". Раздел 2");
		for (Map.Entry<String, Object> e : helper.fromHelperToMap().entrySet())
			lines.add(e.getKey() + ": " + e.getValue());
		ret.put("Section2", TextPrint.print("Form3979USection2", lines));
		return ret;
	}
}
