package ru.welvatec.service.TemporalEntity;

/**
 * How an update of the list of terrorists ended.
 */
public enum TerrStatusUpdate {
	UPDATED("Перечень обновлен"),
	NOT_CHANGED("Перечень не изменился: файл уже загружен"),
	NO_FILE("Не найден файл перечня");

	private final String visibleValue;

	TerrStatusUpdate(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
