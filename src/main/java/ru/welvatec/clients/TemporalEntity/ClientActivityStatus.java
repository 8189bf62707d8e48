package ru.welvatec.clients.TemporalEntity;

/**
 * Whether a client has open accounts in the bank.
 */
public enum ClientActivityStatus {
	ACTIVE("Действующий"), CLOSED("Закрытый"), NOACCOUNTS("Нет счетов");

	private final String visibleValue;

	ClientActivityStatus(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

}
