package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

/**
 * The states of a difference between the payments of the base and a payment system's registry.
 */
public enum QiwiPmntInStatus {
	NOTINBASE("Нет в базе"), NOTINREGISTRY("Нет в реестре"), ISDIFFERENT("Расходятся"), FORABS("Отправить в АБС"),
	NOTFORABS("Не отправлять в АБС");

	private final String text;

	QiwiPmntInStatus(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
