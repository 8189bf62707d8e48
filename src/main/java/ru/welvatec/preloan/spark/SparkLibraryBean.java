/*
 * Creates and lists SPARK report records of kind SparkRecord, relying on CompanyServiceRecords for
 * the request, listing, processing check and update. Both initSparkDocument forms pass their
 * record through keepOrder, which saves the answer as a file when the report type is ordered. The
 * complexUpdate methods request a record with no report type and then have CompanyServiceRecords
 * update the client, and for a sole trader also the IP role, from it.
 */
package ru.welvatec.preloan.spark;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.external.CompanyServiceRecords;
import ru.welvatec.preloan.external.ExternalServiceClient;

@Stateless(name = "SparkLibrary")
public class SparkLibraryBean implements SparkLibrary {

	static final String SERVICE = "spark";
	static final String RECORD = "SparkRecord";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public PbDocument initSparkDocument(Long idClient, String reportType) {
		// Only INN and OGRN are loaded from the client, since the request is made by them.
		PbDocument client = ejbDoc.find(new String[] { "INN", "OGRN" }, idClient);
		return keepOrder(CompanyServiceRecords.request(ejbDoc, ejbWorkFlow, SERVICE, RECORD, idClient, reportType,
				client.obtainStringField("INN"), client.obtainStringField("OGRN")), reportType);
	}

	@Override
	public PbDocument initSparkDocument(Long idClient, String sparkId, String inn, String ogrn, String reportType,
			Long idApplication) {
		return keepOrder(CompanyServiceRecords.request(ejbDoc, ejbWorkFlow, SERVICE, RECORD, idClient, reportType, inn, ogrn),
				reportType);
	}

	/** An ordered report's answer (an extract, UseOrder) is kept as the record's file, which shows it. */
	private PbDocument keepOrder(PbDocument record, String reportType) {
		String answer = record.obtainStringField("Answer");
		// Nothing is saved when the type is not ordered or the record has no Answer; otherwise the
		// text is stored as UTF-8 under the type's name, so type X gives "X.txt".
		if (checkUseOrder(reportType) && answer != null) {
			try {
				ejbDoc.createMultiMedia(new SerialBlob(answer.getBytes(StandardCharsets.UTF_8)), record.getId(),
						"text/plain; charset=UTF-8", reportType + ".txt");
			} catch (SQLException e) {
				// The SQLException that SerialBlob can throw is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
		return record;
	}

	@Override
	public Boolean checkUseOrder(String reportType) {
		// The result is false for a null type, for a type missing from the SparkRecordType
		// glossary, and when UseOrder is null or anything other than TRUE.
		Glossary g = reportType == null ? null : ejbGloss.findOrNull("SparkRecordType", reportType);
		return g != null && Boolean.TRUE.equals(g.obtainAddFieldValue("UseOrder"));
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
		// The report type is null here, so keepOrder saves no file for this record.
		return CompanyServiceRecords.update(ejbDoc, ejbWorkFlow, initSparkDocument(client.getId(), null), client);
	}

	@Override
	public ExternalUpdateStatus complexUpdateClientIP(PbDocument client, PbDocument ipRole) {
		// INN and OGRN are read from documents reloaded by id, not from the documents passed in.
		PbDocument c = ejbDoc.find(new String[] { "INN" }, client.getId());
		PbDocument role = ejbDoc.find(new String[] { "OGRN" }, ipRole.getId());
		PbDocument record = initSparkDocument(client.getId(), null, c.obtainStringField("INN"), role.obtainStringField("OGRN"),
				null, null);
		return CompanyServiceRecords.update(ejbDoc, ejbWorkFlow, record, client, ipRole);
	}
}
