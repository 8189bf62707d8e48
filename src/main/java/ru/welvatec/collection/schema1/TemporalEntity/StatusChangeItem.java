package ru.welvatec.collection.schema1.TemporalEntity;

import java.sql.Timestamp;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentLog;

/**
 * A move of a debt from one state to another, keyed by the log record.
 */
public class StatusChangeItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final PbDocumentLog log;

	public StatusChangeItem(PbDocument debt, PbDocumentLog log) {
		super(debt);
		this.log = log;
	}

	@Override
	public Object getKey() {
		return log.getId();
	}

	public PbDocumentLog getLog() {
		return log;
	}

	public Timestamp getDatChangeState() {
		return log.getTimeChange();
	}
}
