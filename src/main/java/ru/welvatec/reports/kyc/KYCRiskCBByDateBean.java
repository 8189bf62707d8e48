/*
 * Counts clients by the Bank of Russia risk level in force at a date: the latest CbrRisk document
 * of each parent up to the date, tallied by the visible name of its RiskLevel.
 */
package ru.welvatec.reports.kyc;

import java.sql.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.entity.Glossary;

@Stateless
public class KYCRiskCBByDateBean implements KYCRiskCBByDate {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;

	@Override
	public ReportData obtainReportData(Date date) {
		Map<Long, PbDocument> latest = new HashMap<>();
		for (PbDocument risk : ejbDoc.find("CbrRisk").where().state().ne("DELETED").and().field("RiskDate").le(date)
				.readFields("RiskLevel", "RiskDate").getAll()) {
			PbDocument known = latest.get(risk.getParentId());
			// A later or equal RiskDate replaces the kept document, so on a tie the one met later
			// in the result wins; only a strictly earlier date is skipped.
			if (known == null || !risk.obtainDateField("RiskDate").before(known.obtainDateField("RiskDate")))
				latest.put(risk.getParentId(), risk);
		}
		Map<String, Integer> counts = new LinkedHashMap<>();
		List<Glossary> levels = ejbGloss.findAllActive("CBRRiskLevel", date);
		// Seeding every level active at the date with zero keeps it in the report in glossary
		// order even with no clients; an inactive level still gets an entry through merge.
		for (Glossary level : levels)
			counts.put(level.getVisibleValue(), 0);
		for (PbDocument risk : latest.values()) {
			Long levelId = risk.obtainDictField("RiskLevel");
			if (levelId != null)
				counts.merge(ejbGloss.find(levelId).getVisibleValue(), 1, Integer::sum);
		}
		return new ReportData(date, counts);
	}
}
