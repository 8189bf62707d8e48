package ru.welvatec.preloan.bbr;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.install.FileType;
import ru.welvatec.preloan.bbr.TemporalEntity.OsvLine;
import ru.welvatec.preloan.bbr.TemporalEntity.TypeTemplate;

/**
 * The import of a business client's files into a loan application: questionnaires, balance sheets and
 * their details (workbooks of two columns, a row a value: the code of the field, then the value; an
 * INEK page is the same table in HTML), and trial balances (OSV) of accounts 51, 60, 62 and 76.
 */
@Local
public interface BBRExcelImport {

	/**
	 * The lines of the trial balance of the account, each matched to the legal entity's counterparty
	 * (by INN, else by name) or, for account 51, to its bank account (by the account number in the
	 * line); a matched line is marked for import. A line is a row with a name and two (closing debit and
	 * credit), four (turnovers and closing) or six (opening, turnovers, closing) sums; rows of totals
	 * (Итого...) are left out.
	 */
	List<OsvLine> selectLinesForImportOsv(byte[] file, FileType fileType, String balanceAccount, Long judicalId);

	/**
	 * Stores the lines marked for import under the legal entity's connector to the application, as of
	 * the date (DateReport): account 62 as debtors (JudicalReceivables, Sum the closing debit), 60 as
	 * creditors (JudicalPayables, Sum the closing credit), 76 as either by its closing side, 51 as the
	 * turnovers of the bank account (JudicalBankTurnover: BankAccount, TurnoverDebit, TurnoverCredit).
	 * The file (as uploaded) is kept with the connector.
	 */
	void saveOsvData(PbDocument application, PbDocument judical, byte[] uploadedFile, byte[] decodedFile, Date date, List<OsvLine> lines,
			String balanceAccount, String fileName);

	/**
	 * Imports the file of the kind: a natural person's questionnaire into the client (a new one, joined
	 * to the application, when addClient), a legal entity's questionnaire into the legal entity of its
	 * INN (new or found, joined to the application), a balance sheet (or an INEK page) into a new
	 * JudicalBalance and details into a new JudicalBalanceDetails under the legal entity's connector, as
	 * of the date (DateReport). Values whose code is no field of the document are left out. The file (as
	 * uploaded) is kept with the document. Returns the document's id.
	 */
	Long importData(PbDocument application, TypeTemplate template, PbDocument client, byte[] uploadedFile, byte[] decodedFile, Date date,
			Boolean addClient, String fileName);
}
