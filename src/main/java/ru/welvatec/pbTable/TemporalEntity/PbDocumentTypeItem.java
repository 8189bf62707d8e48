package ru.welvatec.pbTable.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A table row holding a document type, keyed by the type's id.
 */
public class PbDocumentTypeItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocumentType type;

	public PbDocumentTypeItem(PbDocumentType type) {
		this.type = type;
	}

	@Override
	public Object getKey() {
		return type.getId();
	}

	public PbDocumentType getType() {
		return type;
	}
}
