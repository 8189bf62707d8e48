/*
 * Prints a client's credit bureau history as plain text. It writes a heading with the name from
 * the check's parent document and the check's date. Then, for each FINISHED BkiRecord child of the
 * check from dateStart on, it writes a blank line, the record's date and each non-null field under
 * its field name.
 */
package ru.welvatec.reports.schema03;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.reports.TextPrint;

/**
 * The credit history a credit bureau gave for a client: the records (BkiRecord children, FINISHED) of a
 * check of the bureau (CollectionCheckBKI), from the date on.
 */
public class CreditBureauPaymentHistory {

	private final CollectionReportData data;

	public CreditBureauPaymentHistory(CollectionReportData data) {
		this.data = data;
	}

	public JasperPrint obtainReport(PbDocument checkBKI, Date dateStart) {
		List<String> lines = new ArrayList<>();
		lines.add("Кредитная история: " + data.fio(data.ejbDoc.find(checkBKI.getParentId())) + ", запрос от "
				+ CollectionReportData.day(checkBKI.getDat()));
		for (PbDocument record : data.ejbDoc.findChildren(checkBKI.getId(), null, "BkiRecord", new String[] { "FINISHED" }, null,
				true, true, dateStart, null, null)) {
			lines.add("");
			lines.add("Запись от " + CollectionReportData.day(record.getDat()));
			// Date is skipped because fields adds it from the record's date, which the Запись line
			// already prints.
			for (Map.Entry<String, Object> field : data.fields(record, "").entrySet())
				if (!"Date".equals(field.getKey()) && field.getValue() != null)
					lines.add("  " + record.getFieldsIndexes().get(field.getKey()).getFieldName() + ": " + field.getValue());
		}
		return TextPrint.print("bkiRep", lines);
	}
}
