package ru.welvatec.abs;

import java.util.Date;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Queries to the core banking system (ABS) over HTTP at the address ABSUtils.getAbsUrl() gives; answers are
 * JSON (numbers become BigDecimal, "yyyy-MM-dd" strings dates).
 */
@Local
public interface QueryABS {

	/**
	 * Reads the client (by its field IdABS) from the core banking system at the date into the client's fields
	 * of the same codes and saves it; returns the client as stored.
	 */
	PbDocument updateClient(PbDocument client, Date date);

	/**
	 * The loan of the contract number at the date: its fields ("loan"), its balances ("saldo") and its overdue
	 * balances ("overdue"), each by field code.
	 */
	Map<String, Map<String, Object>> queryLoan(String nomDog, Date date);

	/** A paper form (docx) of the contract made by the core banking system for the user at the date. */
	byte[] obtainPaperForm(String nomDog, String formType, String userName, Date date);

	/**
	 * Creates the client in the core banking system from its fields and keeps the id the system
	 * gives (field IdABS); returns the client as stored.
	 */
	PbDocument createClient(PbDocument client);

	/**
	 * Reads the cards of the clients (those with IdABS) from the core banking system at the date
	 * (today when null) and keeps each as a document CreditCard of the client (ClientId, NumContr and the
	 * card's other fields, AccountId the client's Account of the card's account number), of the card type
	 * only when one is given.
	 */
	java.util.List<PbDocument> findCreditCards(java.util.List<Long> idClients, Date date, String cardType);

	/**
	 * The balances of the accounts at the date (today when null), by account; an account the
	 * system does not know has none.
	 */
	java.util.Map<String, ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo> findSaldos(java.util.List<String> accounts, Date date);

	/**
	 * Sends the financial transaction (its fields) to the core banking system to be carried out and
	 * returns the id the system gives, which the caller keeps in the transaction's field IdABS.
	 */
	String executeFinTrans(PbDocument finTrans);

	/**
	 * The statement of the account for the period in the format (PDF or XLSX) made by the core
	 * banking system, as Base64 text.
	 */
	String obtainAccountStatement(String accountNumber, Date dateFrom, Date dateTo, String format);

	/** The core banking system's dictionary of the code: its entries' names by their codes. */
	java.util.Map<String, String> obtainDictionary(String code);

	/**
	 * Sends the core banking system the request of the code (a request of the service page) with the
	 * parameters; returns its answer.
	 */
	java.util.Map<String, Object> executeRequest(String code, java.util.Map<String, Object> params);
}
