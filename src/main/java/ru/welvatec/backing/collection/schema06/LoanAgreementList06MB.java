/*
 * Configures the shared loan-actions browse for LoanAgreement documents, with its own header and
 * state-column title.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanAgreementList06MB extends LoanActionsList06MB {

	public String getDocTypeCode() {
		return "LoanAgreement";
	}

	public String getBrowseHeader() {
		return "Соглашения об отступном";
	}

	public String getDocStateColumnHeader() {
		return "Состояние соглашения";
	}

}
