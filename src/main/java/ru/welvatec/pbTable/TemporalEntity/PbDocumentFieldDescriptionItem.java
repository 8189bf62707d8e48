package ru.welvatec.pbTable.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A table row holding the description of a document field, keyed by its id.
 */
public class PbDocumentFieldDescriptionItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocumentFieldDescription field;

	public PbDocumentFieldDescriptionItem(PbDocumentFieldDescription field) {
		this.field = field;
	}

	@Override
	public Object getKey() {
		return field.getId();
	}

	public PbDocumentFieldDescription getField() {
		return field;
	}
}
