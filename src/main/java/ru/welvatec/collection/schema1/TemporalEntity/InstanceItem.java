package ru.welvatec.collection.schema1.TemporalEntity;

import ru.welvatec.PbDoc.PbDocument;

/**
 * An instance of a legal case (CollectionInstance or CollectionAddInstance) in a table where the user
 * ticks the instances a debt takes part in.
 */
public class InstanceItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private Boolean checked = false;

	public InstanceItem(PbDocument instance) {
		super(instance);
	}

	public Long getStateId() {
		return getDoc().getStateId();
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
}
