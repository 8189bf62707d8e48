package ru.welvatec.search;

import javax.ejb.Local;

/**
 * The global search of clients and counterparties: whether it is on (general option
 * GlobalSearchActive), its batch size (GlobalSearchResultLimit) and its index.
 */
@Local
public interface GlobalSearchService {

	Boolean isGlobalSearchActive();

	/** The number of documents a search returns at once (20 when the option is unset). */
	int obtainSearchResultLimit();

	/** Rebuilds the index from the clients, legal entities and counterparties. */
	void refreshIndex();
}
