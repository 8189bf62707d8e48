package ru.welvatec.control.metric;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Fills the caches of control runs.
 */
@Local
public interface PbMetricImplCacheService {

	/**
	 * Reads, in a transaction of its own, the clients (field ClientId) of the payments not in the
	 * cache yet, with the given fields (every field when null), into the cache.
	 */
	void loadSenderNewTransaction(PbMetricImplCache cache, List<PbDocument> payments, String[] fieldCodes);
}
