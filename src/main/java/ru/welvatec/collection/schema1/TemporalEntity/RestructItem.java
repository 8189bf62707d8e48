package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A loan action of a debt: a restructuring request, a tranche issue...
 */
public class RestructItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	public RestructItem(PbDocument doc) {
		super(doc);
	}

	public java.util.Date getDat() {
		return getDoc().getDat();
	}
}
