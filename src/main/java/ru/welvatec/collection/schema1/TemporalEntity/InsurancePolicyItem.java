package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * An insurance policy of a debt.
 */
public class InsurancePolicyItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public InsurancePolicyItem(PbDocument doc) {
		super(doc);
	}
}
