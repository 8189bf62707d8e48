/*
 * Serves the AML screens by reading payment, client and counterparty documents, filtering them in
 * memory by the search parameters and turning them into row objects, and by recording the
 * officer's decisions as glossary statuses on those documents. Reading goes through readPayments
 * or readDocs, then the match helpers, then toItems or contragentItem; decisions go through
 * setStatus and are saved by moving a document to its own current state. The statistics read the
 * change history of a status field through histories, then statusesTaken, and sort each document
 * into lists by the codes it took in the period. No state is kept between calls apart from the
 * injected beans and the shared unmodifiable code sets.
 */
package ru.welvatec.web.aml;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.ejb.AsyncResult;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.annotation.Resource;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.IncorrectReasonInn;
import ru.welvatec.aml.temporalEntity.AMLCheckPaymentType;
import ru.welvatec.aml.temporalEntity.AMLPaymentDocType;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.general.UpdateModel;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.aml.temporalEntity.AMLClientItem;
import ru.welvatec.web.aml.temporalEntity.AMLClientSearchParameters;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import ru.welvatec.web.aml.temporalEntity.AMLContragentSearchParameters;
import ru.welvatec.web.aml.temporalEntity.AMLContragentStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLControlOperationStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLFieldChangeHistoryItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentPurposeClientItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentPurposeSearchParameters;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentSearchParameters;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLStatisticSearchParameters;

@Stateless
public class AMLSupportBean implements AMLSupport {

	/**
	 * Document type and field codes used across the class; CHECK_STATUS and POST_CHECK_STATUS name
	 * the two status fields, and CONTRAGENT_STATUSES names the glossary of participant check
	 * statuses.
	 */
	static final String CONTRAGENT = "ClientContragent";
	static final String CHECK_STATUS = "AMLCheckStatus";
	static final String POST_CHECK_STATUS = "AMLPostCheckStatus";
	static final String CONTRAGENT_STATUSES = "AMLContragentCheckStatus";

	/**
	 * The status codes a payment must hold to be picked for a decision; the online reject set is
	 * the confirm set plus DATAERROR, and every other kind uses STOPPED_OR_ERROR for both
	 * directions. They are handed out directly by the obtainStatusCodes methods, which is why they
	 * are unmodifiable.
	 */
	private static final Set<String> ONLINE_CONFIRM = codes("STOPPED", "RECHECK", "WAIT", "WAITDOCS");
	private static final Set<String> ONLINE_REJECT = codes("STOPPED", "RECHECK", "WAIT", "WAITDOCS", "DATAERROR");
	private static final Set<String> STOPPED_OR_ERROR = codes("STOPPED", "DATAERROR");

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private AntiMoneyLaunderingLogic ejbAMLLogic;
	@EJB
	private PbMetricPaymentLogic ejbPaymentLogic;
	@EJB
	private PbMainSingleton ejbMainSingleton;
	@EJB
	private Utility ejbUtility;
	@EJB
	private ClientsGeneralLogic ejbClientsLogic;
	/**
	 * Used only in processAll to stop a batch once the caller cancels the returned Future; it is
	 * null-checked so the loop still runs when no context is injected.
	 */
	@Resource
	private SessionContext context;

