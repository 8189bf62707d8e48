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
}
