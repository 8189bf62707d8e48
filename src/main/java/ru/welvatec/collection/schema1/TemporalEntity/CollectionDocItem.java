package ru.welvatec.collection.schema1.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.PbDocumentWebWrapper;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of a collection screen's table that stands for one document, keyed by the document's id.
 */
public abstract class CollectionDocItem implements PbTableModelItem, PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;

	protected CollectionDocItem(PbDocument doc) {
		this.doc = doc;
	}

	@Override
	public Object getKey() {
		return getId();
	}

	public Long getId() {
		return doc.getId();
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}
}
