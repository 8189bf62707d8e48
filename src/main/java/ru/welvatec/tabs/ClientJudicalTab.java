package ru.welvatec.tabs;

import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * The tab of a client that is a legal entity (code "ClientJudical").
 */
public class ClientJudicalTab extends ClientTab {

	private static final long serialVersionUID = 1L;

	public ClientJudicalTab(PbDocumentWebWrapper identifier) {
		super("ClientJudical", identifier);
	}
}
