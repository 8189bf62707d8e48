/*
 * Collects what one search found in two separate lists, one for persons and one for legal
 * entities.
 */
package ru.welvatec.web.frontOffice.clients.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a front office search found: persons (items) or legal entities (judicalItems).
 */
public class ClientSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are created empty with the result and returned as-is by the getters, so callers
	 * fill them through those getters.
	 */
	private final List<ClientSearchResultItem> items = new ArrayList<ClientSearchResultItem>();
	private final List<JudicalEntitySearchResultItem> judicalItems = new ArrayList<JudicalEntitySearchResultItem>();

	public List<ClientSearchResultItem> getItems() {
		return items;
	}

	public List<JudicalEntitySearchResultItem> getJudicalItems() {
		return judicalItems;
	}
}
