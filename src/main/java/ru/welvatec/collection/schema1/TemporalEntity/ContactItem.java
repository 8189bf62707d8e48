package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A contact with a client: a phone call or a visit.
 */
public class ContactItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public ContactItem(PbDocument doc) {
		super(doc);
	}
}
