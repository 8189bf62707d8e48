package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A debt of the debt list, with its borrower's name; marked when the borrower needs the
 * collector's attention.
 */
public class DebtItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final String fio;
	private final Boolean isClientMarked;

	public DebtItem(PbDocument doc, String fio, Boolean isClientMarked) {
		super(doc);
		this.fio = fio;
		this.isClientMarked = isClientMarked;
	}

	public String getFio() {
		return fio;
	}

	public Boolean getIsClientMarked() {
		return isClientMarked;
	}
}
