package ru.welvatec.tabs;

/**
 * A tab that appears once in its model; its code identifies it.
 */
public class SimpleTab extends Tab {

	private static final long serialVersionUID = 1L;

	public SimpleTab(String code, String title) {
		super(code, title);
	}

	@Override
	public Object getIdentifier() {
		return getCode();
	}
}
