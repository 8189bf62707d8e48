/*
 * Adds to a control run's cache the clients that its payments name in field ClientId and the cache
 * still lacks. The missing ids are collected without repeats and read with one find call in a
 * transaction of its own. Each client found goes into the cache's client map under its id.
 */
package ru.welvatec.control.metric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;

@Stateless
public class PbMetricImplCacheServiceBean implements PbMetricImplCacheService {

	@EJB
	private PbDocumentController ejbDoc;

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void loadSenderNewTransaction(PbMetricImplCache cache, List<PbDocument> payments, String[] fieldCodes) {
		Set<Long> ids = new HashSet<>();
		for (PbDocument payment : payments) {
			// A payment whose type has no ClientId field, or whose value is null, is skipped.
			Long clientId = payment.isValidFieldCode("ClientId") ? payment.get("ClientId") : null;
			if (clientId != null && !cache.getMapClientById().containsKey(clientId))
				ids.add(clientId);
		}
		// With nothing missing, no query runs at all.
		if (ids.isEmpty())
			return;
		List<PbDocument> clients = ejbDoc.find(fieldCodes, ids);
		for (PbDocument client : clients)
			cache.getMapClientById().put(client.getId(), client);
	}
}
