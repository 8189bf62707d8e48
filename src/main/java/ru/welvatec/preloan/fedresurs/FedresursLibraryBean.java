/*
 * Runs a bankruptcy check of one client against the fedresurs external service and records it as a
 * BankruptcyCheck document under the client. The client is reread, and its identifying fields
 * become request parameters. The check document is created before the call. It is then filled with
 * the answer or the error text and moved to FINISHED or ERROR.
 */
package ru.welvatec.preloan.fedresurs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.preloan.external.ExternalServiceClient;

@Stateless
public class FedresursLibraryBean implements FedresursLibrary {

	static final String SERVICE = "fedresurs";
	static final String DOC_CODE = "BankruptcyCheck";

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	/**
	 * Returns null when the code is not a field of the document's type or the field was not
	 * fetched, so absent data is skipped instead of read.
	 */
	private static Object field(PbDocument doc, String code) {
		return doc.isValidFieldCode(code) && doc.isFieldFetched(code) ? doc.obtainFieldValue(code) : null;
	}

	@Override
	public PbDocument formBankruptcyCheckDoc(PbDocument client) {
		PbDocument c = ejbDoc.find(client.getId());
		Map<String, Object> params = new LinkedHashMap<>();
		// Field codes become parameter names by lowering the first letter, so Snils becomes snils
		// and BirthDate becomes birthDate. INN is special-cased to inn because that rule would
		// give iNN. Fields with null values are left out, and the LinkedHashMap keeps this order.
		for (String code : new String[] { "INN", "Snils", "FamilyName", "GivenName", "Patronic", "BirthDate" })
			if (field(c, code) != null)
				params.put("INN".equals(code) ? "inn" : code.substring(0, 1).toLowerCase() + code.substring(1), field(c, code));
		Map<String, Object> values = new HashMap<>();
		values.put("IdClient", c.getId());
		PbDocument check = ejbDoc.initiate(DOC_CODE, c.getId(), values, PbSystemData.getServerDate());
		String state;
		try {
			Properties answer = ExternalServiceClient.call(SERVICE, "/bankrupt", params);
			// A missing bankrupt property counts as not bankrupt, and parseBoolean gives true only
			// for the text true in any case.
			boolean bankrupt = Boolean.parseBoolean(answer.getProperty("bankrupt", "false"));
			check.put("IsBankrupt", bankrupt);
			// When the register finds a bankruptcy, the answer's message, if any, is appended
			// after a colon.
			check.put("Result", bankrupt ? "Сведения о банкротстве найдены" + (answer.getProperty("message") == null ? "" : ": " + answer.getProperty("message"))
					: "Сведений о банкротстве нет");
			state = "FINISHED";
		} catch (RuntimeException e) {
			// Only runtime failures are caught here. The check document already exists, and its
			// Result holds the message of the exception that PbUtils.obtainCause returns for e.
			check.put("Result", PbUtils.obtainCause(e).getMessage());
			state = "ERROR";
		}
		return ejbWorkFlow.moveStateAutomat(check, state, null);
	}
}
