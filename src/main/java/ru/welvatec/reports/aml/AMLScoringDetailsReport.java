package ru.welvatec.reports.aml;

import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.reports.TextPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.general.Utility;
import ru.welvatec.reports.TemporalEntity.RepAMLScoringData;
import ru.welvatec.reports.TemporalEntity.RepAMLScoringDetails;

/**
 * The scoring cards of the clients: for each client its points, category and the rules that
 * gave them.
 */
public class AMLScoringDetailsReport {

	private final AntiMoneyLaunderingLogic ejbAMLLogic;
	private final Utility ejbUtility;

	public AMLScoringDetailsReport(AntiMoneyLaunderingLogic ejbAMLLogic, Utility ejbUtility) {
		this.ejbAMLLogic = ejbAMLLogic;
		this.ejbUtility = ejbUtility;
	}

	/** The lines of a client's card (the rules that did not hold too for an administrator). */
	List<String> card(PbDocument client, PbControlCheckCalcResult result, Boolean isAdmin) {
		List<String> lines = new ArrayList<>();
		lines.add("Скоринговая карта: " + ejbUtility.obtainFIO(client) + " (ИНН " + client.obtainStringFieldValue("INN") + ")");
		if (result.getErrorMessage() != null) {
			lines.add(result.getErrorMessage());
			return lines;
		}
		lines.add("Баллов: " + result.getPoints() + "; категория: "
				+ (result.getCategory() == null ? "не определена" : result.getCategory().getVisibleValue()));
		for (AMLContextedCalcResult.RuleResult rule : result.getRuleResults())
			if (rule.isHolds() || Boolean.TRUE.equals(isAdmin))
				lines.add((rule.isHolds() ? "+" + rule.getRule().obtainPoints() : " 0") + "  " + rule.getRule().getName());
		return lines;
	}

	public RepAMLScoringDetails obtainReportDetails(PbDocument client, PbControlCheckCalcResult result, Boolean isAdmin) {
		return new RepAMLScoringDetails(card(client, result, isAdmin));
	}

	public JasperPrint obtainReportDetailsJasper(PbDocument client, PbControlCheckCalcResult result, Boolean isAdmin) {
		return TextPrint.print("AMLScoringDetails", card(client, result, isAdmin));
	}

	/** The report data of the scoring of the clients at the date. */
	public RepAMLScoringData obtainReportData(Map<PbDocument, PbControlCheckCalcResult> results, Date date) {
		return new RepAMLScoringData(date, results, ejbUtility);
	}

	/** The report data of the clients' scoring calculated now. */
	public RepAMLScoringData obtainReportData(List<PbDocument> clients) {
		Map<PbDocument, PbControlCheckCalcResult> results = new LinkedHashMap<>();
		for (PbDocument client : clients)
			results.put(client, ejbAMLLogic.obtainCalcScoringResult(client));
		return obtainReportData(results, PbSystemData.getServerDate());
	}

	/** As obtainReportData(clients): the scoring is calculated for every client of the list. */
	public RepAMLScoringData obtainReportDataCalcIfNeed(List<PbDocument> clients) {
		return obtainReportData(clients);
	}
}
