package ru.welvatec.collection.schema1;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentFieldDescription;

/**
 * The logic of debt collection over the documents. A debt is a credit document (PreloanConfig.DOC_CODE_CREDIT);
 * its clients are tied to it by its CreditClientConnector children (IdClient, Status of glossary ZAYAVSTAT:
 * 0Zaem borrower, 1Sozaem co-borrower, 2Poruchitel guarantor, 5Zalog pledger). Its balances are its
 * CollectionSaldo children, its payments CollectionPayment, its schedule CollectionGraphPayment. A legal case
 * (CollectionLegalCase, or CollectionAddLegalCase for a non-property claim) may join several debts: each debt
 * has a LegalCaseDebtConnector child per case (IdLegalCase) and per instance of the case it takes part in
 * (IdInstance). Instances are the case's children, bailiff executions are the case's children too and
 * name their instance (IdInstance). Field lists may be field codes or descriptions, null meaning every
 * field. State code arrays: null includes every state; excluded ones are left out.
 */
@Local
public interface CollectionGeneralLogic {

	/** The borrower (status 0Zaem) of the debt, with the fields; null when it has none. */
	PbDocument findZaemschik(PbDocument debt, List<?> fields);

	/** The co-borrowers (1Sozaem) of the debt. */
	List<PbDocument> findSoZaemschiks(PbDocument debt, List<?> fields);

	/** The guarantors (2Poruchitel) of the debt. */
	List<PbDocument> findPoruchitels(PbDocument debt, List<?> fields);

	/** Every client tied to the debt. */
	List<PbDocument> findClients(PbDocument debt, List<?> fields);

	/** Every client tied to the debt, the borrower first. */
	List<PbDocument> findAllClients(PbDocument debt, List<?> fields);

	/** The clients of the debt but the borrower, each with its status, connectors and groups. */
	List<CoDebitor> findCoDebitors(PbDocument debt);

	/** The debts (not DELETED) the client is tied to; only those it borrowed when onlyAsBorrower. */
	List<PbDocument> findDebts(PbDocument client, List<?> fields, boolean onlyAsBorrower);

	/** As findDebts, of the debts in the states given (any when null) but not in the excluded ones. */
	List<PbDocument> findDebts(PbDocument client, String[] includeStateCodes, String[] excludeStateCodes, String[] fields,
			boolean onlyAsBorrower);

	/** The client's representatives (PrelUrLicRepresentative children not DELETED) with the fields. */
	List<PbDocument> obtainClientJudicalRepresentatives(PbDocument client, String[] fieldCodes);

	/** The property pledged for the debt (PropertyDebtConnector children of the debt). */
	List<PbDocument> findProperty(PbDocument debt, List<?> fields);

	/**
	 * Contacts (children of the debt, or of the client when no debt is given) of the types given as keys,
	 * each read with the fields of its type; in the states (codes) given, or in any but DELETED when null.
	 */
	List<PbDocument> findContacts(PbDocument client, PbDocument debt, Map<String, List<PbDocumentFieldDescription>> typesAndFields,
			Set<String> stateCodes);

	/** The debts a contact is about: the debt it belongs to, if any. */
	List<Long> obtainContactIdDebtList(Long contactId);

	/** The client's employer connector (EmployerConnector) not DELETED; a new one when it has none. */
	PbDocument obtainActiveJobConnector(PbDocument client);

	/** Unties the client from the debt: its connectors to the debt move to DELETED. */
	void removeClientFromDebt(Long debtId, Long clientId, boolean automat);

	/** True when the client must be shown marked (the client is dead). */
	Boolean needMarkClient(PbDocument client);

	/** Why the client is marked. */
	String getMarkedClientDescr(CoDebitor client);

	/** Whether the group segmentation of clients is used (general option USECLIENTGROUPSEGMENTATION). */
	Boolean obtainUseClientGroupSegmentation();

	/** The debt's fields that name a responsible user (the fields Responsible...). */
	List<String> obtainListResponsibleFieldCodes();

	/** The field of the document that names its responsible user. */
	String obtainResponsibleFieldCode(PbDocument doc);

	/** Codes of the positions (glossary USERPOSITION) whose users may be responsible for debts (general option COLLECTIONPOSITIONS). */
	List<String> obtainListResponsiblePositions();

	/**
	 * Ids of the positions whose users may be chosen: those named in the parameter (codes separated by
	 * commas) or, when it is empty, those of obtainListResponsiblePositions; every position when none is named.
	 */
	Set<Long> obtainPermissibleResponsiblePositions(String filterParameter);

	/** True when the current user may take the task: the document it leads to is not his and he may change it. */
	Boolean canTakeTask(PbDocument task, PbDocument doc);

	/** The errors that forbid the new debt to move to the state (empty when none). */
	List<String> validateDebt(PbDocument debt, PbDocument mainDebitor, List<CoDebitor> coDebitors, String stateCode);

	/** The documents missing from the scans of the debt and its borrower for the move to the state. */
	List<String> validateScans(PbDocument debt, PbDocument mainDebitor, String stateCode);

	/** True when the debt may go to court; else the reasons are added to the description. */
	Boolean canCourtPreparaion(PbDocument client, PbDocument debt, Date date, List<String> description);

	/** The sum of the balance's parts (Loan, Interest, Fines, Comission, Duty). */
	BigDecimal calcSaldoTotal(PbDocument saldo);

	/** The field of the debt's last finished balance on or before the date (the last one when null); zero when none. */
	BigDecimal obtainSaldoField(PbDocument debt, Date date, String fieldCode);

	BigDecimal obtainDebtSaldoSum(PbDocument debt, Date date);

