package ru.welvatec.tabs;

import java.io.Serializable;
import java.util.Objects;

import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A tab of a TabsModel: its code (the kind of the tab, e.g. "MainInfo", "ClientNatural"), its title
 * and what it shows. Tabs of one code that repeat (one per client) differ by their identifier.
 */
public abstract class Tab implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String title;

	protected Tab(String code, String title) {
		this.code = code;
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	/** What the tab shows: its code for a simple tab, the document's wrapper for a repeatable one. */
	public abstract Object getIdentifier();

	/** True when the tab is of the code and shows the identifier (wrappers of one document match). */
	public boolean matches(String tabCode, Object identifier) {
		if (!code.equals(tabCode))
			return false;
		Object own = getIdentifier();
		if (own instanceof PbDocumentWebWrapper && identifier instanceof PbDocumentWebWrapper) {
			PbDocumentWebWrapper a = (PbDocumentWebWrapper) own, b = (PbDocumentWebWrapper) identifier;
			return a.getDoc() != null && b.getDoc() != null && Objects.equals(a.getDoc().getId(), b.getDoc().getId());
		}
		return Objects.equals(own, identifier);
	}
}
