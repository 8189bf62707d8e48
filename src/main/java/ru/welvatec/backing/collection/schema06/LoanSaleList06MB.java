/*
 * Configures the shared loan-actions browse for LoanSale documents and sets its header.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanSaleList06MB extends LoanActionsList06MB {

	public String getDocTypeCode() {
		return "LoanSale";
	}
	
	public String getBrowseHeader() {
		return "Заявления об уступке права требования";
	}

}
