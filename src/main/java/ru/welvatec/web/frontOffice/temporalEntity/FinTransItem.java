package ru.welvatec.web.frontOffice.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A financial transaction shown to the cashier: its document and what it is ("Взнос наличными"...).
 */
public class FinTransItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final String type;

	public FinTransItem(PbDocument doc, String type) {
		super(doc.getId());
		this.doc = doc;
		this.type = type;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public String getType() {
		return type;
	}
}
