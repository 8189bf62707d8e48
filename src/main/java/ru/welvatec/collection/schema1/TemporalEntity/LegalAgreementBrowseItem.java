package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A legal agreement (settlement) with the debt it was made for.
 */
public class LegalAgreementBrowseItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final PbDocument debt;

	public LegalAgreementBrowseItem(PbDocument doc, PbDocument debt) {
		super(doc);
		this.debt = debt;
	}

	public PbDocument getDebt() {
		return debt;
	}
}
