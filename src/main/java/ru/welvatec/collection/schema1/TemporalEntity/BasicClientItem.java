package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A client (document Client or JudicalEntity).
 */
public class BasicClientItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public BasicClientItem(PbDocument doc) {
		super(doc);
	}
}
