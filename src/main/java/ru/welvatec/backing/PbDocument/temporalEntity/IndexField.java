package ru.welvatec.backing.PbDocument.temporalEntity;

import java.io.Serializable;

/**
 * A field of an index of a flat document type, in ascending or descending order.
 */
public class IndexField implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldCode;
	private final boolean descending;

	public IndexField(String fieldCode, boolean descending) {
		this.fieldCode = fieldCode;
		this.descending = descending;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public boolean isDescending() {
		return descending;
	}

	/** The field code, followed by DESC when the order is descending. */
	@Override
	public String toString() {
		return descending ? fieldCode + " DESC" : fieldCode;
	}
}
