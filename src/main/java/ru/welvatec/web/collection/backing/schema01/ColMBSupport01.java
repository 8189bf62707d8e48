package ru.welvatec.web.collection.backing.schema01;

import java.util.List;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.TemporalEntity.CoDebitor;

/**
 * Saving of what the collection screens edit, each call in one transaction: a debt with its clients, a
 * client with its roles, groups of debts, bailiff executions, checks of loan actions.
 */
@Local
public interface ColMBSupport01 {

	/** A new client (natural person), not saved. */
	PbDocument initiateClient();

	/**
	 * Saves a new debt with its borrower: the debt (in CREATED, with the term in months), the borrower's
	 * connector (status 0Zaem) and, when the program works without the core banking system, the debt's
	 * schedule of annuity payments from the contract's date, sum, rate and term.
	 */
	void addMainDebitor(PbDocument debt, Long clientId, Integer term);

	/**
	 * Saves the debt, its borrower with the borrower's employer connector, each co-debtor with its
	 * connectors and groups, and the other documents, each in its state (a new one in CREATED).
	 */
	void saveDebt(PbDocument debt, PbDocument mainDebitor, PbDocument mainDebitorJobConnector, List<CoDebitor> coDebitors,
			List<PbDocument> docsToSave);

	/** As saveDebt, the borrower's groups given instead of his employer connector. */
	void saveDebt(PbDocument debt, PbDocument mainDebitor, List<Long> mainDebitorGroups, List<CoDebitor> coDebitors,
			List<PbDocument> docsToSave);

	/**
	 * Saves the client with its role documents and groups; an intermediate save keeps its state (a new
	 * client is CREATED), a final one moves it to ACTIVE.
	 */
	void saveClient(PbDocument client, List<PbDocument> roles, List<Long> clientGroups, Boolean intermidiate);

	/**
	 * As saveClient, with the client's employer connector and the reasons of the changes of the AML
	 * status of the client and of its role of a correspondent bank's client (written as comments).
	 */
	void saveClient(PbDocument client, List<PbDocument> roles, PbDocument jobConnector, Boolean intermidiate,
			String clientReason, String bankCorrReason);

	/**
	 * Ties the debts to the groups (add), unties them (remove), or, when neither, makes the groups exactly
	 * the debt's ones (links CreditGroupConnector: Group). Returns how many debts changed.
	 */
	int reGroupDebts(List<Long> debtIds, Set<Long> groupIds, boolean add, boolean remove);

	/** A new bailiff execution in CREATED copying the finished one, which it names as IdPreviousExecution. */
	PbDocument reNewBailiffExecution(Long executionId);

	/** Marks the loan action checked by a lawyer (LegalChecked) and saves it. */
	void saveRestructLegalChecked(PbDocument loanAction);

	/** Marks the loan action's contract checked (ContractChecked) and saves it. */
	void saveRestructContractChecked(PbDocument loanAction);

	/**
	 * Saves the legal case in its state (a new one in CREATED, joined by the debt). With the petitions
	 * given, the case names the client of the marked one as the bankrupt (BankruptId, IsBankruptcy),
	 * or no one when none is marked.
	 */
	void saveLegalCase(PbDocument legalCase, Long debtId, List<ru.welvatec.collection.TemporalEntity.BankruptcyPetition> petitions);
}
