package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A planned (PENDING) or actual (FINISHED) payment (CollectionPayment) of a debt. Payments are ordered
 * by their document ids: the payments list gathers the rows chosen in a sorted set.
 */
public class ColPaymentItem extends CollectionDocItem implements Comparable<ColPaymentItem> {

	private static final long serialVersionUID = 1L;

	public ColPaymentItem(PbDocument doc) {
		super(doc);
	}

	/** The debt the payment belongs to: its parent. */
	public Long getIdDebt() {
		return getDoc().getParentId();
	}

	@Override
	public int compareTo(ColPaymentItem other) {
		return getId().compareTo(other.getId());
	}
}
