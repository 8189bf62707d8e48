package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A bailiff of a bailiff office (document CollectionBailiff).
 */
public class BailiffItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public BailiffItem(PbDocument doc) {
		super(doc);
	}
}
