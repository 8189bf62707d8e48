/*
 * Holds one currency's balance and rate for a deposit as a plain serializable value with no logic;
 * the currency is a glossary entry, and each field stays null until set.
 */
package ru.welvatec.backing.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.welvatec.entity.Glossary;

/**
 * The state of a deposit in one currency: the balance and the rate.
 */
public class SavingCurrencyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Glossary currency;
	private BigDecimal amt;
	private BigDecimal rate;

	public Glossary getCurrency() {
		return currency;
	}

	public void setCurrency(Glossary currency) {
		this.currency = currency;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}
}
