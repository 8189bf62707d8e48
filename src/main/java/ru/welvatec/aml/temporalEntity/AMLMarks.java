package ru.welvatec.aml.temporalEntity;

/**
 * The marks an AML officer puts on a participant.
 */
public enum AMLMarks {
	ACTIVEMONITORING("Активный мониторинг"), RESPECTABLE("Надежный"), SUSPICIOUS("Подозрительный");

	private final String visibleValue;

	AMLMarks(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getCode() {
		return name();
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
