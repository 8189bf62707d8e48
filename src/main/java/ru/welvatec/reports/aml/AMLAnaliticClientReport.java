/*
 * Builds a plain text Jasper report of a client's links through TextPrint: a heading with the
 * client's name, then one line for each counterparty of the graph with its number of payments and
 * the sum of their AmtD.
 */
package ru.welvatec.reports.aml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.reports.TextPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.general.Utility;

/**
 * The analytic report of a client: its counterparties with the number and sum of the payments
 * between them.
 */
public class AMLAnaliticClientReport {

	private final Utility ejbUtility;

	public AMLAnaliticClientReport(Utility ejbUtility) {
		this.ejbUtility = ejbUtility;
	}

	public JasperPrint obtainReportJasper(Map<PbDocument, List<PbDocument>> graph, PbDocument client) {
		List<String> lines = new ArrayList<>();
		lines.add("Связи клиента: " + ejbUtility.obtainFIO(client));
		for (Map.Entry<PbDocument, List<PbDocument>> e : graph.entrySet()) {
			// A payment without the field AmtD, or with it empty, counts in the number but not in
			// the sum: payments of 100, none and 50 give 3 payments of 150.
			BigDecimal sum = BigDecimal.ZERO;
			for (PbDocument payment : e.getValue())
				if (payment.isValidFieldCode("AmtD") && payment.get("AmtD") != null)
					sum = sum.add((BigDecimal) payment.get("AmtD"));
			lines.add(ejbUtility.obtainFIO(e.getKey()) + ": платежей " + e.getValue().size() + " на сумму "
					+ ejbUtility.formatMoney(sum));
		}
		return TextPrint.print("AMLAnaliticClientReport", lines);
	}
}
