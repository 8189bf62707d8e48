package ru.welvatec.pbTable.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A table row with a check box: the wrapped row (whose key it takes) and whether it is checked.
 */
public class CheckableItem<T extends PbTableModelItem> implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final T data;
	private boolean checked;

	public CheckableItem(T data) {
		this.data = data;
	}

	@Override
	public Object getKey() {
		return data.getKey();
	}

	public T getData() {
		return data;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
