/*
 * A stateless session bean that assembles collection reports for a debt. debtData gathers the
 * contract and client values into an ordered map. obtainUniversalBlanc substitutes them into a
 * glossary blank's text and prints it line by line through TextPrint. createReport adds the
 * balance parts, and obtainExecutionVisibleValue formats the label of a bailiff execution. The
 * three injected EJBs supply documents, balances and client names.
 */
package ru.welvatec.reports.schema03;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.Utility;
import ru.welvatec.reports.TextPrint;

@Stateless(name = "CollectionReport")
public class CollectionReportBean implements CollectionReport {

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private CollectionGeneralLogic ejbLogic;
	@EJB
	private Utility ejbUtility;

	/**
	 * A null date gives an empty string, so a missing date leaves an empty slot in the text;
	 * otherwise the pattern gives a two-digit day and month and a four-digit year.
	 */
	static String day(Date date) {
		return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(date);
	}

	/**
	 * Rounds half up to two places and prints with no exponent: 1234.5 gives 1234.50 and 0.005
	 * gives 0.01; null gives an empty string.
	 */
	static String money(BigDecimal sum) {
		return sum == null ? "" : sum.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** The debt's contract and client data. */
	Map<String, Object> debtData(PbDocument debt, PbDocument client, Date date) {
		// The fields are read from the document found by the debt's id, not from the instance
		// passed in.
		PbDocument doc = ejbDoc.find(debt.getId());
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("fio", client == null ? "" : ejbUtility.obtainFIO(client));
		data.put("nomdog", doc.obtainStringField("NOMDOG"));
		data.put("dateDog", day(doc.obtainDateField("DateDog")));
		data.put("sumDog", money(doc.obtainMoneyField("SumDog")));
		data.put("saldo", money(ejbLogic.obtainSaldoField(doc, date, "Total")));
		data.put("date", day(date));
		return data;
	}

	@Override
	public JasperPrint obtainUniversalBlanc(PbDocument debt, PbDocument client, Date date, Glossary pattern,
			Map<String, Object> params) {
		Map<String, Object> data = debtData(debt, client, date);
		// Parameters are added after the debt data, so a parameter named like fio, saldo or
		// another key overrides that value.
		if (params != null)
			data.putAll(params);
		String text = pattern.obtainAddFieldValue("Text");
		if (text == null)
			text = pattern.getVisibleValue();
		// Each ${key} is replaced by its value: null becomes empty, a Date goes through day,
		// anything else through toString. Placeholders with no matching key stay as written.
		for (Map.Entry<String, Object> e : data.entrySet())
			text = text.replace("${" + e.getKey() + "}", e.getValue() == null ? ""
					: e.getValue() instanceof Date ? day((Date) e.getValue()) : e.getValue().toString());
		// Splitting on LF or CRLF gives one report line per text line.
		List<String> lines = new ArrayList<>(Arrays.asList(text.split("\r?\n")));
		return TextPrint.print(pattern.getCode(), lines);
	}

	@Override
	public Map<String, Object> createReport(PbDocument debt, PbDocument client, Date date, Glossary pattern,
			Map<String, Object> params) {
		Map<String, Object> data = debtData(debt, client, date);
		// Each part's balance at the date is stored under its lowercased name, so "Interest"
		// becomes interest and the total appears both as total and as saldo.
		for (String part : new String[] { "Loan", "Interest", "Fines", "Comission", "Duty", "Total" })
			data.put(part.toLowerCase(), money(ejbLogic.obtainSaldoField(debt, date, part)));
		// Parameters come last, so they override any balance part of the same name.
		if (params != null)
			data.putAll(params);
		return data;
	}

	@Override
	public String obtainExecutionVisibleValue(PbDocument execution) {
		StringBuilder ret = new StringBuilder("№ ");
		ret.append(execution.obtainStringFieldValue("NmbProizvodstvo"));
		Date dat = execution.obtainDateField("DateProizvodstvo");
		if (dat != null)
			ret.append(" от ").append(day(dat));
		Long client = execution.obtainPbDocIdField("IdClient");
		// The client's name is appended only when the execution has an IdClient, e.g. "№ 12 от
		// <day>, <name>".
		if (client != null)
			ret.append(", ").append(ejbUtility.obtainFIO(ejbDoc.find(client)));
		return ret.toString();
	}
}
