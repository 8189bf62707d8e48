package ru.welvatec.web.general.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A letter to a client (document CollectionLetter) in a list of letters, with the addressee's name.
 */
public class LetterItem extends ItemParent {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final String fio;

	public LetterItem(PbDocument doc, String fio) {
		super(doc.getId());
		this.doc = doc;
		this.fio = fio;
	}

	public PbDocument getDoc() {
		return doc;
	}

	public String getFio() {
		return fio;
	}
}
