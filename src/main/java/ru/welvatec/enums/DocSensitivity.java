package ru.welvatec.enums;

/**
 * How sensitive the documents of a type are: reads of a sensitive type's documents are written to
 * the read log.
 */
public enum DocSensitivity {
	NONE("Обычные данные"),
	SENSITIVE("Чувствительные данные");

	private final String visibleValue;

	DocSensitivity(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
