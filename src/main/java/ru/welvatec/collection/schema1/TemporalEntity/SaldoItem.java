package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A balance of a debt (document CollectionSaldo).
 */
public class SaldoItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public SaldoItem(PbDocument doc) {
		super(doc);
	}
}
