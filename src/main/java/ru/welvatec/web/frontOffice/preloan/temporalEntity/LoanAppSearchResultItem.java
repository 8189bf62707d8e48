package ru.welvatec.web.frontOffice.preloan.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A loan application of the client shown in the client's card.
 */
public class LoanAppSearchResultItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;

	public LoanAppSearchResultItem(PbDocument doc) {
		super(doc.getId());
		this.doc = doc;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}
}
