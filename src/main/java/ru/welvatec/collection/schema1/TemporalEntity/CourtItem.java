/*
 * Wraps a court document as a collection table row whose key and id come from CollectionDocItem.
 */
package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A court (document CollectionCourt).
 */
public class CourtItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public CourtItem(PbDocument doc) {
		super(doc);
	}
}
