package ru.welvatec.jsf;

import ru.welvatec.entity.Glossary;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifier of a page of the main window (a UIManager.Page name).
 */
public class PageId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public PageId(String id) {
		this.id = id;
	}

	/** The page of a menu item: its code. */
	public PageId(Glossary menuItem) {
		this(menuItem.getCode());
	}

	public String getId() {
		return id;
	}

	/** The page's code (its id). */
	public String getCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PageId && Objects.equals(id, ((PageId) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return id;
	}
}
