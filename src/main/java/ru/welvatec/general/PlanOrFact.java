package ru.welvatec.general;

/**
 * Which events a list shows: the planned ones (not done yet), the done ones, or both.
 */
public enum PlanOrFact {
	PLANONLY("Запланированные"), FACTONLY("Выполненные"), ALL("Все");

	private final String visibleValue;

	PlanOrFact(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
