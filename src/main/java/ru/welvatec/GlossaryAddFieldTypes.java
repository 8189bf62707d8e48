package ru.welvatec;

/**
 * Types of glossary additional fields, by the code stored in GlossMetaData.type.
 */
public enum GlossaryAddFieldTypes {
	STRING("String"),
	LONGSTRING("LongString"),
	INTEGER("Integer"),
	FLOAT("Float"),
	MONEY("Money"),
	BOOLEAN("Boolean"),
	DATE("Date"),
	OTHERDICT("OtherDict"),
	PATH("Path"),
	PASSWORD("Password"),
	PASSWORD_HASH("PasswordHash");

	private final String code;

	GlossaryAddFieldTypes(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The type with the given code; null for an unknown code.
	 */
	public static GlossaryAddFieldTypes fromCode(String code) {
		for (GlossaryAddFieldTypes type : values()) {
			if (type.code.equals(code))
				return type;
		}
		return null;
	}
}
