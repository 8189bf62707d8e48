package ru.welvatec.reports.schema03;

import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;

/**
 * The data of the Word papers of a debt (applications, court papers...): the debt, the client, the
 * additional data, the signing user, the bailiff execution and the court chosen, and the parameters.
 */
public class UniversalBlankUral {

	private final CollectionReportData data;

	public UniversalBlankUral(CollectionReportData data) {
		this.data = data;
	}

	public Map<String, Object> obtainReportWord(String reportCode, PbDocument client, PbDocument debt, Object reportParameter,
			String dopData, Glossary user, Map<String, Object> repParams, PbDocument execution, PbDocument court) {
		Map<String, Object> ret = data.debt(debt, client, PbSystemData.getServerDate());
		ret.put("report", reportCode);
		ret.put("dopData", dopData == null ? "" : dopData);
		ret.put("user", user == null ? "" : user.getVisibleValue());
		ret.putAll(data.fields(execution, "execution"));
		ret.putAll(data.fields(court, "court"));
		if (repParams != null)
			ret.putAll(repParams);
		return ret;
	}
}
