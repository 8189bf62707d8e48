package ru.welvatec.collection.schema1.DataCtrl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.ClientType;
import ru.welvatec.collection.schema1.TemporalEntity.BailiffItem;
import ru.welvatec.collection.schema1.TemporalEntity.BailiffOfficeItem;
import ru.welvatec.collection.schema1.TemporalEntity.ClientItem;
import ru.welvatec.collection.schema1.TemporalEntity.ColPaymentItem;
import ru.welvatec.collection.schema1.TemporalEntity.ColTaskExecutionItem;
import ru.welvatec.collection.schema1.TemporalEntity.ContactItem;
import ru.welvatec.collection.schema1.TemporalEntity.CourtItem;
import ru.welvatec.collection.schema1.TemporalEntity.DebtCollectionItem;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.collection.schema1.TemporalEntity.EmployerItem;
import ru.welvatec.collection.schema1.TemporalEntity.FSSPRequestItem;
import ru.welvatec.collection.schema1.TemporalEntity.JudgeItem;
import ru.welvatec.collection.schema1.TemporalEntity.PaymentWithContactItem;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.general.TemporalEntity.LetterItem;
import ru.welvatec.web.general.TemporalEntity.TaskItem;

/**
 * The tables of the collection screens (schema 01), read from the documents the current user may read.
 * Contacts (CollectionPhoneCall, CollectionVisit...) are planned in state PLAN and done in FINISHED; a
 * document's responsible user is its field Responsible.
 */
@Local
public interface CollectionBrowse01 {

	/** The debts matching the filter. */
	List<DebtItem> findDebts(DebtSearchParameters01 filter);

	/** The debts matching the filter that are overdue today (positive total balance). */
	List<DebtItem> findOverduePaymentsDebts(DebtSearchParameters01 filter);

	/** The clients (persons and legal entities) matching the filter; only those not DELETED when active. */
	List<ClientItem> findClients(DebtSearchParameters01 filter);

	/** The clients matching the filter whose debtor role is marked bankrupt. */
	List<ClientItem> listBankrupts(DebtSearchParameters01 filter);

	/** The requests to the bailiff service (CheckFSSP) matching the filter (its states are CheckFSSP states). */
	List<FSSPRequestItem> findFSSPRequests(DebtSearchParameters01 filter);

	/** The planned events of the current user (contacts, promises, letters...), each about its debt or client. */
	List<TaskItem> findAllTasks();

	/** The letters planned to be sent (CollectionLetter in PLAN). */
	List<LetterItem> findLettersToSend();

	List<CourtItem> findCourts();

	/** The judges of the court (CollectionJudge whose IdCourt is the court). */
	List<JudgeItem> listJudges(PbDocument court);

	List<BailiffOfficeItem> findBailiffOffice();

	/** The bailiffs of the office (CollectionBailiff whose IdBailiffOffice is the office). */
	List<BailiffItem> listBailiff(PbDocument office);

	/** The employers (legal entities not DELETED). */
	List<EmployerItem> findEmployers();

	/** Phone calls and visits of the user (every user when null) dated in the period, planned, done or both. */
	List<ContactItem> listContactsHuman(Long userId, Date datFrom, Date datTo, PlanOrFact planOrFact);

	/**
	 * Contacts of the types (phone calls and visits when none) of the user in the period, planned, done or
	 * both, only the overdue planned ones when onlyOverdue, of debts of the subdivisions and client types.
	 */
	List<ColTaskExecutionItem> listTasksExecution(Long userId, Date datFrom, Date datTo, PlanOrFact planOrFact,
			List<Long> listSubdivisionId, List<Long> listTypeId, Boolean onlyOverdue, List<ClientType> listClientType);

	/**
	 * Payments (CollectionPayment) in the period of at least sumMin: the planned ones (PENDING, to be confirmed), the
	 * actual ones (FINISHED) or both; of debts of the responsible, the subdivision and client types.
	 */
	List<ColPaymentItem> listPayments(Date datFrom, Date datTo, BigDecimal sumMin, PlanOrFact planOrFact, Long responsibleId,
			Long subdivisionId, List<ClientType> listClientType);

	/** The actual payments in the period made after a contact done with the debt's clients in the period. */
	List<PaymentWithContactItem> listPaymentsWithContact(Date datFrom, Date datTo, List<Long> listSubdivisionId,
			List<ClientType> listClientType);

	/**
	 * For each debt in the states (of the subdivision): its total balance at the period's start and what was
	 * paid in the period.
	 */
	List<DebtCollectionItem> listDebtsCollection(Date datFrom, Date datTo, String[] stateCodes, Long subDivisionId);
}
