package ru.welvatec.clients.schema1.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A property of a client (a realty, a car, machinery), keyed by the property document's id.
 */
public class ClientPropertyItem01 extends ItemParent {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;

	public ClientPropertyItem01(PbDocument doc) {
		super(doc.getId());
		this.doc = doc;
	}

	public PbDocument getDoc() {
		return doc;
	}
}
