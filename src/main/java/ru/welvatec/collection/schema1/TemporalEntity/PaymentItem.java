package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A payment of a debt (document CollectionPayment).
 */
public class PaymentItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public PaymentItem(PbDocument doc) {
		super(doc);
	}
}
