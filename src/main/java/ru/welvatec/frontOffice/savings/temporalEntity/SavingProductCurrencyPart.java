package ru.welvatec.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.welvatec.entity.Glossary;

/**
 * The terms of a savings product in one currency: a record of glossary SavingsProductCurrency
 * (Product, Currency, Rate, SumMin, SumMax).
 */
public class SavingProductCurrencyPart implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Glossary rec;
	private final WebGlossary currency;

	public SavingProductCurrencyPart(Glossary rec, Glossary currency) {
		this.rec = rec;
		this.currency = new WebGlossary(currency);
	}

	public Glossary getRec() {
		return rec;
	}

	public WebGlossary getCurrency() {
		return currency;
	}

	public BigDecimal getRate() {
		return (BigDecimal) rec.obtainAddFieldValue("Rate");
	}

	public Object obtainAddFieldValue(String fieldCode) {
		return rec.obtainAddFieldValue(fieldCode);
	}
}
