package ru.welvatec.reports.aml;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.general.Utility;

/**
 * The data of the Word report of a participant's scoring (template AMLActivityScoringReport).
 */
public class AMLScoringReport {

	private final AntiMoneyLaunderingLogic ejbAMLLogic;
	private final AMLScoringDetailsReport details;
	private final Utility ejbUtility;

	public AMLScoringReport(AntiMoneyLaunderingLogic ejbAMLLogic, AMLScoringDetailsReport details, Utility ejbUtility) {
		this.ejbAMLLogic = ejbAMLLogic;
		this.details = details;
		this.ejbUtility = ejbUtility;
	}

	/** The report's values: the client, the date, the kind of the report, the points, the category and (in details mode) the rules. */
	public Map<String, Object> obtainReportData(PbDocument client, Date date, String reportKind, Boolean detailsMode) {
		PbControlCheckCalcResult result = ejbAMLLogic.obtainCalcScoringResult(client);
		Map<String, Object> ret = new HashMap<>();
		ret.put("reportKind", reportKind);
		ret.put("date", new java.text.SimpleDateFormat("dd.MM.yyyy").format(date));
		ret.put("client", ejbUtility.obtainFIO(client));
		ret.put("inn", client.obtainStringFieldValue("INN"));
		ret.put("points", result.getPoints());
		ret.put("category", result.getCategory() == null ? "" : result.getCategory().getVisibleValue());
		ret.put("details", Boolean.TRUE.equals(detailsMode) ? String.join("\n", details.card(client, result, true)) : "");
		return ret;
	}
}
