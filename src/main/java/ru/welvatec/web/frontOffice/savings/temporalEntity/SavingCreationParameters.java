package ru.welvatec.web.frontOffice.savings.temporalEntity;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;

/**
 * What a new deposit is made of: the product chosen, the client (may be null) and the search that
 * found the product (its currency is the deposit's).
 */
public class SavingCreationParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SavingProduct product;
	private final PbDocument client;
	private final SavingSearchParameters searchParameters;

	public SavingCreationParameters(SavingProduct product, PbDocument client, SavingSearchParameters searchParameters) {
		this.product = product;
		this.client = client;
		this.searchParameters = searchParameters;
	}

	public SavingProduct getProduct() {
		return product;
	}

	public PbDocument getClient() {
		return client;
	}

	public SavingSearchParameters getSearchParameters() {
		return searchParameters;
	}
}
