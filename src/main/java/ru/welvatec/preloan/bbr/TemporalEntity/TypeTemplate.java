package ru.welvatec.preloan.bbr.TemporalEntity;

/**
 * The kinds of files imported into a loan application of a business client (see BBRExcelImport).
 */
public enum TypeTemplate {
	ANCETA("Анкета юридического лица"),
	BALANCE("Бухгалтерский баланс"),
	DETAILS("Расшифровка статей баланса"),
	INEK("Отчетность из ИНЭК (htm)"),
	NATURAL_PERSON("Анкета физического лица"),
	OSV("Оборотно-сальдовая ведомость");

	private final String description;

	TypeTemplate(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