	BigDecimal obtainDebtSaldoSumLoan(PbDocument debt, Date date);

	BigDecimal obtainDebtSaldoSumInterest(PbDocument debt, Date date);

	BigDecimal obtainDebtSaldoSumComission(PbDocument debt, Date date);

	/**
	 * The date of the last non-zero total balance; with fromStart, the date the last run of non-zero balances
	 * began (when the current overdue formed). Null when every balance is zero.
	 */
	java.sql.Date findDatLastNonZeroSaldo(PbDocument debt, boolean fromStart);

	/** True when the whole loan counts as overdue at the date: the contract's term is over. */
	Boolean considerLoanSaldoAsOverdue(PbDocument debt, Date date);

	/** The contract's end: its date plus its term (months); null when either is unknown. */
	java.sql.Date obtainDateEndDog(Long debtId);

	/** The first scheduled payment (not DELETED) after the server date; null when none. */
	PbDocument findNextGraphPayment(PbDocument debt);

	/** The debt's payments dated from..to, as PbDocumentController.findChildren finds them. */
	List<PbDocument> findPayments(PbDocument debt, Date from, Date to, String[] fieldCodes, String[] includeStateCodes,
			DocDateSearchType dateSearchType, boolean checkAccess, boolean readAllFields);

	/** The legal cases the debt is joined to, oldest first, read with the fields. */
	List<PbDocument> obtainLegalCaseList(Long debtId, String[] includeStateCodes, String[] excludeStateCodes, String[] fieldCodes);

	/** The additional legal cases (non-property claims) of the debt. */
	List<PbDocument> obtainAdditionalLegalCaseList(Long debtId, String[] includeStateCodes, String[] excludeStateCodes,
			String[] fieldCodes);

	/** The instances of the case (of every case of the debt when null) that the debt (any when null) takes part in. */
	List<PbDocument> obtainInstanceList(Long legalCaseId, Long debtId, String[] includeStateCodes, String[] excludeStateCodes,
			boolean readAllFields);

	List<PbDocument> obtainAdditionalInstanceList(Long legalCaseId, Long debtId, String[] includeStateCodes,
			String[] excludeStateCodes, boolean readAllFields);

	/** The bailiff executions of the debt's legal cases (and of its additional ones when withAdditional). */
	List<PbDocument> obtainExecutionList(Long debtId, String[] includeStateCodes, String[] excludeStateCodes,
			String[] fieldCodes, boolean checkAccess, boolean withAdditional);

	/** A new legal case in the state with its first instance (when instance values are given), joined by the debts. */
	PbDocument createAndAttachDebtToLegalCase(List<Long> debtIds, Map<String, Object> fldValues,
			Map<String, Object> fldInstanceValues, String stateCode);

	PbDocument createAndAttachDebtToLegalCase(Long debtId, Map<String, Object> fldValues, Map<String, Object> fldInstanceValues,
			String stateCode);

	/** A new additional legal case (non-property claim) of the debt, with its first instance. */
	PbDocument createAndAttachDebtToAdditionalLegalCase(Long debtId, Map<String, Object> fldValues,
			Map<String, Object> fldInstanceValues, String stateCode);

	/** The state a bailiff execution goes to next: ACTIVE from CREATED or CORRECT, FINISHED from ACTIVE; else null. */
	String obtainNextStateCodeExecution(PbDocument execution);

	/** The name of the execution's next step (the next state's name); "" when none. */
	String obtainActionNameExecution(PbDocument execution);

	/** The state a loan action (restructuring request...) goes to when approved: APPROVED from CREATED or CORRECT; else null. */
	String obtainNextStateCodeLoanAction(PbDocument loanAction);

	String obtainActionNameLoanAction(PbDocument loanAction);

	/** Refreshes the clients from the core banking system (ABS); returns them as stored. */
	List<PbDocument> updateClientsABS(List<PbDocument> clients);

	/** Refreshes the loans from the core banking system at the date. */
	void updateLoansABS(List<PbDocument> debts, Date date);

	/** A paper form of the debt (claim, court order...) made by the core banking system, stored as a file of the debt. */
	MultiMedia obtainAbsPaperForm(PbDocument debt, String formType, Long userId, Date date);

	/** Sends a failed request to the bailiff service (CheckFSSP in ERROR) again. */
	void resendFSSPRequest(PbDocument check);

	/** Refreshes from the core banking system the loan of the contract number (NOMDOG); an error when there is no such loan. */
	void updateLoanABS(String nomDog, Date date);

	/** True when the debt (not deleted nor in a terminal state) may join the legal case (any case when null) it has not joined. */
	Boolean canAttachDebtToLegalCase(Long legalCaseId, PbDocument debt);

	/** Joins the debt to the legal case and to the case's instances given (LegalCaseDebtConnector children of the debt). */
	void attachDebtToLegalCase(Long legalCaseId, Long debtId, List<Long> instanceIds);

	/** The legal cases (not DELETED) of the other debts of the debt's clients that the debt has not joined, with the fields. */
	List<PbDocument> obtainLegalCaseForAttachList(PbDocument debt, String[] fieldCodes);

	/** The clients of the debt, whose bankruptcy the legal case may be the petition for. */
	List<PbDocument> obtainListClientsForBankruptcy(PbDocument legalCase, PbDocument debt);

	/** A petition for each client, marked when the legal case names the client as the bankrupt (BankruptId). */
	List<ru.welvatec.collection.TemporalEntity.BankruptcyPetition> obtainListBankruptcyPetition(PbDocument legalCase,
			List<PbDocument> clients);
}
