/*
 * Runs SMEV checks of the tax service for clients. One check asks whether the client was excluded
 * from EGRUL/EGRIP, recorded as a CheckEGRULExc document; another searches for a natural person's
 * INN. Each check starts a request through SmevConnector, reads the request's Result and state
 * straight after, and stores the outcome. complexUpdateClient chains the exclusion check with a
 * timestamp in the client, and the listing method maps found requests back to their checks.
 */
package ru.welvatec.preloan.fns.smev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.preloan.external.CompanyServiceRecords;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.preloan.smev.SmevReqType;
import ru.welvatec.web.preloan.TemporalEntity.FNSEGRULCheckExcItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

@Stateless(name = "SmevFNS")
public class SmevFNSBean implements SmevFNS {

	static final String DOC_CODE = "CheckEGRULExc";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private SmevConnector ejbSmev;

	@EJB
	private Utility ejbUtility;

	@EJB
	private ClientsGeneralLogic ejbClientLogic;

	@Override
	public PbDocument initEGRULIPExcCheckDoc(PbDocument client, PbDocument role) {
		// Loads the client's INN. The same document is also used to see whether the client's type
		// has an OGRN field.
		PbDocument c = ejbDoc.obtainFields(client, "INN");
		// The OGRN comes from the role when a role is given and its type has the field, else from
		// the client when its type has it, else it is null. A role without the field falls through
		// to the client.
		String ogrn = role != null && role.isValidFieldCode("OGRN") ? ejbDoc.obtainFields(role, "OGRN").obtainStringField("OGRN")
				: c.isValidFieldCode("OGRN") ? ejbDoc.obtainFields(client, "OGRN").obtainStringField("OGRN") : null;
		// Every positional argument is null except the client id, the INN, the OGRN and the final
		// false.
		PbDocument request = ejbSmev.startRequest(SmevReqType.FNS_EGRIPUL, client.getId(), null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, c.obtainStringField("INN"), ogrn, false);
		Map<String, Object> values = new HashMap<>();
		values.put("IdClient", client.getId());
		values.put("IdRequestDoc", request.getId());
		PbDocument check = ejbDoc.initiate(DOC_CODE, client.getId(), values, PbSystemData.getServerDate());
		String result = request.obtainStringField("Result");
		// Excluded is true only when Result contains excluded=true, and a null Result gives false.
		// The field is written only when the type defines it.
		if (check.isValidFieldCode("Excluded"))
			check.put("Excluded", result != null && result.contains("excluded=true"));
		// The check takes ERROR when the request is in ERROR, and FINISHED otherwise.
		return ejbWorkFlow.moveStateAutomat(check, "ERROR".equals(request.getState().getCode()) ? "ERROR" : "FINISHED", null);
	}

	@Override
	public List<FNSEGRULCheckExcItem> obtainEGRULIPCheckExcItems(SmevRequestSearchParameters params) {
		List<FNSEGRULCheckExcItem> ret = new ArrayList<>();
		for (PbDocument request : ejbSmev.findRequests(params)) {
			// As in the RMSP listing, there is one item per non-deleted check linked to each found
			// request. INN, OGRN and Result come from the request, not from the client.
			for (PbDocument check : ejbDoc.find(DOC_CODE).where().field("IdRequestDoc").eq(request.getId()).and().state()
					.ne("DELETED").readAllFields().getAll()) {
				FNSEGRULCheckExcItem item = new FNSEGRULCheckExcItem();
				item.setId(check.getId());
				item.setDoc(check);
				item.setIdRequestDoc(request.getId());
				item.setDat(check.getDat());
				Long clientId = check.obtainPbDocIdField("IdClient");
				// The name is read through Utility.obtainFIO on the reloaded client, and it is
				// null when the check has no IdClient.
				item.setClientName(clientId == null ? null : ejbUtility.obtainFIO(ejbDoc.find(clientId)));
				item.setInn(request.obtainStringField("Inn"));
				item.setOgrn(request.obtainStringField("Ogrn"));
				item.setStateName(check.getState().getVisibleValue());
				item.setResult(request.obtainStringField("Result"));
				ret.add(item);
			}
		}
		return ret;
	}

	@Override
	public Boolean obtainServiceActivity() {
		return ejbSmev.obtainServiceActivity();
	}

	@Override
	public Boolean checkProcessedClientRequest(PbDocument client) {
		return CompanyServiceRecords.isProcessing(ejbDoc, DOC_CODE, client);
	}

	/**
	 * Checks the client (a sole trader by the OGRN of its role IP) in EGRUL/EGRIP and notes the time of
	 * the check in the client (SmevFnsEgrulipUpdateInfoDate); NOTFOUND when the check failed.
	 */
	@Override
	public ExternalUpdateStatus complexUpdateClient(PbDocument client) {
		// The role passed is whatever obtainIPRoleDocument returns for the client. When that is
		// null, the OGRN is taken from the client itself.
		PbDocument check = initEGRULIPExcCheckDoc(client, ejbClientLogic.obtainIPRoleDocument(client));
		// A check ending in ERROR returns before the client is touched, so the update time changes
		// only after a check that did not fail.
		if (check.stateEquals("ERROR"))
			return ExternalUpdateStatus.NOTFOUND;
		// The client is reloaded after the check so the timestamp is set on its current data. It
		// is then moved to the state it already has, with the new value set.
		PbDocument c = ejbDoc.find(client.getId());
		if (c.isValidFieldCode("SmevFnsEgrulipUpdateInfoDate")) {
			c.put("SmevFnsEgrulipUpdateInfoDate", PbSystemData.getServerTime());
			ejbWorkFlow.moveStateAutomat(c, c.getState().getCode(), null);
		}
		return ExternalUpdateStatus.SUCCESSFUL;
	}

	/**
	 * Returns null when the field is absent from the type or was not fetched, so startRequest
	 * receives null for missing data.
	 */
	private static String str(PbDocument doc, String code) {
		return doc.isValidFieldCode(code) && doc.isFieldFetched(code) ? doc.obtainStringField(code) : null;
	}

	@Override
	public List<PbDocument> initCheckNPINN(List<PbDocument> clients) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument client : clients) {
			// Each client is reloaded by id, and one request is started per client, even for a
			// client whose INN is already set.
			PbDocument c = ejbDoc.find(client.getId());
			PbDocument request = ejbSmev.startRequest(SmevReqType.FNS_INN, c.getId(), null, null, str(c, "FamilyName"),
					str(c, "GivenName"), str(c, "Patronic"), null, null,
					c.isValidFieldCode("BirthDate") && c.isFieldFetched("BirthDate") ? (java.util.Date) c.obtainFieldValue("BirthDate") : null, null,
					str(c, "PassportSeries"), str(c, "PassportNumber"), null, null, null, null, null, null, false);
			String result = request.obtainStringField("Result");
			// The INN taken is the first twelve digits following inn=. For example,
			// 'inn=123456789012' gives 123456789012, and a null Result is matched as empty text,
			// finding nothing.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("inn=(\\d{12})").matcher(result == null ? "" : result);
			// The INN is written only when the type has the field and the client's current INN is
			// empty, so an existing INN is never overwritten. The request is returned either way.
			if (m.find() && c.isValidFieldCode("INN") && PbUtils.isStringEmpty(str(c, "INN"))) {
				c.put("INN", m.group(1));
				ejbWorkFlow.moveStateAutomat(c, c.getState().getCode(), null);
			}
			ret.add(request);
		}
		return ret;
	}
}
