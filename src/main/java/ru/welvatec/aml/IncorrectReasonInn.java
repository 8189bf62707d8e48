package ru.welvatec.aml;

/**
 * Why the INN of a participant is incorrect.
 */
public enum IncorrectReasonInn {
	DUPLICATE_INN("ИНН повторяется у нескольких участников"),
	INCONSIST_ACC_CLIENT_TYPES("Счет не соответствует типу клиента"),
	INCONSIST_INN_CLIENT_TYPES("Длина ИНН не соответствует типу клиента"),
	WRONG_LENTH_PERSON_INN("Неверная длина ИНН физического лица");

	private final String visibleValue;

	IncorrectReasonInn(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
