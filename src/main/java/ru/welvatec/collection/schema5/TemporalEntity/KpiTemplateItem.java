package ru.welvatec.collection.schema5.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.schema1.TemporalEntity.CollectionDocItem;

/**
 * A KPI template of a position (document KpiTemplate: Position, TemplateId of the KPI templates
 * glossary) with its xls file (its id and name).
 */
public class KpiTemplateItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final Long multimediaId;
	private final String fileName;

	public KpiTemplateItem(PbDocument doc, Long multimediaId, String fileName) {
		super(doc);
		this.multimediaId = multimediaId;
		this.fileName = fileName;
	}

	public Long getMultimediaId() {
		return multimediaId;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getPositionId() {
		return getDoc().obtainDictField("Position");
	}

	public Long getTemplateId() {
		return getDoc().obtainDictField("TemplateId");
	}
}
