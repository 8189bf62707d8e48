package ru.welvatec;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

import javax.faces.model.SelectItem;

/**
 * Orders choice list items by the text shown to the user (their label), alphabetically, without
 * regard to case; items without a label come first.
 */
public class SortSelectItemsByVisibleValue implements Comparator<SelectItem>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(SelectItem o1, SelectItem o2) {
		String l1 = o1.getLabel() == null ? "" : o1.getLabel();
		String l2 = o2.getLabel() == null ? "" : o2.getLabel();
		Collator collator = Collator.getInstance(new java.util.Locale("ru"));
		collator.setStrength(Collator.SECONDARY);
		return collator.compare(l1, l2);
	}
}
