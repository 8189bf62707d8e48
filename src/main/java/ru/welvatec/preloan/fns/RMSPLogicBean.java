/*
 * Checks a client in the register of small and medium businesses through a SMEV request, and lists
 * past checks for display. formCheckDoc starts an FNS_RMSP request with the client's INN and
 * creates a CheckRMSP document linking client and request. It derives Included from the request's
 * Result text and closes the check according to the request's state. obtainCheckItems walks the
 * requests found by the search parameters back to their non-deleted checks.
 */
package ru.welvatec.preloan.fns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.preloan.smev.SmevReqType;
import ru.welvatec.web.preloan.TemporalEntity.RMSPCheckItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

@Stateless(name = "RMSPLogic")
public class RMSPLogicBean implements RMSPLogic {

	static final String DOC_CODE = "CheckRMSP";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private SmevConnector ejbSmev;

	@EJB
	private Utility ejbUtility;

	@Override
	public PbDocument formCheckDoc(PbDocument client, PbDocument role) {
		// INN is loaded only when the given document lacks it, which saves a read when the caller
		// already fetched it.
		PbDocument c = client.isFieldFetched("INN") ? client : ejbDoc.obtainFields(client, "INN");
		String inn = c.obtainStringField("INN");
		// Every positional argument is null except the client id, the INN and the final false.
		PbDocument request = ejbSmev.startRequest(SmevReqType.FNS_RMSP, client.getId(), null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, inn, null, false);
		Map<String, Object> values = new HashMap<>();
		values.put("IdClient", client.getId());
		values.put("IdRequestDoc", request.getId());
		PbDocument check = ejbDoc.initiate(DOC_CODE, client.getId(), values, PbSystemData.getServerDate());
		// The request is read right after startRequest, so Result and state are whatever
		// startRequest left. Included is true only when Result contains the text included=true.
		// For example, 'status=ok included=true' gives true, and a null Result gives false.
		String result = request.obtainStringField("Result");
		// The field is written only when the CheckRMSP type defines it.
		if (check.isValidFieldCode("Included"))
			check.put("Included", result != null && result.contains("included=true"));
		// A request in state ERROR makes the check ERROR, and any other request state gives
		// FINISHED.
		return ejbWorkFlow.moveStateAutomat(check, "ERROR".equals(request.getState().getCode()) ? "ERROR" : "FINISHED", null);
	}

	@Override
	public List<RMSPCheckItem> obtainCheckItems(SmevRequestSearchParameters params) {
		List<RMSPCheckItem> ret = new ArrayList<>();
		for (PbDocument request : ejbSmev.findRequests(params)) {
			// Each request contributes its check documents not in state DELETED, with all fields
			// read. A request with no checks adds no item, and one with several adds an item for
			// each.
			for (PbDocument check : ejbDoc.find(DOC_CODE).where().field("IdRequestDoc").eq(request.getId()).and().state()
					.ne("DELETED").readAllFields().getAll()) {
				RMSPCheckItem item = new RMSPCheckItem();
				item.setId(check.getId());
				item.setDoc(check);
				item.setIdRequestDoc(request.getId());
				item.setDat(check.getDat());
				Long clientId = check.obtainPbDocIdField("IdClient");
				item.setClientFIO(clientId == null ? null : ejbUtility.obtainFIO(ejbDoc.find(clientId)));
				item.setInn(request.obtainStringField("Inn"));
				item.setStateName(check.getState().getVisibleValue());
				item.setResult(request.obtainStringField("Result"));
				// Excluded is the negation of Included: true when Included is false or null, and
				// null when the type has no Included field.
				item.setExcluded(check.isValidFieldCode("Included") ? !Boolean.TRUE.equals(check.obtainLogicalField("Included")) : null);
				ret.add(item);
			}
		}
		return ret;
	}
}
