/*
 * Wraps a bailiff office document as a table row whose key and id come from CollectionDocItem.
 */
package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A bailiff office (document CollectionBailiffOffice).
 */
public class BailiffOfficeItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public BailiffOfficeItem(PbDocument doc) {
		super(doc);
	}
}
