package ru.welvatec.aml.temporalEntity;

/**
 * The AML status of a participant (client or counterparty), given by its scoring category or set
 * by hand; the code is also the code of the scoring category.
 */
public enum AMLStatus {
	CONTROL("Требует контроля"), NODATA("Нет данных"), RESPECTABLE("Надежный"), SUSPICIOUS("Подозрительный");

	private final String visibleValue;

	AMLStatus(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getCode() {
		return name();
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	/** The status with the code; null when there is none. */
	public static AMLStatus obtainByCode(String code) {
		for (AMLStatus status : values())
			if (status.name().equals(code))
				return status;
		return null;
	}
}
