/*
 * Implements the credit-bureau operations against the document store, the glossary and the
 * external services "bki" and "ckki". Each outbound call follows one pattern: a document is
 * created first, the call is made inside a try, and the workflow then moves the document to
 * FINISHED, or to ERROR with the failure's message, so a failed call still leaves a record.
 * subject() and decisionParams() build the ordered parameter maps sent to the bureaus, and
 * decisionParams() also supplies the lines of the mass-upload file. Decision records left in ERROR
 * can be sent again through reSendApplicationData, which reuses the same document.
 */
package ru.welvatec.preloan.bki;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bki.TemporalEntity.BKIClientData;
import ru.welvatec.preloan.bki.TemporalEntity.BKIUploadRecord;
import ru.welvatec.preloan.external.ExternalServiceClient;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.web.preloan.TemporalEntity.BKIItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocSearchParameters;

@Stateless(name = "BKILibrary")
public class BKILibraryBean implements BKILibrary {

	/**
	 * Codes of the bureau glossary, the two external services and the document types kept; they
	 * are package-private so BKIUpdateLibraryBean can check SERVICE.
	 */
	static final String BKI_GLOSS = "BKI";
	static final String SERVICE = "bki";
	static final String CKKI_SERVICE = "ckki";
	static final String DOC_RESPONSE = "BKIResponse";
	static final String DOC_DECISION = "BkiRecord";
	static final String DOC_UPLOAD = "BkiMassUpload";
	static final String DOC_CKKI = "CKKIRequest";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private GlossaryController ejbGloss;

	/**
	 * Gives the application type codes and the applicant of an application.
	 */
	@EJB
	private preloanGeneralLogic ejbLogic;

	@Override
	public List<BKIItem> listBkiItems(Date dat) {
		List<BKIItem> ret = new ArrayList<>();
		for (Glossary g : ejbGloss.findAll(BKI_GLOSS, dat)) {
			BKIItem item = new BKIItem();
			item.setId(g.getId());
			item.setCode(g.getCode());
			item.setName(g.getVisibleValue());
			// AutoUpload counts as on only when it holds Boolean TRUE; null or any other value
			// shows as off.
			item.setAutoUpload(Boolean.TRUE.equals(g.obtainAddFieldValue("AutoUpload")));
			Object member = g.obtainAddFieldValue("MEMBERID");
			item.setMemberId(member == null ? null : member.toString());
			// The latest FINISHED mass upload of this bureau, taken by getLast; its date is shown
			// as text, and when there is no such upload lastUpload stays null.
			PbDocument last = ejbDoc.find(DOC_UPLOAD).where().field("Bki").eq(g.getId()).and().state().eq("FINISHED").getLast();
			item.setLastUpload(last == null ? null : String.valueOf(last.getDat()));
			ret.add(item);
		}
		return ret;
	}

