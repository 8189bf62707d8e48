package ru.welvatec.clients;

/**
 * The kinds of clients: sole traders, legal entities and natural persons.
 */
public enum ClientType {
	IP("Индивидуальный предприниматель"), JUDICAL("Юридическое лицо"), MAIN("Физическое лицо");

	private final String visibleValue;

	ClientType(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

}
