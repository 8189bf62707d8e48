package ru.welvatec.reports.schema03;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.general.Utility;

/**
 * The data the collection reports share: a debt's contract, client and balance; a document's fields.
 */
public class CollectionReportData {

	final PbDocumentController ejbDoc;
	final CollectionGeneralLogic ejbLogic;
	final Utility ejbUtility;

	public CollectionReportData(PbDocumentController ejbDoc, CollectionGeneralLogic ejbLogic, Utility ejbUtility) {
		this.ejbDoc = ejbDoc;
		this.ejbLogic = ejbLogic;
		this.ejbUtility = ejbUtility;
	}

	static String day(Date date) {
		return CollectionReportBean.day(date);
	}

	static String money(BigDecimal sum) {
		return CollectionReportBean.money(sum);
	}

	String fio(PbDocument client) {
		return client == null ? "" : ejbUtility.obtainFIO(client);
	}

	/** nomdog, dateDog, sumDog, fio (of the client, the borrower when null), the balance's parts and the date. */
	Map<String, Object> debt(PbDocument debt, PbDocument client, Date date) {
		PbDocument doc = ejbDoc.find(debt.getId());
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("nomdog", doc.obtainStringField("NOMDOG"));
		data.put("dateDog", day(doc.obtainDateField("DateDog")));
		data.put("sumDog", money(doc.obtainMoneyField("SumDog")));
		data.put("fio", fio(client != null ? client : ejbLogic.findZaemschik(doc, null)));
		for (String part : new String[] { "Loan", "Interest", "Fines", "Comission", "Duty", "Total" })
			data.put(part.toLowerCase(), money(ejbLogic.obtainSaldoField(doc, date, part)));
		data.put("date", day(date));
		return data;
	}

	/** The document's fields read, by their codes, dates and sums as text, prefixed. */
	Map<String, Object> fields(PbDocument doc, String prefix) {
		Map<String, Object> data = new LinkedHashMap<>();
		if (doc == null)
			return data;
		PbDocument full = doc.getId() == null ? doc : ejbDoc.find(doc.getId());
		data.put(prefix + "Date", day(full.getDat()));
		for (String code : full.getFieldsIndexes().keySet())
			if (full.isFieldFetched(code)) {
				Object value = full.obtainFieldValue(code);
				data.put(prefix + code, value instanceof Date ? day((Date) value)
						: value instanceof BigDecimal ? money((BigDecimal) value) : value);
			}
		return data;
	}
}
