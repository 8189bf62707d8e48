/*
 * Immutable, serializable holder for one currency part of a deposit. The constructor takes the
 * document, the currency glossary entry, the balance and the rate, and the getters return them
 * unchanged. It has no key of its own and is collected in the currency list of a
 * SavingSearchResultItem.
 */
package ru.welvatec.web.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * A currency part of a deposit in the client's card: its document, currency, balance and rate.
 */
public class SavingCurrencySearchResultItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final Glossary currency;
	private final BigDecimal saldo;
	private final BigDecimal rate;

	public SavingCurrencySearchResultItem(PbDocument doc, Glossary currency, BigDecimal saldo, BigDecimal rate) {
		this.doc = doc;
		this.currency = currency;
		this.saldo = saldo;
		this.rate = rate;
	}

	public PbDocument getDoc() {
		return doc;
	}

	public Glossary getCurrency() {
		return currency;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public BigDecimal getRate() {
		return rate;
	}
}
