package ru.welvatec.aml.config;

/**
 * The states of a version of the AML settings: it is made in development, sent for approval,
 * approved (or returned to development), made actual and, when another version becomes actual,
 * outdated.
 */
public enum AmlConfigVersionState {
	DEVELOPMENT("В разработке"), APPROVAL("На согласовании"), APPROVED("Согласована"), ACTUAL("Действующая"),
	OUTDATED("Устаревшая");

	private final String visibleValue;

	AmlConfigVersionState(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	@Override
	public String toString() {
		return visibleValue;
	}
}
