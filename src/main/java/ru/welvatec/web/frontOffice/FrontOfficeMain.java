package ru.welvatec.web.frontOffice;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchParameters;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchResult;
import ru.welvatec.web.frontOffice.collection.temporalEntity.DebtSearchResultItem;
import ru.welvatec.web.frontOffice.preloan.temporalEntity.LoanAppSearchResultItem;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchResultItem;
import ru.welvatec.web.frontOffice.temporalEntity.FinTransItem;

/**
 * The front office: finding clients, the client's applications, debts and deposits, and the planned
 * financial transactions the cashier carries out.
 */
@Local
public interface FrontOfficeMain {

	/**
	 * The persons (not DELETED) matching every criterion given: document series, number and type,
	 * birth date and phone exactly, names without regard to case; every person when params is null.
	 */
	ClientSearchResult findClients(ClientSearchParameters params);

	/**
	 * The legal entities (not DELETED) matching every criterion: INN, OGRN and KPP exactly, the name
	 * (NameShort or NameFull) containing the text without regard to case; every one when null.
	 */
	ClientSearchResult findClients(JudicalEntitySearchParameters01 params);

	/**
	 * Checks the passport against the list of invalid passports: {null, null} when it is valid (or
	 * not given), else {title, message}.
	 */
	String[] validateExpiredPassport(String series, String number);

	/** The loan applications of the client (tied to it by their connectors). */
	List<LoanAppSearchResultItem> findLoanApps(PbDocument client);

	/** The debts (credits) the client is tied to. */
	List<DebtSearchResultItem> findDebts(PbDocument client);

	/** The deposits of the client with their currency parts and balances. */
	List<SavingSearchResultItem> findSavings(PbDocument client);

	/** The planned (PLAN) financial transactions of the kinds (ADD, WITHDRAW, MOVE, MOVEOUT). */
	List<FinTransItem> findAllPlanFinTrans(String[] types);

	/** BusinessLogicException when transactions planned before the business date are left undone. */
	void checkFinTransDocs();
}
