package ru.welvatec.omega.schema01;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.clients.TemporalEntity.ClientPassport;

/**
 * The web interface of the Omega core banking system (at the ABS address): its clients and its
 * cash desk's clients, found and made by their identity document.
 */
@Local
public interface WebApiExchangeLogic {

	/** The ids of the ABS clients with the document's series and number. */
	List<String> findClientIdByPassport(ClientPassport passport);

	/** Makes an ABS client of the document's holder; returns its id. */
	String createClientByPassport(ClientPassport passport);

	/** The ids of the cash desk's clients with the document's series and number. */
	List<String> findClientKassaIdByPassport(ClientPassport passport);

	/** Makes a client of the cash desk of the document's holder; returns its id. */
	String createClientKassaByPassport(ClientPassport passport);
}
