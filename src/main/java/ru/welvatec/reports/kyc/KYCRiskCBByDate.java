package ru.welvatec.reports.kyc;

import java.io.Serializable;
import java.sql.Date;
import java.util.Map;

import javax.ejb.Local;

/**
 * The spreadsheet report of the numbers of clients by the risk level of the Bank of Russia in force
 * at a date (template CBRisksByDateList).
 */
@Local
public interface KYCRiskCBByDate {

	/** The data of the report: the date and the number of clients of each level (by level name). */
	class ReportData implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Date reportDate;
		private final Map<String, Integer> counts;

		public ReportData(Date reportDate, Map<String, Integer> counts) {
			this.reportDate = reportDate;
			this.counts = counts;
		}

		public Date getReportDate() {
			return reportDate;
		}

		public Map<String, Integer> getCounts() {
			return counts;
		}
	}

	ReportData obtainReportData(Date date);
}
