/*
 * Builds a client questionnaire as a filled Jasper report. It takes the application's values from
 * ApplicationReport, adds the client document's fields under the client_ prefix and the client's
 * full name, then fills the named template with that map.
 */
package ru.welvatec.reports.preloan;

import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.general.Utility;

/**
 * The questionnaire of a client of an application (a Jasper report of the template given).
 */
public class QuestionaryReport {

	private final ApplicationReport application;
	private final PbDocumentController ejbDoc;
	private final Utility ejbUtility;

	public QuestionaryReport(ApplicationReport application, PbDocumentController ejbDoc, Utility ejbUtility) {
		this.application = application;
		this.ejbDoc = ejbDoc;
		this.ejbUtility = ejbUtility;
	}

	public JasperPrint obtainReport(Long idClient, Long idApplication, String templateCode) {
		Map<String, Object> v = application.values(idApplication, null);
		PbDocument client = ejbDoc.find(idClient);
		ApplicationReport.putFields(v, "client_", client);
		// clientName comes from Utility.obtainFIO on the same document found by idClient, so it
		// matches the client_ fields.
		v.put("clientName", ejbUtility.obtainFIO(client));
		return application.fill(templateCode, v, null);
	}
}
