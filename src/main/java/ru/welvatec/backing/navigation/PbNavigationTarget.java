package ru.welvatec.backing.navigation;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.welvatec.jsf.PageId;

/**
 * A page to open in a new browser tab, with the parameters its task flow receives.
 */
public class PbNavigationTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String page;
	private final Map<String, Object> properties;

	public PbNavigationTarget(String page, Map<String, Object> properties) {
		this.page = page;
		this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
	}

	public PageId getPage() {
		return new PageId(page);
	}

	public Map<String, Object> getProperties() {
		return Collections.unmodifiableMap(properties);
	}
}