	/** The subject's keys for the bureaus: INN of a legal entity, else the passport. */
	private Map<String, Object> subject(PbDocument client) {
		// LinkedHashMap keeps the keys in insertion order, so the bureau parameters and the upload
		// file lines list them in the order put here.
		Map<String, Object> p = new LinkedHashMap<>();
		// Only the legal-entity document type sends INN; any other client type is identified by
		// name, birth date and passport.
		if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode())) {
			p.put("inn", field(client, "INN"));
		} else {
			p.put("surname", field(client, "FamilyName"));
			p.put("name", field(client, "GivenName"));
			p.put("birthDate", field(client, "BirthDate"));
			p.put("docSeries", field(client, "PassportSeries"));
			p.put("docNumber", field(client, "PassportNumber"));
		}
		return p;
	}

	private Object field(PbDocument doc, String code) {
		// A field that the client's document type does not define yields null instead of an error,
		// so either client type can pass through subject().
		if (!doc.isValidFieldCode(code))
			return null;
		// Fields not read with the document are fetched through the controller first.
		PbDocument d = doc.isFieldFetched(code) ? doc : ejbDoc.obtainFields(doc, code);
		return d.obtainFieldValue(code);
	}

	@Override
	public List<PbDocument> requestCreditHistory(PbDocument check, PbDocument client) {
		List<PbDocument> ret = new ArrayList<>();
		Date dat = PbSystemData.getServerDate();
		// One response per bureau active at the server date; with no active bureaus the result is
		// an empty list.
		for (Glossary bki : ejbGloss.findAllActive(BKI_GLOSS, dat)) {
			// subject() returns a new map on each call, so the bureau code put below does not
			// carry over to the next bureau.
			Map<String, Object> params = subject(client);
			params.put("bki", bki.getCode());
			Map<String, Object> values = new HashMap<>();
			values.put("BKI", bki.getId());
			values.put("ClientId", client.getId());
			// The response is created under the check before the call, so it exists even when the
			// call fails.
			PbDocument response = ejbDoc.initiate(DOC_RESPONSE, check.getId(), values, dat);
			String state;
			try {
				Properties answer = ExternalServiceClient.call(SERVICE, "/history", params);
				// A missing records property means zero; a non-numeric one throws
				// NumberFormatException, which the catch below records as ERROR.
				int records = Integer.parseInt(answer.getProperty("records", "0"));
				response.put("Records", records);
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < records; i++)
					b.append(answer.getProperty("record." + i + ".sum", "?")).append(' ')
							.append(answer.getProperty("record." + i + ".state", "")).append("; ");
				// With records 2, record.0.sum 100, record.0.state open and no record.1
				// properties, Result is "Кредитов: 2. 100 open; ? ;" once the trailing space is
				// trimmed.
				response.put("Result", records == 0 ? "Кредитная история отсутствует" : "Кредитов: " + records + ". " + b.toString().trim());
				state = "FINISHED";
			} catch (RuntimeException e) {
				// The root cause's message becomes Result.
				response.put("Result", PbUtils.obtainCause(e).getMessage());
				state = "ERROR";
			}
			ret.add(ejbWorkFlow.moveStateAutomat(response, state, null));
		}
		return ret;
	}

	@Override
	public void startBKIUpload(String bkiCode, String filialCode, Date datBeg, Date datEnd, Boolean onlyPrepare,
			List<String> errors, Map<String, Long> info) {
		Glossary bki = ejbGloss.find(BKI_GLOSS, bkiCode);
		Set<Long> clients = new HashSet<>();
		StringBuilder file = new StringBuilder();
		// apps counts applications that have an applicant; clients holds distinct applicant ids,
		// so 3 applications of 2 clients give APPS 3 and CLIENTS 2.
		long apps = 0;
		for (String type : ejbLogic.obtainAllApplicationTypeCodes()) {
			// Applications of every type whose state is none of CREATED, DELETED or CORRECT.
			FindDocParsAnd q = ejbDoc.find(type).where().state().ne("CREATED", "DELETED", "CORRECT");
			// Each bound becomes a whole day, set on a copy of the date; the given dates go
			// unchanged into DatBeg and DatEnd, and a null bound leaves that side open.
			if (datBeg != null)
				q = q.and().date().ge(PbUtils.setMinTime(new Date(datBeg.getTime())));
			if (datEnd != null)
				q = q.and().date().le(PbUtils.setMaxTime(new Date(datEnd.getTime())));
			for (PbDocument app : q.readAllFields().getAll()) {
				// The filial filter applies only to types that define Filial, so applications of
				// other types pass it; an empty Filial excludes the application.
				if (filialCode != null && app.isValidFieldCode("Filial")) {
					Glossary f = app.obtainGlossary("Filial");
					if (f == null || !filialCode.equals(f.getCode()))
						continue;
				}
				PbDocument client = ejbLogic.obtainApplicant(app, false, true);
				// An application without an applicant is reported in errors and is neither counted
				// nor written to the file.
				if (client == null) {
					errors.add("Заявка " + app.getId() + ": нет заемщика");
					continue;
				}
				apps++;
				clients.add(client.getId());
				// Each file line is the parameter map's toString, in the form {inn=..., bki=...,
				// application=..., sum=..., state=...} for a legal entity.
				file.append(decisionParams(bki, app, client)).append('\n');
				// With onlyPrepare TRUE the file is still built, but nothing is sent and no
				// BkiRecord is created.
				if (!Boolean.TRUE.equals(onlyPrepare)) {
					PbDocument decision = uploadDecision(bki, app, client);
					if ("ERROR".equals(decision.getState().getCode()))
						errors.add("Заявка " + app.getId() + ": " + decision.obtainStringField("ErrMsg"));
				}
			}
		}
		info.put("APPS", apps);
		info.put("CLIENTS", (long) clients.size());
		info.put("FROMABS", 0L);
		Map<String, Object> values = new HashMap<>();
		values.put("Bki", bki.getId());
		values.put("DatBeg", datBeg);
		values.put("DatEnd", datEnd);
		values.put("Apps", (int) apps);
		values.put("Clients", clients.size());
		// errors is the caller's list, so messages it already held also go into ErrMsg and make
		// the upload ERROR.
		values.put("ErrMsg", errors.isEmpty() ? null : String.join("; ", errors));
		// The upload document is created without a parent.
		PbDocument upload = ejbDoc.initiate(DOC_UPLOAD, null, values, PbSystemData.getServerDate());
		String state = errors.isEmpty() ? "FINISHED" : "ERROR";
		upload = ejbWorkFlow.moveStateAutomat(upload, state, null);
		// the upload's file: the decisions of the period, one line an application, as they are (or would be) sent
		String fileName = "bki_" + bki.getCode() + "_" + upload.getId() + ".txt";
		// The file can only be attached once the upload exists, because it is stored under the
		// upload's id; a SerialBlob failure aborts with BusinessLogicException.
		try {
			ejbDoc.createMultiMedia(new SerialBlob(file.toString().getBytes(StandardCharsets.UTF_8)), upload.getId(),
					"text/plain; charset=UTF-8", fileName);
		} catch (SQLException e) {
			throw new BusinessLogicException("Не удалось сохранить файл выгрузки", e);
		}
		upload.put("FileName", fileName);
		// After FileName is set, the document passes through moveStateAutomat again with the same
		// state.
		ejbWorkFlow.moveStateAutomat(upload, state, null);
	}

	/** Sends the decision on the application to the bureau and records it (BkiRecord with DecisionRequest, FINISHED or ERROR). */
	private PbDocument uploadDecision(Glossary bki, PbDocument app, PbDocument client) {
		Map<String, Object> values = new HashMap<>();
		values.put("IdApplication", app.getId());
		values.put("Bki", bki.getId());
		values.put("DecisionRequest", true);
		// The decision document's parent is the application.
		PbDocument decision = ejbDoc.initiate(DOC_DECISION, app.getId(), values, PbSystemData.getServerDate());
		return send(decision, bki, app, client);
	}

	/** What the bureau gets of the decision on the application: the subject, the application, its sum and state. */
	private Map<String, Object> decisionParams(Glossary bki, PbDocument app, PbDocument client) {
		Map<String, Object> params = subject(client);
		params.put("bki", bki.getCode());
		params.put("application", app.getId());
		// Types without SumLoan send sum as null; state is the application's current state code.
		params.put("sum", app.isValidFieldCode("SumLoan") ? app.obtainFieldValue("SumLoan") : null);
		params.put("state", app.getState().getCode());
		return params;
	}

	private PbDocument send(PbDocument decision, Glossary bki, PbDocument app, PbDocument client) {
		String state;
		try {
			ExternalServiceClient.call(SERVICE, "/upload", decisionParams(bki, app, client));
			// A successful send clears ErrMsg, so a resent decision keeps no earlier failure
			// message.
			decision.put("ErrMsg", null);
			state = "FINISHED";
		} catch (RuntimeException e) {
			decision.put("ErrMsg", PbUtils.obtainCause(e).getMessage());
			state = "ERROR";
		}
		// Returns the moved document, whose state startBKIUpload checks for ERROR.
		return ejbWorkFlow.moveStateAutomat(decision, state, null);
	}

	private BKIUploadRecord record(PbDocument d) {
		BKIUploadRecord r = new BKIUploadRecord();
		r.setId(d.getId());
		r.setStateId(d.getStateId());
		r.setDat(d.getDat());
		r.setStateName(d.getState().getVisibleValue());
		Long bki = d.obtainDictField("Bki");
		// The bureau code is resolved at the document's own date; a document without Bki gives
		// null.
		r.setBkiCode(bki == null ? null : ejbGloss.find(bki, d.getDat()).getCode());
		r.setResult(d.obtainStringField("ErrMsg"));
		// Only types that define FileName give a file name; the others give null.
		r.setFileName(d.isValidFieldCode("FileName") ? d.obtainStringField("FileName") : null);
		return r;
	}

	@Override
	public List<BKIUploadRecord> listBkiMassUpload(Date dat) {
		List<BKIUploadRecord> ret = new ArrayList<>();
		// dat must not be null; the result holds every upload not DELETED that is dated within
		// that whole day.
		for (PbDocument d : ejbDoc.find(DOC_UPLOAD).where().state().ne("DELETED").and().date().between(PbUtils.setMinTime(new Date(dat.getTime())),
				PbUtils.setMaxTime(new Date(dat.getTime()))).readAllFields().getAll())
			ret.add(record(d));
		return ret;
	}

	@Override
	public List<BKIUploadRecord> listBkiDecisionRequests() {
		List<BKIUploadRecord> ret = new ArrayList<>();
		// Every decision in ERROR, whatever its date; the application id is shown as the subject.
		for (PbDocument d : ejbDoc.find(DOC_DECISION).where().state().eq("ERROR").readAllFields().getAll()) {
			BKIUploadRecord r = record(d);
			r.setSubject(String.valueOf(d.obtainPbDocIdField("IdApplication")));
			ret.add(r);
		}
		return ret;
	}

	@Override
	public void reSendApplicationData(Long idRequest, Date dat) {
		PbDocument decision = ejbDoc.find(idRequest);
		// The bureau is resolved at the given date and the applicant is read again, so the
		// client's current data are sent.
		Glossary bki = ejbGloss.find(decision.obtainDictField("Bki"), dat);
		PbDocument app = ejbDoc.find(decision.obtainPbDocIdField("IdApplication"));
		PbDocument client = ejbLogic.obtainApplicant(app, false, true);
		if (client == null)
			throw new BusinessLogicException("У заявки %s нет заемщика", app.getId());
		// send moves the same decision to FINISHED or ERROR; once FINISHED, it no longer appears
		// in listBkiDecisionRequests.
		send(decision, bki, app, client);
	}

	@Override
	public List<CKKIDocItem> obtainListCKKIManual(CKKIDocSearchParameters p) {
		// Each non-null search parameter adds one equality condition; with all of them null, every
		// request not DELETED is listed.
		FindDocParsAnd q = ejbDoc.find(DOC_CKKI).where().state().ne("DELETED");
		if (p.getDat() != null)
			q = q.and().date().between(PbUtils.setMinTime(new Date(p.getDat().getTime())), PbUtils.setMaxTime(new Date(p.getDat().getTime())));
		// TypeSubject is stored as a code, so the chosen glossary id is turned into its code at
		// the server date.
		if (p.getIdTypeSubject() != null)
			q = q.and().field("TypeSubject").eq(ejbGloss.find(p.getIdTypeSubject(), PbSystemData.getServerDate()).getCode());
		if (p.getSurname() != null)
			q = q.and().field("Surname").eq(p.getSurname());
		if (p.getDocSeries() != null)
			q = q.and().field("DocSeries").eq(p.getDocSeries());
		if (p.getDocNumber() != null)
			q = q.and().field("DocNumber").eq(p.getDocNumber());
		if (p.getInnOrg() != null)
			q = q.and().field("InnOrg").eq(p.getInnOrg());
		if (p.getOgrnOrg() != null)
			q = q.and().field("OgrnOrg").eq(p.getOgrnOrg());
		if (p.getFullNameOrg() != null)
			q = q.and().field("FullNameOrg").eq(p.getFullNameOrg());
		List<CKKIDocItem> ret = new ArrayList<>();
		for (PbDocument d : q.readAllFields().getAll()) {
			CKKIDocItem item = new CKKIDocItem();
			item.setId(d.getId());
			item.setDoc(d);
			item.setDat(d.getDat());
			item.setStateName(d.getState().getVisibleValue());
			item.setRegType(d.obtainStringField("RegType"));
			// Organisations are shown by full name; any other subject type by surname and name.
			item.setSubject("UL".equals(d.obtainStringField("TypeSubject")) ? d.obtainStringField("FullNameOrg")
					: (d.obtainStringField("Surname") + " " + d.obtainStringField("Name")));
			item.setIdMultiMedia(d.isValidFieldCode("IdMultiMedia") ? d.obtainMultiMediaIdField("IdMultiMedia") : null);
			ret.add(item);
		}
		return ret;
	}

	@Override
	public PbDocument createCKKIManual(Date dat, String regTypeCode, Boolean clientInitiated, Boolean clientConsent,
			BKIClientData c) {
		// Both checks run before any document is created, so a refused request leaves nothing
		// behind.
		if (c == null || c.getTypeclient() == null)
			throw new BusinessLogicException("Не выбран тип субъекта запроса");
		if (!Boolean.TRUE.equals(clientConsent))
			throw new BusinessLogicException("Запрос в ЦККИ возможен только с согласия субъекта");
		Map<String, Object> values = new HashMap<>();
		values.put("RegType", regTypeCode);
		values.put("ClientInitiated", clientInitiated);
		values.put("ClientConsent", clientConsent);
		values.put("TypeSubject", c.getTypeclient());
		values.put("Surname", c.getSurname());
		values.put("Name", c.getName());
		values.put("Patronymic", c.getPatronymic());
		values.put("BirthDate", c.getBirthDate());
		values.put("DocSeries", c.getDocSeries());
		values.put("DocNumber", c.getDocNumber());
		values.put("FullNameOrg", c.getFullNameOrg());
		values.put("InnOrg", c.getInnOrg());
		values.put("OgrnOrg", c.getOgrnOrg());
		// The request is stored and moved to CREATED before the call, so a failure is recorded on
		// it.
		PbDocument doc = ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(DOC_CKKI, null, values, dat), "CREATED", null);
		Map<String, Object> params = new LinkedHashMap<>();
		// Only an organisation is sent by INN; any other subject type goes by passport series and
		// number.
		if (c.checkUL()) {
			params.put("inn", c.getInnOrg());
		} else {
			params.put("docSeries", c.getDocSeries());
			params.put("docNumber", c.getDocNumber());
		}
		String state;
		try {
			Properties answer = ExternalServiceClient.call(CKKI_SERVICE, "/request", params);
			doc.put("Bureaus", answer.getProperty("bureaus", ""));
			// The whole answer is kept as an XML attachment whose id goes into IdMultiMedia;
			// Bureaus defaults to an empty string.
			doc.put("IdMultiMedia", ejbDoc.createMultiMedia(new SerialBlob(ExternalServiceClient.toXml(answer)), doc.getId(),
					"application/xml", "ckki_" + doc.getId() + ".xml").getId());
			state = "FINISHED";
		} catch (RuntimeException | SQLException e) {
			doc.put("ErrMsg", PbUtils.obtainCause(e).getMessage());
			state = "ERROR";
		}
		return ejbWorkFlow.moveStateAutomat(doc, state, null);
	}
}
