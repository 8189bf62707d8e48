package ru.welvatec.reports.TemporalEntity;

import java.io.Serializable;
import java.sql.Date;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.general.Utility;

/**
 * The data of the spreadsheet report of the clients' scoring: its date, the number of clients and
 * a line for each client (name, INN, points and category).
 */
public class RepAMLScoringData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Date reportDate;
	private final int clientsCount;
	private final String clients;

	public RepAMLScoringData(Date reportDate, Map<PbDocument, PbControlCheckCalcResult> results, Utility utility) {
		this.reportDate = reportDate;
		this.clientsCount = results.size();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<PbDocument, PbControlCheckCalcResult> e : results.entrySet()) {
			PbControlCheckCalcResult r = e.getValue();
			sb.append(utility.obtainFIO(e.getKey())).append("; ИНН ").append(e.getKey().obtainStringFieldValue("INN"))
					.append("; баллов ").append(r.getPoints()).append("; ")
					.append(r.getCategory() == null ? "-" : r.getCategory().getVisibleValue()).append('\n');
		}
		this.clients = sb.toString();
	}

	public Date getReportDate() {
		return reportDate;
	}

	public int getClientsCount() {
		return clientsCount;
	}

	public String getClients() {
		return clients;
	}
}
