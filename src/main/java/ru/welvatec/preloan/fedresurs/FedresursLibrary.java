package ru.welvatec.preloan.fedresurs;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Checks in the federal register of bankruptcy information (service "fedresurs" of the outside
 * services).
 */
@Local
public interface FedresursLibrary {

	/**
	 * Asks whether the client (by INN and SNILS) is a bankrupt and records the check: a document
	 * BankruptcyCheck under the client (IdClient, IsBankrupt, Result), FINISHED, or ERROR with the
	 * message when the service fails.
	 */
	PbDocument formBankruptcyCheckDoc(PbDocument client);
}
