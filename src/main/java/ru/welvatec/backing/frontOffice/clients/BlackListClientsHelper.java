package ru.welvatec.backing.frontOffice.clients;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.BlackListClients;
import ru.welvatec.clients.BlackListClients.BlackListClientsEventType;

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

	/** True when the user may add clients to the black list. */
	public Boolean canAdd() {
		return PbUtils.lookupEjb(BlackListClients.class).canRecordEvents();
	}

	/** True when the user may remove clients from the black list. */
	public Boolean canRemove() {
		return PbUtils.lookupEjb(BlackListClients.class).canRecordEvents();
	}

	/** Adds the client to the black list with the reason (of BlackListAddReasons) and comment. */
	public void add(PbDocument client, Long reasonId, String comment) {
		PbUtils.lookupEjb(BlackListClients.class).addEvent(client, BlackListClientsEventType.ADD, reasonId, comment);
		known.put(client.getId(), true);
	}

	/** Removes the client from the black list with the reason and comment. */
	public void remove(PbDocument client, Long reasonId, String comment) {
		PbUtils.lookupEjb(BlackListClients.class).addEvent(client, BlackListClientsEventType.REMOVE, reasonId, comment);
		known.put(client.getId(), false);
	}
}
