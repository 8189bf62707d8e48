/*
 * Configures the shared loan-actions browse for CollectionTermination documents and sets its
 * header.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanTerminationList06MB extends LoanActionsList06MB {

	public String getDocTypeCode() {
		return "CollectionTermination";
	}

	public String getBrowseHeader() {
		return "Взыскание прекращено";
	}
}
