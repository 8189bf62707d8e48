package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A payment made after a contact with the client.
 */
public class PaymentWithContactItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public PaymentWithContactItem(PbDocument doc) {
		super(doc);
	}
}
