package ru.welvatec.backing.frontOffice.clients;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.BlackListClients;

/**
 * Asks the black list about the clients a page shows, once per client for the page's life.
 */
public class BlackListClientsHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<Long, Boolean> known = new HashMap<>();

	public Boolean isIn(PbDocument client) {
		if (client == null || client.getId() == null)
			return false;
		return known.computeIfAbsent(client.getId(), id -> PbUtils.lookupEjb(BlackListClients.class).isIn(client));
	}
}
