package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A judge of a court (document CollectionJudge).
 */
public class JudgeItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public JudgeItem(PbDocument doc) {
		super(doc);
	}
}
