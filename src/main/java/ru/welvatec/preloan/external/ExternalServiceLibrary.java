package ru.welvatec.preloan.external;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;

/**
 * An outside service that gives the data of a participant (a legal entity or a counterparty) and
 * writes them into its card.
 */
public interface ExternalServiceLibrary {

	Boolean obtainServiceActivity();

	/** True while a request of the service about the client waits for its answer. */
	Boolean checkProcessedClientRequest(PbDocument client);

	/** Asks the service for the client's data (by its INN and OGRN) and writes them into the client's fields. */
	ExternalUpdateStatus complexUpdateClient(PbDocument client);
}
