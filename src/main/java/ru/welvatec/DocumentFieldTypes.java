package ru.welvatec;

/**
 * Types of document fields, by the code stored in PbDocumentFieldDescription.type.
 */
public enum DocumentFieldTypes {
	STRING("String"),
	BOOLEAN("Boolean"),
	INTEGER("Integer"),
	FLOAT("Float"),
	MONEY("Money"),
	THOUSANDS("Thousands"),
	DATE("Date"),
	DATETIME("DateTime"),
	DICT("Dict"),
	KLADR("Kladr"),
	PBDOCID("PbDocId"),
	MULTIMEDIAID("MultiMediaId");

	private final String code;

	DocumentFieldTypes(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The type with the given code (case is ignored); STRING for an unknown or missing code.
	 */
	public static DocumentFieldTypes fromCode(String code) {
		for (DocumentFieldTypes type : values()) {
			if (type.code.equalsIgnoreCase(code) || type.name().equalsIgnoreCase(code))
				return type;
		}
		return STRING;
	}
}