	/**
	 * A LinkedHashSet keeps the codes in the order given, which is the order callers see when
	 * iterating the returned sets.
	 */
	private static Set<String> codes(String... codes) {
		return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(codes)));
	}

	// ================================================================ payments: reading

	/** The status field and its glossary of the payment by the kind of its check. */
	private String[] statusOf(PbDocument payment) {
		// The checks run in this order, so a cash or bank-correspondent type wins over the state
		// test. For example, a COMPLETED payment of an ordinary type whose document has an
		// AMLPostCheckStatus field gets the post field and AMLPaymentPostStatus, while the same
		// payment still in CHECK gets AMLCheckStatus and AMLPaymentStatus. Index 0 is the field
		// and index 1 the glossary code.
		String type = payment.getType().getCode();
		if (ejbAMLLogic.obtainPaymentCashTypes().contains(type))
			return new String[] { CHECK_STATUS, "AMLCashPaymentStatus" };
		if (ejbAMLLogic.obtainPaymentBankCorrespondentTypes().contains(type))
			return new String[] { CHECK_STATUS, "AMLBankCorrPaymentStatus" };
		if (payment.stateEquals("COMPLETED") && payment.isValidFieldCode(POST_CHECK_STATUS))
			return new String[] { POST_CHECK_STATUS, "AMLPaymentPostStatus" };
		return new String[] { CHECK_STATUS, "AMLPaymentStatus" };
	}

	private static boolean inPeriod(Date dat, Date from, Date to) {
		// A null payment date is never in the period, while a null bound leaves that side open.
		// Both sides pass through PbUtils.setMinTime before the inclusive comparison (not before
		// from, not after to). The payment's date is wrapped in a new Date so that its own object
		// is not the one handed to setMinTime.
		return dat != null && (from == null || !PbUtils.setMinTime(new Date(dat.getTime())).before(PbUtils.setMinTime(from)))
				&& (to == null || !PbUtils.setMinTime(new Date(dat.getTime())).after(PbUtils.setMinTime(to)));
	}

	/**
	 * Loads the documents with their fields in one batch and keys them by id. Collected ids often
	 * include null, because longField returns null for a missing field, so null is dropped. An
	 * empty set skips the query, and ids that find returns nothing for are simply absent from the
	 * map.
	 */
	private Map<Long, PbDocument> loadDocs(Collection<Long> ids) {
		Map<Long, PbDocument> ret = new HashMap<>();
		Set<Long> wanted = new HashSet<>(ids);
		wanted.remove(null);
		if (!wanted.isEmpty())
			for (PbDocument doc : ejbDoc.obtainFields(ejbDoc.find(wanted, null), null))
				ret.put(doc.getId(), doc);
		return ret;
	}

	private static Long longField(PbDocument doc, String field) {
		// A null field code arises when a payment type has no entry in one of the field maps; it
		// and a field the document lacks both give null, as does a value that is not a Long.
		if (field == null || !doc.isValidFieldCode(field))
			return null;
		Object value = doc.get(field);
		return value instanceof Long ? (Long) value : null;
	}

	/** The rows of the payments: their clients and receivers and their status in the field. */
	private List<AMLPaymentItem> toItems(List<PbDocument> payments, String statusField) {
		// These maps take a payment type code to the name of the field holding the receiver,
		// sender account or receiver account, since the field names differ by type.
		Map<String, String> receiverFields = ejbPaymentLogic.obtainReceiverFieldMap();
		Map<String, String> senderAccountFields = ejbPaymentLogic.obtainAccountSenderFieldMap();
		Map<String, String> receiverAccountFields = ejbPaymentLogic.obtainAccountReceiverFieldMap();
		// All senders and receivers are gathered first so that loadDocs fetches them in one batch
		// instead of once per payment.
		Set<Long> participantIds = new HashSet<>();
		for (PbDocument p : payments) {
			participantIds.add(longField(p, "ClientId"));
			participantIds.add(longField(p, receiverFields.get(p.getType().getCode())));
		}
		Map<Long, PbDocument> participants = loadDocs(participantIds);
		List<AMLPaymentItem> ret = new ArrayList<>();
		for (PbDocument p : payments) {
			String type = p.getType().getCode();
			// With no status field given, as for incoming error payments, each payment's field is
			// chosen by statusOf; the status glossary record is looked up by the id stored there.
			String field = statusField != null ? statusField : statusOf(p)[0];
			Long statusId = longField(p, field);
			ret.add(new AMLPaymentItem(p, participants.get(longField(p, "ClientId")), longField(p, senderAccountFields.get(type)),
					participants.get(longField(p, receiverFields.get(type))), longField(p, receiverAccountFields.get(type)),
					statusId == null ? null : ejbGloss.find(statusId), longField(p, "AMLResponsible"),
					p.isValidFieldCode("DocNumber") ? p.get("DocNumber") : null));
		}
		return ret;
	}

	private List<String> selectedTypes(List<String> types, List<Long> typeIds) {
		// No selected type ids means all allowed types. Otherwise ids are turned into codes and
		// kept only if allowed: with types [A, B] and ids pointing to B and C, the result is [B].
		if (typeIds == null || typeIds.isEmpty())
			return types;
		List<String> ret = new ArrayList<>();
		for (Long id : typeIds) {
			String code = ejbDocType.find(id).getCode();
			if (types.contains(code))
				ret.add(code);
		}
		return ret;
	}

	private List<PbDocument> readPayments(List<String> types, Collection<String> stateCodes) {
		List<PbDocument> ret = new ArrayList<>();
		for (String type : types) {
			// One query per type, always excluding DELETED documents; the state-code filter is
			// added only when codes are given, so a null or empty collection reads every other
			// state.
			FindDocParsAnd query = ejbDoc.find(type).where().state().ne("DELETED");
			if (stateCodes != null && !stateCodes.isEmpty())
				query = query.and().state().eq(stateCodes);
			ret.addAll(query.readAllFields().getAll());
		}
		return ret;
	}

	private List<AMLPaymentItem> findPayments(List<String> types, AMLPaymentSearchParameters p, String statusField) {
		// a list that chooses its states by id (the incoming payments' ERROR, ERRORWARNING) is not narrowed by the online
		// check's state codes (CHECK, COMPLETED), which its type does not have
		boolean byStateIds = p.getListStateIds() != null && !p.getListStateIds().isEmpty();
		// The type and state filters run in the query; every other filter below runs in memory,
		// and each is skipped when its parameter is null or empty.
		List<PbDocument> payments = readPayments(selectedTypes(types, p.getListTypeIds()), byStateIds ? null : p.getListStateCodes());
		// Clients are loaded up front only for the client-type test below.
		Map<Long, PbDocument> clients = loadDocs(collect(payments, "ClientId"));
		List<PbDocument> found = new ArrayList<>();
		for (PbDocument doc : payments) {
			// The date filter applies only when DateImportant is TRUE; a null flag counts as off.
			if (Boolean.TRUE.equals(p.getDateImportant()) && !inPeriod(doc.getDat(), p.getDate(), p.getDate2()))
				continue;
			if (p.getListStateIds() != null && !p.getListStateIds().isEmpty() && !p.getListStateIds().contains(doc.getStateId()))
				continue;
			String field = statusField != null ? statusField : statusOf(doc)[0];
			if (p.getListStatusIds() != null && !p.getListStatusIds().isEmpty()
					&& !p.getListStatusIds().contains(longField(doc, field)))
				continue;
			// The document number must equal the search text exactly, with no trimming or case
			// folding.
			if (!PbUtils.isStringEmpty(p.getNomer()) && !p.getNomer().equals(doc.isValidFieldCode("DocNumber") ? doc.get("DocNumber") : null))
				continue;
			if (p.getClientId() != null && !p.getClientId().equals(longField(doc, "ClientId")))
				continue;
			if (p.getAmlResponsible() != null && !p.getAmlResponsible().equals(longField(doc, "AMLResponsible")))
				continue;
			if (p.getClientType() != null && !clientTypeMatches(clients.get(longField(doc, "ClientId")), p.getClientType()))
				continue;
			if (p.getRules() != null && !p.getRules().isEmpty() && !anyRule(doc, p.getRules()))
				continue;
			found.add(doc);
		}
		return toItems(found, statusField);
	}

	/**
	 * The returned set can hold null for documents without the field; loadDocs removes it.
	 */
	private static Set<Long> collect(List<PbDocument> docs, String field) {
		Set<Long> ret = new HashSet<>();
		for (PbDocument doc : docs)
			ret.add(longField(doc, field));
		return ret;
	}

	private static boolean anyRule(PbDocument doc, List<String> rules) {
		// The triggered rule field is a comma-separated list of codes; the document matches when
		// any trimmed code is in the wanted list. For example "R1, R5" matches the rules [R5], and
		// a document with no such field or value never matches.
		String triggered = doc.isValidFieldCode("AMLTriggeredRuleCode") ? doc.get("AMLTriggeredRuleCode") : null;
		if (triggered == null)
			return false;
		for (String code : triggered.split(","))
			if (rules.contains(code.trim()))
				return true;
		return false;
	}

	private boolean isIp(PbDocument client) {
		// A natural person counts as an individual entrepreneur when at least one non-deleted
		// ClientIPRole document has it as parent; this is one query per client checked.
		return ejbDoc.find("ClientIPRole").where().state().ne("DELETED").and().parent().eq(client.getId()).exists();
	}

	private boolean clientTypeMatches(PbDocument client, ClientType type) {
		if (client == null)
			return false;
		// JUDICAL is decided by the document type alone, IP needs a natural person with the role,
		// and any other ClientType takes every natural person, role or not. A null client never
		// matches.
		boolean natural = PreloanConfig.DOC_CODE_CLIENT.equals(client.getType().getCode());
		switch (type) {
		case JUDICAL:
			return PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode());
		case IP:
			return natural && isIp(client);
		default:
			return natural;
		}
	}

	@Override
	public List<AMLPaymentItem> findOnlineCheckPayment(AMLPaymentSearchParameters params) {
		return findPayments(ejbAMLLogic.obtainPaymentTypesForCheckOnline(), params, CHECK_STATUS);
	}

	@Override
	public List<AMLPaymentItem> findOfflineCheckPayment(AMLPaymentSearchParameters params) {
		// The check type is compared as text; "ONLINE" hands the whole search to the online list,
		// and any other value, null included, searches the post-check types by the post status
		// field.
		boolean online = "ONLINE".equals(params.getCheckType());
		return online ? findOnlineCheckPayment(params)
				: findPayments(ejbAMLLogic.obtainPaymentTypesForCheckPost(), params, POST_CHECK_STATUS);
	}

	@Override
	public List<AMLPaymentItem> findCheckCashPayments(AMLPaymentSearchParameters params) {
		return findPayments(ejbAMLLogic.obtainCashPaymentTypesForCheck(), params, CHECK_STATUS);
	}

	@Override
	public List<AMLPaymentItem> findBankCorrespondentPayment(AMLPaymentSearchParameters params) {
		return findPayments(ejbAMLLogic.obtainPaymentBankCorrespondentTypes(), params, CHECK_STATUS);
	}

	@Override
	public List<AMLPaymentItem> findIncomingErrorPayment(AMLPaymentSearchParameters params) {
		// The status field is left null so that each incoming payment's field is picked by
		// statusOf, depending on its state and fields.
		return findPayments(Collections.singletonList(AMLPaymentDocType.IN.getCode()), params, null);
	}

	/** The client's payments of the types dated in the period whose status (in the field) is one of the codes. */
	private List<PbDocument> findToProcess(List<String> types, String statusField, Set<String> statusCodes, Long clientId,
			Date from, Date to) {
		List<PbDocument> ret = new ArrayList<>();
		// All non-deleted payments of the types are read and then filtered here, so the period and
		// client tests do not narrow the query. A payment with no status id is never returned;
		// otherwise its glossary code must be in the set.
		for (PbDocument doc : readPayments(types, null)) {
			if (clientId != null && !clientId.equals(longField(doc, "ClientId")))
				continue;
			if ((from != null || to != null) && !inPeriod(doc.getDat(), from, to))
				continue;
			Long statusId = longField(doc, statusField);
			if (statusId != null && statusCodes.contains(ejbGloss.find(statusId).getCode()))
				ret.add(doc);
		}
		return ret;
	}

	@Override
	public List<PbDocument> findPaymentsToConfirmOnline(Long clientId, Date dateFrom, Date dateTo) {
		return findToProcess(ejbAMLLogic.obtainPaymentTypesForCheckOnline(), CHECK_STATUS, ONLINE_CONFIRM, clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findPaymentsToRejectOnline(Long clientId, Date dateFrom, Date dateTo) {
		return findToProcess(ejbAMLLogic.obtainPaymentTypesForCheckOnline(), CHECK_STATUS, ONLINE_REJECT, clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findPaymentsToConfirmPost(Long clientId, Date dateFrom, Date dateTo) {
		return findToProcess(ejbAMLLogic.obtainPaymentTypesForCheckPost(), POST_CHECK_STATUS, STOPPED_OR_ERROR, clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findPaymentsToRejectPost(Long clientId, Date dateFrom, Date dateTo) {
		// Rejection on the post check takes the same payments as confirmation, because both use
		// STOPPED_OR_ERROR; the cash and bank-correspondent reject lists below delegate the same
		// way.
		return findPaymentsToConfirmPost(clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findPaymentsToConfirmCash(Long clientId, Date dateFrom, Date dateTo) {
		return findToProcess(ejbAMLLogic.obtainCashPaymentTypesForCheck(), CHECK_STATUS, STOPPED_OR_ERROR, clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findPaymentsToRejectCash(Long clientId, Date dateFrom, Date dateTo) {
		return findPaymentsToConfirmCash(clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findBankCorrespondentPaymentsToConfirm(Long clientId, Date dateFrom, Date dateTo) {
		return findToProcess(ejbAMLLogic.obtainPaymentBankCorrespondentTypes(), CHECK_STATUS, STOPPED_OR_ERROR, clientId, dateFrom, dateTo);
	}

	@Override
	public List<PbDocument> findBankCorrespondentPaymentsToReject(Long clientId, Date dateFrom, Date dateTo) {
		return findBankCorrespondentPaymentsToConfirm(clientId, dateFrom, dateTo);
	}

	@Override
	public Set<String> obtainStatusCodesToConfirmOnline() {
		return ONLINE_CONFIRM;
	}

	@Override
	public Set<String> obtainStatusCodesToRejectOnline() {
		return ONLINE_REJECT;
	}

	@Override
	public Set<String> obtainStatusCodesToConfirmPost() {
		return STOPPED_OR_ERROR;
	}

	@Override
	public Set<String> obtainStatusCodesToRejectPost() {
		return STOPPED_OR_ERROR;
	}

	@Override
	public Set<String> obtainStatusCodesToConfirmCash() {
		return STOPPED_OR_ERROR;
	}

	@Override
	public Set<String> obtainStatusCodesToRejectCash() {
		return STOPPED_OR_ERROR;
	}

	@Override
	public Set<String> obtainStatusCodesToConfirmBankCorrespondentPayment() {
		return STOPPED_OR_ERROR;
	}

	@Override
	public Set<String> obtainStatusCodesToRejectBankCorrespondentPayment() {
		return STOPPED_OR_ERROR;
	}

	// ================================================================ payments: decisions

	@Override
	public String obtainStatusCodeConfirmed(PbDocument payment) {
		// Only payments whose status lives in the post field get CHECKED; cash, bank-correspondent
		// and online payments get APPROVED.
		return POST_CHECK_STATUS.equals(statusOf(payment)[0]) ? "CHECKED" : "APPROVED";
	}

	@Override
	public String obtainStatusCodeRejected(PbDocument payment) {
		return "REJECTED";
	}

	private String statusName(PbDocument payment, String code) {
		// The visible name comes from the glossary statusOf picks, so the same code can read
		// differently for cash, bank-correspondent and other payments.
		Glossary status = ejbGloss.findOrNull(statusOf(payment)[1], code);
		return status == null ? null : status.getVisibleValue();
	}

	@Override
	public String obtainNameActionConfirm(PbDocument payment) {
		return statusName(payment, obtainStatusCodeConfirmed(payment));
	}

	@Override
	public String obtainNameActionReject(PbDocument payment) {
		return statusName(payment, obtainStatusCodeRejected(payment));
	}

	@Override
	public String obtainNameActionConfirmDefault(AMLCheckPaymentType checkType) {
		// Fixed display names used when there is no payment to look a status name up from; any
		// check type other than ONLINE, null included, gets the second text.
		return checkType == AMLCheckPaymentType.ONLINE ? "К исполнению" : "Проверен";
	}

	@Override
	public String obtainNameActionRejectDefault(AMLCheckPaymentType checkType) {
		return checkType == AMLCheckPaymentType.ONLINE ? "Отказано в исполнении" : "Признан сомнительным";
	}

	/** Sets the status (a record of the field's glossary) by the current user. */
	private void setStatus(PbDocument payment, String statusCode, String statusField) {
		// The glossary is found through the field definition of the payment's document type rather
		// than by name, so the code is looked up in whatever glossary that field uses.
		Long dictId = ejbDocType.findField(statusField, payment.getTypD()).getDictId();
		Glossary status = ejbGloss.findOrNull(dictId, statusCode, null);
		// An unknown code stops the change before anything is written to the payment.
		if (status == null)
			throw new ItemNotExistException("Нет статуса " + statusCode + " для поля " + statusField);
		// Only the field values are set here; callers save them by moving the document to its
		// current state.
		ejbDoc.putFieldValue(payment, statusField, status.getId());
		if (payment.isValidFieldCode("AMLStatusDateTime"))
			ejbDoc.putFieldValue(payment, "AMLStatusDateTime", PbSystemData.getServerTime());
		if (payment.isValidFieldCode("AMLStatusUser"))
			ejbDoc.putFieldValue(payment, "AMLStatusUser", ejbMainSingleton.obtainCurrentUserId());
	}

	@Override
	public void changePaymentStatus(PbDocument payment, String statusCode, String statusFieldCode) {
		setStatus(payment, statusCode, statusFieldCode);
		// Moving to the payment's own current state code saves the new field values without
		// changing the state.
		ejbWorkFlow.moveState(payment, payment.getState().getCode(), null);
	}

	@Override
	public void clearPaymentStatus(PbDocument payment, String checkFieldCode, String statusFieldCode) {
		// Both fields are set to null rather than checked for existence, so the field codes must
		// exist on the payment's type; the triggered rules are cleared only where the field
		// exists.
		ejbDoc.putFieldValue(payment, checkFieldCode, null);
		ejbDoc.putFieldValue(payment, statusFieldCode, null);
		if (payment.isValidFieldCode("AMLTriggeredRuleCode"))
			ejbDoc.putFieldValue(payment, "AMLTriggeredRuleCode", null);
		ejbWorkFlow.moveState(payment, payment.getState().getCode(), null);
	}

	private void decide(PbDocument payment, String statusCode, String comment) {
		// The payment's fields are loaded before statusOf and setStatus read and write them, as
		// payments may arrive without their fields. The comment, when not empty, is stored as a
		// separate finished Comment document by saveWithReason.
		ejbDoc.obtainFields(payment);
		setStatus(payment, statusCode, statusOf(payment)[0]);
		saveWithReason(payment, comment);
	}

	@Override
	public void confirmPayment(PbDocument payment, String comment) {
		decide(payment, obtainStatusCodeConfirmed(payment), comment);
	}

	@Override
	public void rejectPayment(PbDocument payment, String comment) {
		decide(payment, obtainStatusCodeRejected(payment), comment);
	}

	private void markClient(PbDocument client, AMLStatus status) {
		ejbDoc.obtainFields(client);
		// The client's AMLStatus field stores the enum's code string, which amlStatus reads back
		// through AMLStatus.obtainByCode.
		ejbDoc.putFieldValue(client, "AMLStatus", status.getCode());
		ejbWorkFlow.moveState(client, client.getState().getCode(), null);
	}

	@Override
	public void confirmPaymentAndMarkClient(PbDocument payment, String comment, PbDocument client) {
		// The payment is decided and saved before the client is marked; if the decision throws,
		// the client keeps its status.
		confirmPayment(payment, comment);
		markClient(client, AMLStatus.RESPECTABLE);
	}

	@Override
	public void rejectPaymentAndMarkClient(PbDocument payment, String comment, PbDocument client) {
		rejectPayment(payment, comment);
		markClient(client, AMLStatus.SUSPICIOUS);
	}

	private Future<Void> processAll(List<PbDocument> payments, UpdateModel model, String messageTemplate,
			Predicate<PbDocument> action) {
		// The progress model counts from 0 to the list size. Cancellation is checked before each
		// payment, so a cancelled batch leaves val at the number done. The template is formatted
		// with the count done and the total, for example "%d of %d" gives "3 of 10". The
		// predicate's result is ignored, and an exception from one payment ends the loop with the
		// rest unprocessed.
		model.setMax(payments.size());
		int done = 0;
		for (PbDocument payment : payments) {
			if (context != null && context.wasCancelCalled())
				break;
			action.test(payment);
			model.setVal(++done);
			if (messageTemplate != null)
				model.setMess(String.format(messageTemplate, done, payments.size()));
		}
		return new AsyncResult<>(null);
	}

	@Override
	@Asynchronous
	public Future<Void> confirmPayments(List<PbDocument> payments, String comment, UpdateModel model, String messageTemplate) {
		// Marked @Asynchronous, so when called through the bean's interface the container runs the
		// loop in the background and the caller polls the model or the Future.
		return processAll(payments, model, messageTemplate, p -> {
			confirmPayment(p, comment);
			return true;
		});
	}

	@Override
	@Asynchronous
	public Future<Void> rejectPayments(List<PbDocument> payments, String comment, UpdateModel model, String messageTemplate) {
		return processAll(payments, model, messageTemplate, p -> {
			rejectPayment(p, comment);
			return true;
		});
	}

	// ================================================================ participants

	private List<PbDocument> readDocs(String type) {
		// Every non-deleted document of the type with all its fields, filtered later in memory.
		return ejbDoc.find(type).where().state().ne("DELETED").readAllFields().getAll();
	}

	private List<PbDocument> readClients(ClientType type) {
		List<PbDocument> ret = new ArrayList<>();
		// A null type reads legal entities and natural persons; JUDICAL reads only legal entities;
		// IP and the other types read natural persons filtered by clientTypeMatches, which costs
		// one role query per person for IP.
		if (type == null || type == ClientType.JUDICAL)
			ret.addAll(readDocs(PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
		if (type != ClientType.JUDICAL)
			for (PbDocument client : readDocs(PreloanConfig.DOC_CODE_CLIENT))
				if (type == null || clientTypeMatches(client, type))
					ret.add(client);
		return ret;
	}

	private static String str(PbDocument doc, String field) {
		if (!doc.isValidFieldCode(field))
			return null;
		Object value = doc.get(field);
		// Field values of any kind are compared as text through toString; a missing field and a
		// null value both give null.
		return value == null ? null : value.toString();
	}

	private static AMLStatus amlStatus(PbDocument doc) {
		AMLStatus status = AMLStatus.obtainByCode(str(doc, "AMLStatus"));
		// A missing or unknown code counts as NODATA, so the result is never null and can always
		// be used as a key.
		return status == null ? AMLStatus.NODATA : status;
	}

	private static Integer score(PbDocument doc) {
		Object value = doc.isValidFieldCode("AMLScore") ? doc.get("AMLScore") : null;
		// Any numeric value is cut to an int; non-numbers and a missing field give null.
		return value instanceof Number ? ((Number) value).intValue() : null;
	}

	private boolean nameAndInnMatch(PbDocument doc, String name, String inn) {
		// The INN must equal the trimmed search text. The name is a case-insensitive substring
		// test on the FIO built by ejbUtility, so a search "ab" matches "XABY"; a document with no
		// FIO fails any non-empty name.
		if (!PbUtils.isStringEmpty(inn) && !inn.trim().equals(str(doc, "INN")))
			return false;
		String fio = ejbUtility.obtainFIO(doc);
		return PbUtils.isStringEmpty(name) || fio != null && fio.toUpperCase().contains(name.trim().toUpperCase());
	}

	private static boolean scoreMatches(PbDocument doc, List<AMLStatus> statuses, Integer min, Integer max, Date from, Date to) {
		if (statuses != null && !statuses.isEmpty() && !statuses.contains(amlStatus(doc)))
			return false;
		Integer score = score(doc);
		// The score bounds are inclusive and a document without a score fails once either bound is
		// set: with min 50 and max 80, 80 passes, 81 fails and null fails.
		if ((min != null || max != null) && (score == null || min != null && score < min || max != null && score > max))
			return false;
		Object date = doc.isValidFieldCode("AMLScoreDate") ? doc.get("AMLScoreDate") : null;
		// When a score-date bound is set, the AMLScoreDate value must be a Date inside the period;
		// otherwise the date is not checked.
		return from == null && to == null || date instanceof Date && inPeriod((Date) date, from, to);
	}

	private static boolean activityMatches(PbDocument doc, List<ClientActivityStatus> statuses) {
		if (statuses == null || statuses.isEmpty())
			return true;
		String status = str(doc, "ActivityStatus");
		// A missing activity status counts as ACTIVE; any other value must be the name of a
		// ClientActivityStatus constant, since Enum.valueOf throws for an unknown name.
		return statuses.contains(status == null ? ClientActivityStatus.ACTIVE : ClientActivityStatus.valueOf(status));
	}

	/** The ids of the participants of the payments (as client or receiver) dated in the period. */
	private Set<Long> participantsWithPayments(Date from, Date to) {
		Set<Long> ret = new HashSet<>();
		Map<String, String> receiverFields = ejbPaymentLogic.obtainReceiverFieldMap();
		// Online and post type lists are joined and passed through a LinkedHashSet, so a type in
		// both is read once and the order is kept.
		List<String> types = new ArrayList<>(ejbAMLLogic.obtainPaymentTypesForCheckOnline());
		types.addAll(ejbAMLLogic.obtainPaymentTypesForCheckPost());
		for (PbDocument payment : readPayments(new ArrayList<>(new LinkedHashSet<>(types)), null)) {
			if (inPeriod(payment.getDat(), from, to)) {
				// The set may gain null for payments missing the client or receiver field; it is
				// only used for contains checks.
				ret.add(longField(payment, "ClientId"));
				ret.add(longField(payment, receiverFields.get(payment.getType().getCode())));
			}
		}
		return ret;
	}

	@Override
	public List<AMLClientItem> findClients(AMLClientSearchParameters p) {
		// The payment-period filter applies as soon as either bound is set, with no separate flag;
		// a null set means no filter.
		Set<Long> withPayments = p.getDatePaymentToSearchFrom() != null || p.getDatePaymentToSearchTo() != null
				? participantsWithPayments(p.getDatePaymentToSearchFrom(), p.getDatePaymentToSearchTo())
				: null;
		List<AMLClientItem> ret = new ArrayList<>();
		for (PbDocument client : readClients(p.getClientType())) {
			if (!nameAndInnMatch(client, p.getName(), p.getInn())
					|| !scoreMatches(client, p.getListStatus(), p.getScoreMin(), p.getScoreMax(), p.getDateScoreFrom(),
							p.getDateScoreTo())
					|| !activityMatches(client, p.getListClientActivityStatus())
					|| withPayments != null && !withPayments.contains(client.getId())
					|| p.getRules() != null && !p.getRules().isEmpty() && !anyRule(client, p.getRules()))
				continue;
			// With roles given, the client must have a non-deleted document of at least one listed
			// role's type as a child.
			if (p.getListRoles() != null && !p.getListRoles().isEmpty()
					&& p.getListRoles().stream().noneMatch(role -> ejbDoc.find(ejbClientsLogic.obtainClientRoleDocumentCode(role))
							.where().state().ne("DELETED").and().parent().eq(client.getId()).exists()))
				continue;
			ret.add(new AMLClientItem(client, ejbUtility.obtainFIO(client), amlStatus(client), score(client)));
		}
		return ret;
	}

	/** Why the participant's INN is incorrect (the INN of a legal entity has 10 digits, of a person 12). */
	private Set<IncorrectReasonInn> incorrections(PbDocument doc, Map<String, Integer> innCounts) {
		Set<IncorrectReasonInn> ret = new LinkedHashSet<>();
		String inn = str(doc, "INN");
		// An empty INN yields no reasons at all, so the account checks are skipped for it too.
		if (PbUtils.isStringEmpty(inn))
			return ret;
		inn = inn.trim();
		boolean natural = PreloanConfig.DOC_CODE_CLIENT.equals(doc.getType().getCode());
		boolean judical = PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(doc.getType().getCode());
		// Counts come from the list being checked, so a duplicate is only found among documents of
		// that same search: an INN held by two clients of the chosen type gets DUPLICATE_INN on
		// both.
		if (innCounts.getOrDefault(inn, 0) > 1)
			ret.add(IncorrectReasonInn.DUPLICATE_INN);
		// A natural person needs 12 characters and a legal entity 10; for example a person with a
		// 10-digit INN gets WRONG_LENTH_PERSON_INN. Other document types get no length check.
		if (natural && inn.length() != 12)
			ret.add(IncorrectReasonInn.WRONG_LENTH_PERSON_INN);
		if (judical && inn.length() != 10)
			ret.add(IncorrectReasonInn.INCONSIST_INN_CLIENT_TYPES);
		// Each non-deleted Account under the participant is read with its Num field only; one
		// mismatched account is enough for INCONSIST_ACC_CLIENT_TYPES, and the set keeps the
		// reason once however many accounts match.
		for (PbDocument account : ejbDoc.find("Account").where().state().ne("DELETED").and().parent().eq(doc.getId())
				.readFields("Num").getAll()) {
			String num = str(account, "Num");
			if (num != null && (judical && ejbPaymentLogic.checkAccountIsIp(num) || natural && num.startsWith("40702")))
				ret.add(IncorrectReasonInn.INCONSIST_ACC_CLIENT_TYPES);
		}
		return ret;
	}

	private static Map<String, Integer> countInns(List<PbDocument> docs) {
		Map<String, Integer> ret = new HashMap<>();
		for (PbDocument doc : docs) {
			String inn = str(doc, "INN");
			if (!PbUtils.isStringEmpty(inn))
				ret.merge(inn.trim(), 1, Integer::sum);
		}
		return ret;
	}

	private static boolean hasReason(Set<IncorrectReasonInn> found, List<IncorrectReasonInn> wanted) {
		// No wanted reasons means any reason qualifies, but a participant with no reason found
		// never does.
		for (IncorrectReasonInn reason : found)
			if (wanted == null || wanted.isEmpty() || wanted.contains(reason))
				return true;
		return false;
	}

	@Override
	public List<AMLClientItem> obtainClientListWithIncorrections(AMLClientSearchParameters p) {
		List<PbDocument> clients = readClients(p.getClientType());
		Map<String, Integer> innCounts = countInns(clients);
		List<AMLClientItem> ret = new ArrayList<>();
		for (PbDocument client : clients)
			if (nameAndInnMatch(client, p.getName(), p.getInn()) && hasReason(incorrections(client, innCounts), p.getListReasons()))
				ret.add(new AMLClientItem(client, ejbUtility.obtainFIO(client), amlStatus(client), score(client)));
		return ret;
	}

	private Glossary dict(PbDocument doc, String field) {
		Long id = longField(doc, field);
		return id == null ? null : ejbGloss.find(id);
	}

	private AMLContragentItem contragentItem(PbDocument doc, PbDocument bankCorrRole) {
		// The check status comes from the bank-correspondent role when one is given, otherwise
		// from the participant itself; the other columns always come from the participant.
		return new AMLContragentItem(doc, ejbUtility.obtainFIO(doc), amlStatus(doc),
				dict(bankCorrRole != null ? bankCorrRole : doc, CHECK_STATUS), dict(doc, "Priority"), bankCorrRole);
	}

	/** The participant matches the filter; its check status is the one of statusDoc (a bank correspondent's client's role). */
	private boolean contragentMatches(PbDocument doc, PbDocument statusDoc, AMLContragentSearchParameters p, Set<Long> withPayments) {
		// All filters must hold; each one with a null or empty parameter passes.
		return nameAndInnMatch(doc, p.getName(), p.getInn())
				&& scoreMatches(doc, p.getListStatus(), p.getScoreMin(), p.getScoreMax(), p.getDateScoreFrom(), p.getDateScoreTo())
				&& (p.getResponsibleId() == null || p.getResponsibleId().equals(longField(doc, "AMLResponsible")))
				&& (p.getCheckStatusId() == null || p.getCheckStatusId().equals(longField(statusDoc, CHECK_STATUS)))
				&& (withPayments == null || withPayments.contains(doc.getId()))
				&& (p.getRules() == null || p.getRules().isEmpty() || anyRule(doc, p.getRules()));
	}

	private Set<Long> paymentsFilter(AMLContragentSearchParameters p) {
		// Unlike findClients, the payment-period filter here also needs DatePaymentImportant to be
		// TRUE; null means no filter.
		return Boolean.TRUE.equals(p.getDatePaymentImportant())
				&& (p.getDatePaymentToSearchFrom() != null || p.getDatePaymentToSearchTo() != null)
						? participantsWithPayments(p.getDatePaymentToSearchFrom(), p.getDatePaymentToSearchTo())
						: null;
	}

	@Override
	public List<AMLContragentItem> findContragents(AMLContragentSearchParameters p) {
		Set<Long> withPayments = paymentsFilter(p);
		List<AMLContragentItem> ret = new ArrayList<>();
		for (PbDocument doc : readDocs(CONTRAGENT))
			if (contragentMatches(doc, doc, p, withPayments))
				ret.add(contragentItem(doc, null));
		return ret;
	}

	@Override
	public List<AMLContragentItem> obtainContragentListWithIncorrectINN(AMLContragentSearchParameters p) {
		List<PbDocument> docs = readDocs(CONTRAGENT);
		Map<String, Integer> innCounts = countInns(docs);
		List<AMLContragentItem> ret = new ArrayList<>();
		for (PbDocument doc : docs)
			if (nameAndInnMatch(doc, p.getName(), p.getInn()) && hasReason(incorrections(doc, innCounts), p.getListReasons()))
				ret.add(contragentItem(doc, null));
		return ret;
	}

	private static boolean inIds(Long value, List<Long> ids) {
		// Null or empty ids mean no filter; otherwise a null field value matches only if the list
		// contains null.
		return ids == null || ids.isEmpty() || ids.contains(value);
	}

	private boolean deutscheMatches(PbDocument doc, AMLContragentSearchParameters p) {
		return activityMatches(doc, p.getListClientActivityStatus())
				&& (!p.isRussianNKO() || Boolean.TRUE.equals(doc.isValidFieldCode("RussianNKO") ? doc.get("RussianNKO") : null))
				&& (!p.isForeignNKO() || Boolean.TRUE.equals(doc.isValidFieldCode("ForeignNKO") ? doc.get("ForeignNKO") : null))
				&& inIds(longField(doc, "BankRiskLevel"), p.getBankRiskLevelId())
				&& (PbUtils.isStringEmpty(p.getBankRiskCriteria())
						|| Boolean.TRUE.equals(doc.isValidFieldCode(p.getBankRiskCriteria()) ? doc.get(p.getBankRiskCriteria()) : null))
				&& inIds(longField(doc, "KYCCheckStatus"), p.getKycCheckStatusId())
				&& inIds(longField(doc, "Priority"), p.getPriorityId());
	}

	@Override
	public List<AMLContragentItem> findContragentsDeutsche(AMLContragentSearchParameters p) {
		Set<Long> withPayments = paymentsFilter(p);
		// With searchClients TRUE every legal entity and natural person is searched instead of the
		// counterparty documents.
		List<PbDocument> docs = Boolean.TRUE.equals(p.getSearchClients()) ? readClients(null) : readDocs(CONTRAGENT);
		List<AMLContragentItem> ret = new ArrayList<>();
		for (PbDocument doc : docs)
			if (contragentMatches(doc, doc, p, withPayments) && deutscheMatches(doc, p))
				ret.add(contragentItem(doc, null));
		return ret;
	}

	@Override
	public List<AMLContragentItem> findDeutscheBankCorrespondentClient(AMLContragentSearchParameters p) {
		// Roles are grouped by their parent client id, so a client without a non-deleted role has
		// no entry and is skipped.
		Map<Long, List<PbDocument>> roles = ejbDoc.find("ClientBankCorrespondentRole").where().state().ne("DELETED")
				.readAllFields().getAllMapByParent();
		List<AMLContragentItem> ret = new ArrayList<>();
		for (PbDocument client : readClients(null)) {
			List<PbDocument> clientRoles = roles.get(client.getId());
			// The first role in the client's list supplies the check status for both the filter
			// and the row; no payment-period filter is applied here.
			if (clientRoles != null && contragentMatches(client, clientRoles.get(0), p, null) && deutscheMatches(client, p))
				ret.add(contragentItem(client, clientRoles.get(0)));
		}
		return ret;
	}

	@Override
	public List<AMLPaymentPurposeClientItem> findPaymentPurposeClients(AMLPaymentPurposeSearchParameters p) {
		List<String> types = new ArrayList<>(ejbAMLLogic.obtainPaymentTypesForCheckOnline());
		types.addAll(ejbAMLLogic.obtainPaymentTypesForCheckPost());
		// The LinkedHashMap keeps clients in the order of their first matching payment, and each
		// value counts their matching payments: three matching payments of client 7 give 7 → 3.
		Map<Long, Integer> counts = new LinkedHashMap<>();
		for (PbDocument payment : readPayments(new ArrayList<>(new LinkedHashSet<>(types)), null)) {
			// The period filter applies only when DatePaymentImportant is TRUE; the purpose is a
			// trimmed, case-insensitive substring test, and payments without a purpose fail any
			// purpose search.
			if (Boolean.TRUE.equals(p.getDatePaymentImportant()) && !inPeriod(payment.getDat(), p.getDatePaymentFrom(), p.getDatePaymentTo()))
				continue;
			String purpose = str(payment, "Purpose");
			if (!PbUtils.isStringEmpty(p.getPurpose()) && (purpose == null || !purpose.toUpperCase().contains(p.getPurpose().trim().toUpperCase())))
				continue;
			Long clientId = longField(payment, "ClientId");
			if (clientId != null)
				counts.merge(clientId, 1, Integer::sum);
		}
		List<AMLPaymentPurposeClientItem> ret = new ArrayList<>();
		Map<Long, PbDocument> clients = loadDocs(counts.keySet());
		for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
			PbDocument client = clients.get(entry.getKey());
			// Name, INN and client type are tested only after counting, so clients that fail still
			// had their payments read; a client id that loads no document is dropped.
			if (client != null && nameAndInnMatch(client, p.getName(), p.getInn())
					&& (p.getClientType() == null || clientTypeMatches(client, p.getClientType())))
				ret.add(new AMLPaymentPurposeClientItem(client, ejbUtility.obtainFIO(client), entry.getValue()));
		}
		return ret;
	}

	@Override
	public Set<String> getPossibleContragentNextStatusCodes(String statusCode) {
		Set<String> ret = new LinkedHashSet<>();
		// With no current status every active status of the glossary is offered; otherwise the
		// NextStatuses additional field is read as a comma-separated list, so "A, B,," gives {A,
		// B}, and a missing value gives an empty set.
		if (statusCode == null) {
			for (Glossary status : ejbGloss.findAllActive(CONTRAGENT_STATUSES))
				ret.add(status.getCode());
		} else {
			Object next = ejbGloss.obtainAddFieldValueOrNull(CONTRAGENT_STATUSES, statusCode, "NextStatuses");
			if (next != null)
				for (String code : next.toString().split(","))
					if (!code.trim().isEmpty())
						ret.add(code.trim());
		}
		return ret;
	}

	private void saveWithReason(PbDocument doc, String reason) {
		// The document is saved by moving it to its own state code first; a non-empty reason then
		// becomes a Comment child document, created with the reason and moved to FINISHED.
		ejbWorkFlow.moveState(doc, doc.getState().getCode(), null);
		if (!PbUtils.isStringEmpty(reason)) {
			Map<String, Object> values = new HashMap<>();
			values.put("Comment", reason);
			ejbWorkFlow.moveState(ejbDoc.initiate("Comment", doc.getId(), values), "FINISHED", null);
		}
	}

	@Override
	public void saveContragent(PbDocument contragent, PbDocument role, String reason, PbDocument bankCorrClientRole,
			String bankCorrReason) {
		// The counterparty and its bank-correspondent client role each get their own reason
		// comment, while the role document is only saved. Null roles are skipped.
		saveWithReason(contragent, reason);
		if (role != null)
			ejbWorkFlow.moveState(role, role.getState().getCode(), null);
		if (bankCorrClientRole != null)
			saveWithReason(bankCorrClientRole, bankCorrReason);
	}

	// ================================================================ statistics

	/** The history of the field of the documents that changed it in the period (null bounds are open). */
	private Set<AMLFieldChangeHistoryItem> histories(List<PbDocument> docs, String field, Date from, Date to) {
		Set<AMLFieldChangeHistoryItem> ret = new LinkedHashSet<>();
		// The upper bound is stretched to the last millisecond of its day, so changes made on the
		// "to" date count, while the lower bound is compared as given.
		Timestamp end = to == null ? null : PbUtils.obtainLastMilliSecondOfDay(to);
		for (PbDocument doc : docs) {
			if (!doc.isValidFieldCode(field))
				continue;
			NavigableMap<Timestamp, PbDocumentField> history = ejbDoc.obtainFieldChangeHistory(doc, field);
			Map<Timestamp, Object> values = new LinkedHashMap<>();
			boolean inPeriod = false;
			// The whole history is copied into the item, not just the changes in the period; a
			// document is kept when at least one change falls in the period. Documents without the
			// field are skipped.
			for (Map.Entry<Timestamp, PbDocumentField> entry : history.entrySet()) {
				values.put(entry.getKey(), entry.getValue().obtainValue());
				inPeriod |= (from == null || !entry.getKey().before(from)) && (end == null || !entry.getKey().after(end));
			}
			if (inPeriod)
				ret.add(new AMLFieldChangeHistoryItem(doc.getId(), values));
		}
		return ret;
	}

	/** The codes of the statuses the item took in the period. */
	private Set<String> statusesTaken(AMLFieldChangeHistoryItem item, Date from, Date to) {
		Set<String> ret = new HashSet<>();
		// Only changes within the period count, using the same bounds as histories. Values that
		// are not Long ids, such as cleared nulls, are skipped; the rest are turned into glossary
		// codes.
		Timestamp end = to == null ? null : PbUtils.obtainLastMilliSecondOfDay(to);
		for (Map.Entry<Timestamp, Object> entry : item.getFieldHistory().entrySet())
			if (entry.getValue() instanceof Long && (from == null || !entry.getKey().before(from))
					&& (end == null || !entry.getKey().after(end)))
				ret.add(ejbGloss.find((Long) entry.getValue()).getCode());
		return ret;
	}

	@Override
	public List<AMLPaymentStatisticItem> findPaymentsInPeriodByStatus(AMLStatisticSearchParameters params, boolean online,
			String[] statusCodes) {
		// The online flag chooses the types, the field and the glossary together.
		List<String> types = online ? ejbAMLLogic.obtainPaymentTypesForCheckOnline() : ejbAMLLogic.obtainPaymentTypesForCheckPost();
		String field = online ? CHECK_STATUS : POST_CHECK_STATUS;
		String glossary = online ? "AMLPaymentStatus" : "AMLPaymentPostStatus";
		Set<AMLFieldChangeHistoryItem> items = histories(readPayments(types, null), field, params.getDateFrom(), params.getDateTo());
		// the statuses a payment took are read once, whatever the number of codes asked
		Map<AMLFieldChangeHistoryItem, Set<String>> taken = new HashMap<>();
		List<AMLPaymentStatisticItem> ret = new ArrayList<>();
		for (String code : statusCodes) {
			// Codes that the glossary does not know give no row, so the result can hold fewer rows
			// than codes were asked for.
			Glossary status = ejbGloss.findOrNull(glossary, code);
			if (status == null)
				continue;
			Set<AMLFieldChangeHistoryItem> payments = new LinkedHashSet<>();
			for (AMLFieldChangeHistoryItem item : items)
				if (taken.computeIfAbsent(item, i -> statusesTaken(i, params.getDateFrom(), params.getDateTo())).contains(code))
					payments.add(item);
			ret.add(new AMLPaymentStatisticItem(status, status.getVisibleValue(), payments));
		}
		return ret;
	}

	/** The payments of each type that changed their status in the period, by the statuses they took. */
	private List<AMLControlOperationStatisticItem> controlStatistic(List<String> types, String field,
			AMLStatisticSearchParameters params) {
		List<AMLControlOperationStatisticItem> ret = new ArrayList<>();
		for (String type : types) {
			// One row for every type, even with no payments. A payment that took several statuses
			// in the period lands in several lists; REJECTED and WAITDOCS both go to the
			// additional-check list.
			AMLControlOperationStatisticItem row = new AMLControlOperationStatisticItem(type,
					ejbDocType.find(type).getVisibleValue(), "STOPPED", "APPROVED", "REJECTED", "CHECKED");
			for (AMLFieldChangeHistoryItem item : histories(readPayments(Collections.singletonList(type), null), field,
					params.getDateFrom(), params.getDateTo())) {
				Set<String> taken = statusesTaken(item, params.getDateFrom(), params.getDateTo());
				if (taken.contains("STOPPED"))
					row.getLstOnCheck().add(item);
				if (taken.contains("APPROVED"))
					row.getLstChecked().add(item);
				if (taken.contains("REJECTED") || taken.contains("WAITDOCS"))
					row.getLstAdditionalCheck().add(item);
				if (taken.contains("CHECKED"))
					row.getLstNoNeedCheck().add(item);
			}
			ret.add(row);
		}
		return ret;
	}

	@Override
	public List<AMLControlOperationStatisticItem> findPaymentsInPeriod(AMLStatisticSearchParameters params, boolean online) {
		return online ? controlStatistic(ejbAMLLogic.obtainPaymentTypesForCheckOnline(), CHECK_STATUS, params)
				: controlStatistic(ejbAMLLogic.obtainPaymentTypesForCheckPost(), POST_CHECK_STATUS, params);
	}

	@Override
	public List<AMLControlOperationStatisticItem> findCheckCashPaymentsForAnalytic(AMLStatisticSearchParameters params) {
		return controlStatistic(ejbAMLLogic.obtainCashPaymentTypesForCheck(), CHECK_STATUS, params);
	}

	@Override
	public List<AMLControlOperationStatisticItem> findFinTransBankCorrespondentForAnalitic(AMLStatisticSearchParameters params) {
		return controlStatistic(ejbAMLLogic.obtainPaymentBankCorrespondentTypes(), CHECK_STATUS, params);
	}

	private List<AMLPaymentItem> itemsOf(Set<AMLFieldChangeHistoryItem> payments, String statusField,
			Map<Long, AMLPaymentItem> cache) {
		// The cache is shared between calls by the caller. Only payments not yet in it are loaded
		// and turned into rows, and each new row is stored in it by payment id.
		List<Long> missing = new ArrayList<>();
		for (AMLFieldChangeHistoryItem item : payments)
			if (!cache.containsKey(item.getPaymentId()))
				missing.add(item.getPaymentId());
		if (!missing.isEmpty())
			for (AMLPaymentItem item : toItems(new ArrayList<>(loadDocs(missing).values()), statusField))
				cache.put(item.getDoc().getId(), item);
		List<AMLPaymentItem> ret = new ArrayList<>();
		// Rows follow the order of the given set; a payment whose document could not be loaded has
		// no cache entry and is left out.
		for (AMLFieldChangeHistoryItem item : payments)
			if (cache.containsKey(item.getPaymentId()))
				ret.add(cache.get(item.getPaymentId()));
		return ret;
	}

	@Override
	public List<AMLPaymentItem> findPaymentsByPaymentItems(Set<AMLFieldChangeHistoryItem> payments, boolean online,
			Boolean withRules, Map<Long, AMLPaymentItem> cache) {
		// The online flag only chooses the status field shown in the rows.
		return itemsOf(payments, online ? CHECK_STATUS : POST_CHECK_STATUS, cache);
	}

	@Override
	public List<AMLPaymentItem> findCheckCashPaymentsByPaymentItem(Set<AMLFieldChangeHistoryItem> payments, Boolean withRules,
			Map<Long, AMLPaymentItem> cache) {
		return itemsOf(payments, CHECK_STATUS, cache);
	}

	@Override
	public List<AMLPaymentItem> findFinTransBankCorrespondentByPaymentItem(Set<AMLFieldChangeHistoryItem> payments,
			Boolean withRules, Map<Long, AMLPaymentItem> cache) {
		return itemsOf(payments, CHECK_STATUS, cache);
	}

	/**
	 * The participants by their AML status, by the check statuses they took in the period (glossaries
	 * AMLContragentCheckStatus, AMLClientCheckStatus): a check required, passed, not passed, not required.
	 */
	private List<AMLContragentStatisticItem> participantStatistic(List<PbDocument> docs, AMLStatisticSearchParameters params) {
		// Every AMLStatus gets a row, in declaration order, even with no participants, and
		// amlStatus never returns null, so the row lookup below always finds one.
		Map<AMLStatus, AMLContragentStatisticItem> rows = new LinkedHashMap<>();
		for (AMLStatus status : AMLStatus.values())
			rows.put(status, new AMLContragentStatisticItem(status.getCode(), status.getVisibleValue()));
		Map<Long, PbDocument> byId = new HashMap<>();
		for (PbDocument doc : docs)
			byId.put(doc.getId(), doc);
		for (AMLFieldChangeHistoryItem item : histories(docs, CHECK_STATUS, params.getDateFrom(), params.getDateTo())) {
			// Here the history item's payment id holds the participant's id, as histories fills it
			// with the document id whatever the document is.
			PbDocument doc = byId.get(item.getPaymentId());
			AMLContragentStatisticItem row = rows.get(amlStatus(doc));
			AMLContragentItem contragent = contragentItem(doc, null);
			// A participant that took several check statuses in the period appears in several
			// lists of its row.
			Set<String> taken = statusesTaken(item, params.getDateFrom(), params.getDateTo());
			if (taken.contains("UserCheckRequired"))
				row.getLstOnCheck().add(contragent);
			if (taken.contains("UserCheckPassed"))
				row.getLstChecked().add(contragent);
			if (taken.contains("UserCheckNotPassed"))
				row.getLstAdditionalCheck().add(contragent);
			if (taken.contains("UserCheckNotRequired"))
				row.getLstNoNeedCheck().add(contragent);
		}
		return new ArrayList<>(rows.values());
	}

	@Override
	public List<AMLContragentStatisticItem> findContragentForAnalytic(AMLStatisticSearchParameters params) {
		return participantStatistic(readDocs(CONTRAGENT), params);
	}

	@Override
	public List<AMLContragentStatisticItem> findClientsForAnalytic(AMLStatisticSearchParameters params, ClientType clientType) {
		return participantStatistic(readClients(clientType), params);
	}

	@Override
	public List<AMLContragentStatisticItem> findCorrespondentsClientsForAnalytic(AMLStatisticSearchParameters params) {
		// Only the keys of the map are used: the ids of clients that are the parent of at least
		// one non-deleted bank-correspondent role.
		Set<Long> withRole = ejbDoc.find("ClientBankCorrespondentRole").where().state().ne("DELETED").getAllMapByParent().keySet();
		List<PbDocument> clients = new ArrayList<>();
		for (PbDocument client : readClients(null))
			if (withRole.contains(client.getId()))
				clients.add(client);
		return participantStatistic(clients, params);
	}
}
