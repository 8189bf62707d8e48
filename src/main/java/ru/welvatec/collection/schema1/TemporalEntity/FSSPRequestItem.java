package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A request to the bailiff service (document CheckFSSP) about a client of a debt.
 */
public class FSSPRequestItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public FSSPRequestItem(PbDocument check) {
		super(check);
	}

	public PbDocument getCheck() {
		return getDoc();
	}
}
