package ru.welvatec.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.welvatec.entity.Glossary;

/**
 * A savings product: its record of glossary SavingsProduct (Program, Term, InterestPeriod,
 * MultiCurrency, CapitalisationPossible, CapitalisationObligatory, AddInPossible, WithdrawPossible),
 * its program, term (record of SavingsTerm: MinDays, MaxDays), interest period and its terms in each
 * currency.
 */
public class SavingProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Glossary rec;
	private final Glossary program;
	private final Glossary term;
	private final Glossary interestPeriod;
	private final List<SavingProductCurrencyPart> currencyParts = new ArrayList<SavingProductCurrencyPart>();

	public SavingProduct(Glossary rec, Glossary program, Glossary term, Glossary interestPeriod) {
		this.rec = rec;
		this.program = program;
		this.term = term;
		this.interestPeriod = interestPeriod;
	}

	public Glossary getRec() {
		return rec;
	}

	public Long getId() {
		return rec.getId();
	}

	public String getVisibleValue() {
		return rec.getVisibleValue();
	}

	public Glossary getProgram() {
		return program;
	}

	public Glossary getTerm() {
		return term;
	}

	public Glossary getInterestPeriod() {
		return interestPeriod;
	}

	public List<SavingProductCurrencyPart> getCurrencyParts() {
		return currencyParts;
	}

	public Object obtainAddFieldValue(String fieldCode) {
		return rec.obtainAddFieldValue(fieldCode);
	}

	/** The part of the currency (code of glossary Currencies); null when the product has none. */
	public SavingProductCurrencyPart obtainCurrencyPart(String currencyCode) {
		for (SavingProductCurrencyPart part : currencyParts)
			if (part.getCurrency().getCode().equals(currencyCode))
				return part;
		return null;
	}

	/** The rate in the currency; null when the product has no part in it. */
	public BigDecimal obtainRate(String currencyCode) {
		SavingProductCurrencyPart part = obtainCurrencyPart(currencyCode);
		return part == null ? null : part.getRate();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SavingProduct && Objects.equals(rec.getId(), ((SavingProduct) o).rec.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(rec.getId());
	}
}
