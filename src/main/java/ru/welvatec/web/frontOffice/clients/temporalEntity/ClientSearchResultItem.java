/*
 * Wraps one found person document for a list and passes the document's id to the ItemParent
 * constructor. A null document therefore fails there with a NullPointerException.
 */
package ru.welvatec.web.frontOffice.clients.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A client found by the front office search.
 */
public class ClientSearchResultItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;

	public ClientSearchResultItem(PbDocument doc) {
		super(doc.getId());
		this.doc = doc;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}
}
