/*
 * Turns the value map from ApplicationReport.obtainReportObj into a UnifiedReportData. It copies
 * seven values into typed properties and keeps the whole map as values.
 */
package ru.welvatec.reportsBBR;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import ru.welvatec.reports.preloan.ApplicationReport;
import ru.welvatec.reportsBBR.temporalEntity.UnifiedReportData;

/**
 * The unified report of an application.
 */
public class UnifiedReport {

	private final ApplicationReport application;

	public UnifiedReport(ApplicationReport application) {
		this.application = application;
	}

	public UnifiedReportData obtainReport(Long idApplication) {
		Map<String, Object> v = application.obtainReportObj(idApplication);
		UnifiedReportData ret = new UnifiedReportData();
		ret.setNomer(v.get("Nomer") == null ? null : v.get("Nomer").toString());
		// date, clientName, SumLoan, PrcStav and stateName must be absent or of the cast types,
		// else a ClassCastException is thrown.
		ret.setDat((Date) v.get("date"));
		ret.setClientName((String) v.get("clientName"));
		ret.setSumLoan((BigDecimal) v.get("SumLoan"));
		// TermLoan may be any Number; intValue truncates a fraction, so 12.7 gives 12.
		ret.setTermLoan(v.get("TermLoan") == null ? null : ((Number) v.get("TermLoan")).intValue());
		ret.setPrcStav((BigDecimal) v.get("PrcStav"));
		ret.setStateName((String) v.get("stateName"));
		ret.setValues(v);
		return ret;
	}
}
