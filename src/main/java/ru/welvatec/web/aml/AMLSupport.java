package ru.welvatec.web.aml;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLCheckPaymentType;
import ru.welvatec.clients.ClientType;
import ru.welvatec.general.UpdateModel;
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

/**
 * The lists of the AML screens (payments under check, clients, counterparties, their statistics)
 * and the officer's decisions on payments and participants.
 */
@Local
public interface AMLSupport {

	// ------------------------------------------------ payment lists

	List<AMLPaymentItem> findOnlineCheckPayment(AMLPaymentSearchParameters params);

	List<AMLPaymentItem> findOfflineCheckPayment(AMLPaymentSearchParameters params);

	List<AMLPaymentItem> findCheckCashPayments(AMLPaymentSearchParameters params);

	List<AMLPaymentItem> findBankCorrespondentPayment(AMLPaymentSearchParameters params);

	/** Incoming payments in the states of a failed search of their participants. */
	List<AMLPaymentItem> findIncomingErrorPayment(AMLPaymentSearchParameters params);

	/** The client's payments dated in the period (any date when null) whose status may be confirmed. */
	List<PbDocument> findPaymentsToConfirmOnline(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findPaymentsToRejectOnline(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findPaymentsToConfirmPost(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findPaymentsToRejectPost(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findPaymentsToConfirmCash(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findPaymentsToRejectCash(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findBankCorrespondentPaymentsToConfirm(Long clientId, Date dateFrom, Date dateTo);

	List<PbDocument> findBankCorrespondentPaymentsToReject(Long clientId, Date dateFrom, Date dateTo);

	Set<String> obtainStatusCodesToConfirmOnline();

	Set<String> obtainStatusCodesToRejectOnline();

	Set<String> obtainStatusCodesToConfirmPost();

	Set<String> obtainStatusCodesToRejectPost();

	Set<String> obtainStatusCodesToConfirmCash();

	Set<String> obtainStatusCodesToRejectCash();

	Set<String> obtainStatusCodesToConfirmBankCorrespondentPayment();

	Set<String> obtainStatusCodesToRejectBankCorrespondentPayment();

	// ------------------------------------------------ decisions on payments

	/** The status a confirmed payment gets (APPROVED, or CHECKED after execution). */
	String obtainStatusCodeConfirmed(PbDocument payment);

	String obtainStatusCodeRejected(PbDocument payment);

	/** The name of the status the confirmation gives; null when the glossary has no such status. */
	String obtainNameActionConfirm(PbDocument payment);

	String obtainNameActionReject(PbDocument payment);

	String obtainNameActionConfirmDefault(AMLCheckPaymentType checkType);

	String obtainNameActionRejectDefault(AMLCheckPaymentType checkType);

	/** Sets the status (code of the field's glossary) of the payment by the current user and saves it. */
	void changePaymentStatus(PbDocument payment, String statusCode, String statusFieldCode);

	/** Clears the check's result and the status of the payment and saves it. */
	void clearPaymentStatus(PbDocument payment, String checkFieldCode, String statusFieldCode);

	void confirmPayment(PbDocument payment, String comment);

	void rejectPayment(PbDocument payment, String comment);

	/** Confirms the payment and marks the client respectable. */
	void confirmPaymentAndMarkClient(PbDocument payment, String comment, PbDocument client);

	/** Rejects the payment and marks the client suspicious. */
	void rejectPaymentAndMarkClient(PbDocument payment, String comment, PbDocument client);

	/** Confirms the payments in the background, counting them in the model. */
	Future<Void> confirmPayments(List<PbDocument> payments, String comment, UpdateModel model, String messageTemplate);

	Future<Void> rejectPayments(List<PbDocument> payments, String comment, UpdateModel model, String messageTemplate);

	// ------------------------------------------------ participants

	List<AMLClientItem> findClients(AMLClientSearchParameters params);

	/** The clients whose INN is incorrect for one of the reasons of the filter. */
	List<AMLClientItem> obtainClientListWithIncorrections(AMLClientSearchParameters params);

	List<AMLContragentItem> findContragents(AMLContragentSearchParameters params);

	List<AMLContragentItem> obtainContragentListWithIncorrectINN(AMLContragentSearchParameters params);

	/** Counterparties (or, with searchClients, clients) by the filter of the German scheme. */
	List<AMLContragentItem> findContragentsDeutsche(AMLContragentSearchParameters params);

	/** Clients with a role of a correspondent bank's client. */
	List<AMLContragentItem> findDeutscheBankCorrespondentClient(AMLContragentSearchParameters params);

	List<AMLPaymentPurposeClientItem> findPaymentPurposeClients(AMLPaymentPurposeSearchParameters params);

	/** The check statuses a participant may move to from the status (glossary AMLContragentCheckStatus). */
	Set<String> getPossibleContragentNextStatusCodes(String statusCode);

	/** Saves the counterparty, its role documents and the reasons of their status changes. */
	void saveContragent(PbDocument contragent, PbDocument role, String reason, PbDocument bankCorrClientRole,
			String bankCorrReason);

	// ------------------------------------------------ statistics

	List<AMLPaymentStatisticItem> findPaymentsInPeriodByStatus(AMLStatisticSearchParameters params, boolean online,
			String[] statusCodes);

	List<AMLControlOperationStatisticItem> findPaymentsInPeriod(AMLStatisticSearchParameters params, boolean online);

	List<AMLControlOperationStatisticItem> findCheckCashPaymentsForAnalytic(AMLStatisticSearchParameters params);

	List<AMLControlOperationStatisticItem> findFinTransBankCorrespondentForAnalitic(AMLStatisticSearchParameters params);

	List<AMLPaymentItem> findPaymentsByPaymentItems(Set<AMLFieldChangeHistoryItem> payments, boolean online,
			Boolean withRules, Map<Long, AMLPaymentItem> cache);

	List<AMLPaymentItem> findCheckCashPaymentsByPaymentItem(Set<AMLFieldChangeHistoryItem> payments, Boolean withRules,
			Map<Long, AMLPaymentItem> cache);

	List<AMLPaymentItem> findFinTransBankCorrespondentByPaymentItem(Set<AMLFieldChangeHistoryItem> payments,
			Boolean withRules, Map<Long, AMLPaymentItem> cache);

	List<AMLContragentStatisticItem> findContragentForAnalytic(AMLStatisticSearchParameters params);

	List<AMLContragentStatisticItem> findClientsForAnalytic(AMLStatisticSearchParameters params, ClientType clientType);

	List<AMLContragentStatisticItem> findCorrespondentsClientsForAnalytic(AMLStatisticSearchParameters params);
}
