package ru.welvatec.TemporalEntity.defaultview;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the generic document view: the items shown side by side.
 */
public class Row {

	private final List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}
}
