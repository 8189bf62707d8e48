package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A contact task (document CollectionTask) of a collector, with the debt it is about (null when
 * it is about no debt).
 */
public class ColTaskExecutionItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final Long idDebt;

	public ColTaskExecutionItem(PbDocument doc, Long idDebt) {
		super(doc);
		this.idDebt = idDebt;
	}

	public Long getIdDebt() {
		return idDebt;
	}
}
