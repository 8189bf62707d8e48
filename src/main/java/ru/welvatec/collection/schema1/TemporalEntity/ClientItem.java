package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A client of the collection client list; marked when the client needs the collector's attention.
 */
public class ClientItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final Boolean isMarked;

	public ClientItem(PbDocument doc, Boolean isMarked) {
		super(doc);
		this.isMarked = isMarked;
	}

	public Boolean getIsMarked() {
		return isMarked;
	}
}
