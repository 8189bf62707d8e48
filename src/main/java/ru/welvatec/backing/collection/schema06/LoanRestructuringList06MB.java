/*
 * Configures the shared loan-actions browse for LoanRestructuring documents and sets its header.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanRestructuringList06MB extends LoanActionsList06MB {

	public String getDocTypeCode() {
		return "LoanRestructuring";
	}

	public String getBrowseHeader() {
		return "Заявления о реструктуризации";
	}

}
