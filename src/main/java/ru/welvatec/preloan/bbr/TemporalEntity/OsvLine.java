package ru.welvatec.preloan.bbr.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A line of a trial balance (OSV) of an account: the counterparty (or, for account 51, the bank
 * account) as the file names it, its INN when given, the balances and turnovers, and what it is
 * imported as: the client's counterparty or bank account it was matched to, and whether to import it.
 */
public class OsvLine implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final int number;
	private final String name;
	private final String inn;
	private final BigDecimal openingDebit;
	private final BigDecimal openingCredit;
	private final BigDecimal turnoverDebit;
	private final BigDecimal turnoverCredit;
	private final BigDecimal closingDebit;
	private final BigDecimal closingCredit;
	private PbDocument contragent;
	private String contragentName;
	private PbDocument bankAccount;
	private String bankAccountName;
	private Boolean needImport = Boolean.FALSE;

	public OsvLine(int number, String name, String inn, BigDecimal openingDebit, BigDecimal openingCredit, BigDecimal turnoverDebit,
			BigDecimal turnoverCredit, BigDecimal closingDebit, BigDecimal closingCredit) {
		this.number = number;
		this.name = name;
		this.inn = inn;
		this.openingDebit = openingDebit;
		this.openingCredit = openingCredit;
		this.turnoverDebit = turnoverDebit;
		this.turnoverCredit = turnoverCredit;
		this.closingDebit = closingDebit;
		this.closingCredit = closingCredit;
	}

	@Override
	public Object getKey() {
		return number;
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getInn() {
		return inn;
	}

	public BigDecimal getOpeningDebit() {
		return openingDebit;
	}

	public BigDecimal getOpeningCredit() {
		return openingCredit;
	}

	public BigDecimal getTurnoverDebit() {
		return turnoverDebit;
	}

	public BigDecimal getTurnoverCredit() {
		return turnoverCredit;
	}

	public BigDecimal getClosingDebit() {
		return closingDebit;
	}

	public BigDecimal getClosingCredit() {
		return closingCredit;
	}

	public PbDocument getContragent() {
		return contragent;
	}

	public String getContragentName() {
		return contragentName;
	}

	/** The client's counterparty the line is imported for (its Name and INN shown). */
	public void putContragent(PbDocument contragent) {
		this.contragent = contragent;
		this.contragentName = contragent == null ? null
				: contragent.obtainFieldValue("Name") + (contragent.obtainFieldValue("INN") == null ? "" : ", " + contragent.obtainFieldValue("INN"));
	}

	public PbDocument getBankAccount() {
		return bankAccount;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	/** The client's bank account (ClientBankAccount) the line is imported for: shown as the bank's full name and the number. */
	public void putBankAccount(PbDocument account, GlossaryController ejbGloss) {
		this.bankAccount = account;
		if (account == null) {
			bankAccountName = null;
			return;
		}
		Long bankId = account.obtainFieldValue("Bank");
		Glossary bank = bankId == null ? null : ejbGloss.find(bankId, account.getDat());
		bankAccountName = (bank == null ? "" : bank.obtainAddFieldValue("FullName") + " ") + account.obtainFieldValue("Account");
	}

	public Boolean getNeedImport() {
		return needImport;
	}

	public void setNeedImport(Boolean needImport) {
		this.needImport = needImport;
	}
}
