package ru.welvatec.web.aml.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * A row of the list of clients whose payment purposes are checked: the client and the number of its payments of the period.
 */
public class AMLPaymentPurposeClientItem extends SearchDocsResultItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private Integer paymentsQty;

	public AMLPaymentPurposeClientItem(PbDocument doc, String name, Integer paymentsQty) {
		super(doc);
		this.name = name;
		this.paymentsQty = paymentsQty;
	}

	public String getName() {
		return name;
	}

	public Integer getPaymentsQty() {
		return paymentsQty;
	}
}
