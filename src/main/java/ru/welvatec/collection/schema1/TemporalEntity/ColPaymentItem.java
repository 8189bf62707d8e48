package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A planned (CollectionGraphPayment) or actual (CollectionPayment) payment of a debt.
 */
public class ColPaymentItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public ColPaymentItem(PbDocument doc) {
		super(doc);
	}

	/** The debt the payment belongs to: its parent. */
	public Long getIdDebt() {
		return getDoc().getParentId();
	}
}
