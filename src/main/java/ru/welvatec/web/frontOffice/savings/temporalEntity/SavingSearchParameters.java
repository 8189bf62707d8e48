package ru.welvatec.web.frontOffice.savings.temporalEntity;

import java.io.Serializable;

/**
 * What savings products are looked up by: the currency, term and interest period (codes of glossaries
 * Currencies, SavingsTerm and InterestPeriods); an empty one does not filter.
 */
public class SavingSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String currencyCode;
	private String termCode;
	private String interestPeriodCode;

	public SavingSearchParameters() {
	}

	public SavingSearchParameters(String currencyCode, String termCode, String interestPeriodCode) {
		this.currencyCode = currencyCode;
		this.termCode = termCode;
		this.interestPeriodCode = interestPeriodCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getTermCode() {
		return termCode;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public String getInterestPeriodCode() {
		return interestPeriodCode;
	}

	public void setInterestPeriodCode(String interestPeriodCode) {
		this.interestPeriodCode = interestPeriodCode;
	}
}
