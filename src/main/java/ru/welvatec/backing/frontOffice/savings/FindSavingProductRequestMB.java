package ru.welvatec.backing.frontOffice.savings;

/**
 * What one request of the savings product search knows (request scope): whether the search
 * parameters changed and whether the products were read again already.
 */
public class FindSavingProductRequestMB {

	private Boolean paramsChanged = false;
	private Boolean productsRefreshed = false;

	public Boolean getParamsChanged() {
		return paramsChanged;
	}

	public void setParamsChanged(Boolean paramsChanged) {
		this.paramsChanged = paramsChanged;
	}

	public Boolean getProductsRefreshed() {
		return productsRefreshed;
	}

	public void setProductsRefreshed(Boolean productsRefreshed) {
		this.productsRefreshed = productsRefreshed;
	}
}
