package ru.welvatec.aml;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The joining of the payments' counterparties (ClientContragent) with the clients they are: a
 * counterparty with a client's INN stands for that client.
 */
@Local
public interface AMLClientContragentMergeLogic {

	/**
	 * The counterparties (not DELETED) with the INN of each client, by the client's id; a client
	 * without an INN or without such counterparties has no entry.
	 */
	Map<Long, List<PbDocument>> findMapConnectorsByInnByClientIds(List<PbDocument> clients);
}
