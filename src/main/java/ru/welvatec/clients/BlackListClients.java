package ru.welvatec.clients;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The black list of clients: documents BlackListClient that refer to the client (ClientId), ACTIVE
 * while the client is in the list.
 */
@Local
public interface BlackListClients {

	Boolean isIn(PbDocument client);
}
