/*
 * Requests company reports from the integrum external service and keeps them as IntegrumRecord
 * documents under the client. The work goes through CompanyServiceRecords. A request is made with
 * the client's INN and OGRN, and listing and processing checks select records by client.
 * complexUpdateClient requests a report with no report type and passes the result to the shared
 * update of the client.
 */
package ru.welvatec.preloan.integrum;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.preloan.external.CompanyServiceRecords;
import ru.welvatec.preloan.external.ExternalServiceClient;

@Stateless(name = "IntegrumLibrary")
public class IntegrumLibraryBean implements IntegrumLibrary {

	static final String SERVICE = "integrum";
	static final String RECORD = "IntegrumRecord";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@Override
	public PbDocument initIntegrumDocument(PbDocument client, String reportType) {
		// Only INN and OGRN are read, by id, so the given client document needs nothing but its
		// id.
		PbDocument c = ejbDoc.find(new String[] { "INN", "OGRN" }, client.getId());
		return CompanyServiceRecords.request(ejbDoc, ejbWorkFlow, SERVICE, RECORD, client.getId(), reportType,
				c.obtainStringField("INN"), c.obtainStringField("OGRN"));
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
		return CompanyServiceRecords.update(ejbDoc, ejbWorkFlow, initIntegrumDocument(client, null), client);
	}
}
