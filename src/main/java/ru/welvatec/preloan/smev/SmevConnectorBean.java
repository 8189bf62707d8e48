/*
 * Records SMEV requests as documents of kind SmevRequest and runs each one through its workflow.
 * startRequest copies the person's non-null data into a new document, moves it to CREATED and
 * hands it to send. send calls the external service and moves the document to FINISHED or ERROR,
 * and reSendRequestDoc repeats send on a stored document. findRequests builds a single AND query
 * from the search filter, and obtainRequestItems turns the documents it finds into list rows.
 */
package ru.welvatec.preloan.smev;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.preloan.external.ExternalServiceClient;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

@Stateless(name = "SmevConnector")
public class SmevConnectorBean implements SmevConnector {

	static final String DOC_CODE = "SmevRequest";
	static final String SERVICE = "smev";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@Override
	public PbDocument startRequest(SmevReqType type, Long idClient, Long idApplication, String snils, String surname,
			String firstname, String middlename, Long gender, String birthPlace, Date birthDate, Long docType,
			String docSeries, String docNumber, Date docDate, String docPodr, String docPodrCode, String phone,
			String inn, String ogrn, Boolean async) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("ReqType", type.name());
		v.put("ClientId", idClient);
		v.put("Snils", snils);
		v.put("Surname", surname);
		v.put("Firstname", firstname);
		v.put("Middlename", middlename);
		v.put("Gender", gender);
		v.put("BirthDate", birthDate);
		v.put("BirthPlace", birthPlace);
		v.put("DocType", docType);
		v.put("DocSeries", docSeries);
		v.put("DocNumber", docNumber);
		v.put("DocDate", docDate);
		v.put("DocPodr", docPodr);
		v.put("DocPodrCode", docPodrCode);
		v.put("Phone", phone);
		v.put("Inn", inn);
		v.put("Ogrn", ogrn);
		Map<String, Object> values = new HashMap<>();
		// The document starts from an empty value map, dated with the server date and tied to
		// idApplication, and its fields are filled afterwards.
		PbDocument doc = ejbDoc.initiate(DOC_CODE, idApplication, values, PbSystemData.getServerDate());
		// Only non-null values whose code the document kind defines are copied, and every other
		// value is dropped.
		for (Map.Entry<String, Object> e : v.entrySet())
			if (e.getValue() != null && doc.isValidFieldCode(e.getKey()))
				doc.put(e.getKey(), e.getValue());
		doc = ejbWorkFlow.moveStateAutomat(doc, "CREATED", null);
		return send(doc);
	}

	/** Sends the request to the service and moves it to FINISHED with the answer, or to ERROR with the message. */
	PbDocument send(PbDocument doc) {
		Map<String, Object> params = new LinkedHashMap<>();
		// Only these nine fields go to the service, each under its code with a lower-case first
		// letter, so BirthDate is sent as birthDate; absent or null fields are left out.
		for (String f : new String[] { "Snils", "Surname", "Firstname", "Middlename", "BirthDate", "DocSeries", "DocNumber",
				"Inn", "Ogrn" })
			if (doc.isValidFieldCode(f) && doc.obtainFieldValue(f) != null)
				params.put(f.substring(0, 1).toLowerCase() + f.substring(1), doc.obtainFieldValue(f));
		String type = doc.obtainStringField("ReqType");
		// Every send sets a fresh MessageId made of the document id, "-" and the current
		// milliseconds, so a resend never reuses the previous one.
		doc.put("MessageId", doc.getId() + "-" + System.currentTimeMillis());
		try {
			Properties answer = ExternalServiceClient.call(SERVICE, "/" + type, params);
			StringBuilder result = new StringBuilder();
			// The service is called at the path "/" plus the type name, e.g. "/FNS_INN", and the
			// answer's properties are joined as "k=v" pairs separated by "; ", so a=1 and b=2 give
			// "a=1; b=2".
			for (String k : answer.stringPropertyNames())
				result.append(result.length() > 0 ? "; " : "").append(k).append('=').append(answer.getProperty(k));
			doc.put("Result", result.toString());
			if (doc.isValidFieldCode("DMQueueError"))
				doc.put("DMQueueError", false);
			// If storing the XML copy of the answer fails, the catch below moves the document to
			// ERROR and overwrites Result with the failure message, even though an answer arrived.
			if (doc.isValidFieldCode("IdMultiMedia"))
				doc.put("IdMultiMedia", ejbDoc.createMultiMedia(new SerialBlob(ExternalServiceClient.toXml(answer)), doc.getId(),
						"application/xml", "smev_" + type + "_" + doc.getId() + ".xml").getId());
			return ejbWorkFlow.moveStateAutomat(doc, "FINISHED", null);
		} catch (RuntimeException | SQLException e) {
			doc.put("Result", PbUtils.obtainCause(e).getMessage());
			if (doc.isValidFieldCode("DMQueueError"))
				doc.put("DMQueueError", true);
			return ejbWorkFlow.moveStateAutomat(doc, "ERROR", null);
		}
	}

	@Override
	public PbDocument reSendRequestDoc(Long idRequest) {
		// The stored document is sent as it is, and each resend replaces its MessageId and Result
		// and moves it through the workflow again.
		return send(ejbDoc.find(idRequest));
	}

	@Override
	public List<PbDocument> findRequests(SmevRequestSearchParameters p) {
		// getReqType must not be null, because the type is the one filter that is always applied.
		FindDocParsAnd q = ejbDoc.find(DOC_CODE).where().field("ReqType").eq(p.getReqType().name());
		// Dates count only when dateImportant is TRUE; the range is widened from the start of
		// date's day to the end of date2's day, working on copies of the filter's dates.
		if (Boolean.TRUE.equals(p.getDateImportant()) && p.getDate() != null)
			q = q.and().date().ge(PbUtils.setMinTime(new Date(p.getDate().getTime())));
		if (Boolean.TRUE.equals(p.getDateImportant()) && p.getDate2() != null)
			q = q.and().date().le(PbUtils.setMaxTime(new Date(p.getDate2().getTime())));
		// A null text filter is skipped, while any other value, even an empty string, must match
		// exactly.
		if (p.getSnils() != null)
			q = q.and().field("Snils").eq(p.getSnils());
		if (p.getSurname() != null)
			q = q.and().field("Surname").eq(p.getSurname());
		if (p.getInn() != null)
			q = q.and().field("Inn").eq(p.getInn());
		return q.readAllFields().getAll();
	}

	@Override
	public List<SmevRequestItem> obtainRequestItems(SmevRequestSearchParameters params) {
		List<SmevRequestItem> ret = new ArrayList<>();
		for (PbDocument d : findRequests(params)) {
			SmevRequestItem item = new SmevRequestItem();
			item.setId(d.getId());
			item.setDoc(d);
			item.setDat(d.getDat());
			item.setReqType(d.obtainStringField("ReqType"));
			item.setStateCode(d.getState().getCode());
			item.setStateName(d.getState().getVisibleValue());
			item.setSubject(join(d, "Surname", "Firstname", "Middlename", "Snils", "Inn"));
			item.setResult(d.isValidFieldCode("Result") ? d.obtainStringField("Result") : null);
			item.setIdMultiMedia(d.isValidFieldCode("IdMultiMedia") ? d.obtainMultiMediaIdField("IdMultiMedia") : null);
			ret.add(item);
		}
		return ret;
	}

	/**
	 * Joins the present, non-null fields with single spaces, e.g. Surname "A", a null Firstname
	 * and Middlename "C" give "A C"; when none are present it returns "".
	 */
	static String join(PbDocument d, String... fields) {
		StringBuilder b = new StringBuilder();
		for (String f : fields)
			if (d.isValidFieldCode(f) && d.obtainFieldValue(f) != null)
				b.append(b.length() > 0 ? " " : "").append(d.obtainStringField(f));
		return b.toString();
	}

	@Override
	public Boolean obtainServiceActivity() {
		return ExternalServiceClient.isActive(SERVICE);
	}
}
