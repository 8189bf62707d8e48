package ru.welvatec.abs.xml.findSaldos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The balance of an account as the core banking system (ABS) reports it at a date.
 */
public class FindSaldosSaldo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String account;
	private final BigDecimal saldo;
	private final Date date;

	public FindSaldosSaldo(String account, BigDecimal saldo, Date date) {
		this.account = account;
		this.saldo = saldo;
		this.date = date;
	}

	public String getAccount() {
		return account;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public Date getDate() {
		return date;
	}
}
