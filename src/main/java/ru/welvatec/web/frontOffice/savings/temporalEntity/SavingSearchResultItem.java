/*
 * Holds one deposit for display. The constructor fixes its document, product and end date, while
 * its currency parts are added afterwards through the list that getSavingCurrencyList returns.
 */
package ru.welvatec.web.frontOffice.savings.temporalEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A deposit in the client's card: its document, product, end date and currency parts.
 */
public class SavingSearchResultItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final SavingProduct product;
	private final Date datEnd;
	/**
	 * Starts empty and is never replaced, and no setter or constructor argument fills it. Callers
	 * add SavingCurrencySearchResultItem entries through the getter.
	 */
	private final List<SavingCurrencySearchResultItem> savingCurrencyList = new ArrayList<SavingCurrencySearchResultItem>();

	public SavingSearchResultItem(PbDocument doc, SavingProduct product, Date datEnd) {
		// Passes the document's id to ItemParent, so a null document fails here with a
		// NullPointerException.
		super(doc.getId());
		this.doc = doc;
		this.product = product;
		this.datEnd = datEnd;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public SavingProduct getProduct() {
		return product;
	}

	public Date getDatEnd() {
		return datEnd;
	}

	public List<SavingCurrencySearchResultItem> getSavingCurrencyList() {
		return savingCurrencyList;
	}
}
