package ru.welvatec.clients.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A worker of a legal entity: a client whose employer connector names the entity, with the name of
 * the client and the position from the connector.
 */
public class WorkerItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final String fio;
	private final String position;

	public WorkerItem(PbDocument doc, String fio, String position) {
		super(doc.getId());
		this.doc = doc;
		this.fio = fio;
		this.position = position;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public String getFio() {
		return fio;
	}

	public String getPosition() {
		return position;
	}
}
