/*
 * Formats the period and one text line per listed client, with the number of items, for the
 * clients' risk level report.
 */
package ru.welvatec.reports.kyc;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.ejb.Stateless;

import ru.welvatec.cbr.portal.items.RiskChangeItem;

@Stateless
public class KYCRiskClientsReportBean implements KYCRiskClientsReport {

	@Override
	public RiskReportData obtainReportData(Date from, Date to, List<RiskChangeItem> items) {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		// Each bound is added only when given, so with from null the period is just "по " and the
		// end date.
		String period = (from == null ? "" : "с " + format.format(from) + " ") + (to == null ? "" : "по " + format.format(to));
		StringBuilder clients = new StringBuilder();
		// Each line is "name; ИНН inn; level; date", ending in a newline, with "-" for no level
		// and nothing for no date.
		for (RiskChangeItem item : items)
			clients.append(item.getName()).append("; ИНН ").append(item.getClient().obtainStringFieldValue("INN")).append("; ")
					.append(item.getRiskLevel() == null ? "-" : item.getRiskLevel().getVisibleValue()).append("; ")
					.append(item.getRiskDate() == null ? "" : format.format(item.getRiskDate())).append('\n');
		// trim drops the trailing space left after the start date when to is null.
		return new RiskReportData(period.trim(), items.size(), clients.toString());
	}
}
