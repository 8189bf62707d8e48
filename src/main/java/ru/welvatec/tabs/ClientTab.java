package ru.welvatec.tabs;

import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A tab of a client (one per client of the edited document), identified by the client's wrapper.
 */
public class ClientTab extends Tab {

	private static final long serialVersionUID = 1L;

	private final PbDocumentWebWrapper identifier;

	public ClientTab(String code, PbDocumentWebWrapper identifier) {
		super(code, null);
		this.identifier = identifier;
	}

	@Override
	public PbDocumentWebWrapper getIdentifier() {
		return identifier;
	}
}
