package ru.welvatec.compositeitem;

import java.io.Serializable;

import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Base of table rows identified by a Long id, which is also the row key.
 */
public class ItemParent implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;

	public ItemParent() {
	}

	public ItemParent(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Object getKey() {
		return id;
	}
}
