/*
 * Configures the shared loan-actions browse for LoanConsideration documents and sets its header.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanConsiderationList06MB extends LoanActionsList06MB {

	public String getDocTypeCode() {
		return "LoanConsideration";
	}

	public String getBrowseHeader() {
		return "Рассмотрение кредита/долга";
	}
}
