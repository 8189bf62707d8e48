/*
 * Wraps an employer document as a collection table row whose key and id come from
 * CollectionDocItem.
 */
package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * An employer (document Employer).
 */
public class EmployerItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public EmployerItem(PbDocument doc) {
		super(doc);
	}
}
