package ru.welvatec.tabs;

import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * The tab of a client that is a natural person (code "ClientNatural").
 */
public class ClientNaturalTab extends ClientTab {

	private static final long serialVersionUID = 1L;

	public ClientNaturalTab(PbDocumentWebWrapper identifier) {
		super("ClientNatural", identifier);
	}
}
