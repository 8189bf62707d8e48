package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A row of a list of found documents: the document; the row key is the document's id.
 */
public class SearchDocsResultItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;

	public SearchDocsResultItem(PbDocument doc) {
		this.doc = doc;
	}

	public PbDocument getDoc() {
		return doc;
	}

	public Long getId() {
		return doc.getId();
	}

	@Override
	public Object getKey() {
		return doc.getId();
	}
}
