package ru.welvatec.general;

/**
 * How a client's promise to pay stands: given, confirmed, kept or violated (ALL: any). Each but ALL
 * is a state of the promise document.
 */
public enum PromiseKeeping {
	ALL("Все", null), GIVEN("Дано", "GIVEN"), CONFIRMED("Подтверждено", "CONFIRMED"), KEPT("Выполнено", "FINISHED"),
	VIOLATED("Нарушено", "FAILED");

	private final String visibleValue;
	private final String stateCode;

	PromiseKeeping(String visibleValue, String stateCode) {
		this.visibleValue = visibleValue;
		this.stateCode = stateCode;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	/** The state of the promise document; null for ALL. */
	public String getStateCode() {
		return stateCode;
	}
}
