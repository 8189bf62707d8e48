/*
 * Lists the three document types the global search indexes, each with the type code refreshIndex
 * loads documents by and a visible label; refreshIndex walks them in declaration order.
 */
package ru.welvatec.search.temporalEntity;

import ru.welvatec.preloan.PreloanConfig;

/**
 * The kinds of documents the global search finds, by their document type.
 */
public enum GlobalSearchDocType {
	COUNTERPARTY("ClientContragent", "Контрагенты"),
	JUDICAL_ENTITY(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, "Юридические лица"),
	NATURAL_PERSON(PreloanConfig.DOC_CODE_CLIENT, "Физические лица");

	private final String typeCode;
	private final String visibleValue;

	GlobalSearchDocType(String typeCode, String visibleValue) {
		this.typeCode = typeCode;
		this.visibleValue = visibleValue;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
