/*
 * Requests company reports from the kontur external service and keeps them as KonturRecord
 * documents under the client, through CompanyServiceRecords. The report type sent is the
 * KonturReqType name. complexUpdateClient asks for EGRDETAILS by the client's own INN and OGRN.
 * complexUpdateClientIP takes the OGRN from the sole trader's role document and hands both
 * documents to the update.
 */
package ru.welvatec.preloan.kontur;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.preloan.external.CompanyServiceRecords;
import ru.welvatec.preloan.external.ExternalServiceClient;

@Stateless(name = "KonturLibrary")
public class KonturLibraryBean implements KonturLibrary {

	static final String SERVICE = "kontur";
	static final String RECORD = "KonturRecord";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@Override
	public PbDocument initKonturDocument(PbDocument client, KonturReqType reqType, boolean async) {
		PbDocument c = ejbDoc.find(new String[] { "INN", "OGRN" }, client.getId());
		// A null reqType sends a null report type, and any other value sends its enum name, such
		// as EGRDETAILS.
		return CompanyServiceRecords.request(ejbDoc, ejbWorkFlow, SERVICE, RECORD, client.getId(),
				reqType == null ? null : reqType.name(), c.obtainStringField("INN"), c.obtainStringField("OGRN"));
	}

	@Override
	public List<PbDocument> listServiceRecord(PbDocument client, String reportType, String stateCode, Long idApplication) {
		return CompanyServiceRecords.list(ejbDoc, RECORD, client, reportType, stateCode);
	}

	@Override
	public Boolean obtainServiceActivity() {
		return ExternalServiceClient.isActive(SERVICE);
	}

	@Override
	public Boolean checkProcessedClientRequest(PbDocument client) {
		return CompanyServiceRecords.isProcessing(ejbDoc, RECORD, client);
	}

	@Override
	public ExternalUpdateStatus complexUpdateClient(PbDocument client) {
		return CompanyServiceRecords.update(ejbDoc, ejbWorkFlow, initKonturDocument(client, KonturReqType.EGRDETAILS, false),
				client);
	}

	@Override
	public ExternalUpdateStatus complexUpdateClientIP(PbDocument client, PbDocument ipRole) {
		// INN is read from the client and OGRN from the role, so the request pairs the client's
		// tax number with the role's registration number.
		PbDocument c = ejbDoc.find(new String[] { "INN" }, client.getId());
		PbDocument role = ejbDoc.find(new String[] { "OGRN" }, ipRole.getId());
		PbDocument record = CompanyServiceRecords.request(ejbDoc, ejbWorkFlow, SERVICE, RECORD, client.getId(),
				KonturReqType.EGRDETAILS.name(), c.obtainStringField("INN"), role.obtainStringField("OGRN"));
		// Both the client and the role are passed, so the shared update can write the answer into
		// each of them.
		return CompanyServiceRecords.update(ejbDoc, ejbWorkFlow, record, client, ipRole);
	}
}
