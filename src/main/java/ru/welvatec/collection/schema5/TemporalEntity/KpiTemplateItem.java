package ru.welvatec.collection.schema5.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.schema1.TemporalEntity.CollectionDocItem;

/**
 * A KPI template of a position (document KpiTemplate: Position, TemplateId of the KPI templates
 * glossary) with its xls file.
 */
public class KpiTemplateItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final Long multimediaId;

	public KpiTemplateItem(PbDocument doc, Long multimediaId) {
		super(doc);
		this.multimediaId = multimediaId;
	}

	public Long getMultimediaId() {
		return multimediaId;
	}

	public Long getPositionId() {
		return getDoc().obtainDictField("Position");
	}

	public Long getTemplateId() {
		return getDoc().obtainDictField("TemplateId");
	}
}
