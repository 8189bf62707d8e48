/*
 * Wraps a legal entity document as a list row. The document's id serves as the item id, and the
 * names and numbers are read from the document each time a getter is called, not copied.
 */
package ru.welvatec.clients.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A legal entity in a list: its document with its names, INN, OGRN and KPP.
 */
public class JudicalEntityItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;

	public JudicalEntityItem(PbDocument doc) {
		// doc must not be null, because its id is read first.
		super(doc.getId());
		this.doc = doc;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	/**
	 * Null when the type has no such field or the field was not fetched, so a list that read only
	 * some fields shows blanks for the others.
	 */
	private String field(String code) {
		return doc.isValidFieldCode(code) && doc.isFieldFetched(code) ? (String) doc.obtainFieldValue(code) : null;
	}

	public String getNameShort() {
		return field("NameShort");
	}

	public String getNameFull() {
		return field("NameFull");
	}

	public String getInn() {
		return field("INN");
	}

	public String getOgrn() {
		return field("OGRN");
	}

	public String getKpp() {
		return field("KPP");
	}
}
