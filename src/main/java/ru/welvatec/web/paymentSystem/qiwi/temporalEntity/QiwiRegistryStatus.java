package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

/**
 * The states of a payment system's registry: received and reconciled, or finished (sent to the
 * core banking system).
 */
public enum QiwiRegistryStatus {
	CREATED("Получен"), FINISHED("Обработан");

	private final String text;

	QiwiRegistryStatus(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
