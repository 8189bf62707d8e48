package ru.welvatec.reports.preloan;

import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The data of the scoring report of an application (template Scoring): the application's values
 * with its risk check's (prefix "check_": its scoring points, class and conclusion).
 */
public class ScoringReport {

	private final ApplicationReport application;
	private final PbDocumentController ejbDoc;

	public ScoringReport(ApplicationReport application, PbDocumentController ejbDoc) {
		this.application = application;
		this.ejbDoc = ejbDoc;
	}

	public Map<String, Object> obtainReport(Long idApplication) {
		Map<String, Object> v = application.values(idApplication, null);
		PbDocument check = ejbDoc.find(PreloanConfig.DOC_CODE_CHECK_RISKS).where().parent().eq(idApplication).and().state()
				.ne("DELETED").readAllFields().getLast();
		ApplicationReport.putFields(v, "check_", check);
		return v;
	}

	/** The scoring of the application of the borrower (the report's data). */
	public Map<String, Object> obtainReport(PbDocument application, PbDocument client) {
		Map<String, Object> v = obtainReport(application.getId());
		ApplicationReport.putFields(v, "client_", client);
		return v;
	}
}
