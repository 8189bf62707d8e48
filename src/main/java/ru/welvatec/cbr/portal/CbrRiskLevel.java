package ru.welvatec.cbr.portal;

/**
 * The levels of risk of a client that the Bank of Russia gives (codes of glossary CBRRiskLevel).
 */
public enum CbrRiskLevel {
	LOW("0", "Низкий"), MIDDLE("1", "Средний"), HIGH("2", "Высокий");

	private final String code;
	private final String visibleValue;

	CbrRiskLevel(String code, String visibleValue) {
		this.code = code;
		this.visibleValue = visibleValue;
	}

	public String getCode() {
		return code;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	/** The level of the code; null when there is none. */
	public static CbrRiskLevel obtainByCode(String code) {
		for (CbrRiskLevel level : values())
			if (level.code.equals(code))
				return level;
		return null;
	}
}
