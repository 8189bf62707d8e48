package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A bailiff execution of a debt (document CollectionBailiffExecution).
 */
public class ExecutionItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public ExecutionItem(PbDocument doc) {
		super(doc);
	}
}
