/*
 * Collects the distinct currencies, terms and interest periods found among savings products as
 * three lists of WebGlossary values. The lists are final and the getters hand out the live lists,
 * so callers fill and read them in place rather than replacing them.
 */
package ru.welvatec.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the active savings products offer: their currencies, terms and interest periods.
 */
public class ProductsAnalyzeResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<WebGlossary> currencies = new ArrayList<WebGlossary>();
	private final List<WebGlossary> terms = new ArrayList<WebGlossary>();
	private final List<WebGlossary> interestPeriods = new ArrayList<WebGlossary>();

	public List<WebGlossary> getCurrencies() {
		return currencies;
	}

	public List<WebGlossary> getTerms() {
		return terms;
	}

	public List<WebGlossary> getInterestPeriods() {
		return interestPeriods;
	}
}
