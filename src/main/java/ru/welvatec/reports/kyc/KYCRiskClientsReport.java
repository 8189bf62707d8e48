package ru.welvatec.reports.kyc;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.cbr.portal.items.RiskChangeItem;

/**
 * The spreadsheet report of the clients' risk levels (template RisksList).
 */
@Local
public interface KYCRiskClientsReport {

	/** The data of the report: the period, the number of clients and a line per client. */
	class RiskReportData implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String period;
		private final int clientsCount;
		private final String clients;

		public RiskReportData(String period, int clientsCount, String clients) {
			this.period = period;
			this.clientsCount = clientsCount;
			this.clients = clients;
		}

		public String getPeriod() {
			return period;
		}

		public int getClientsCount() {
			return clientsCount;
		}

		public String getClients() {
			return clients;
		}
	}

	/** The report of the clients whose levels changed in the period (any start when null). */
	RiskReportData obtainReportData(Date from, Date to, List<RiskChangeItem> items);
}
