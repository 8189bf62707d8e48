/*
 * Configures the shared loan-actions browse for LoanDiscard documents and sets its header.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanDiscardList06MB extends LoanActionsList06MB {

	public String getDocTypeCode() {
		return "LoanDiscard";
	}

	public String getBrowseHeader() {
		return "Списание долга";
	}
}
