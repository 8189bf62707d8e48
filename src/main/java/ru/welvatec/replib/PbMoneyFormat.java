package ru.welvatec.replib;

/**
 * Amounts and counts in words for reports and messages.
 */
public final class PbMoneyFormat {

	private PbMoneyFormat() {
	}

	/**
	 * The form of the unit's name that goes with the number, given the forms for zero, one (21,
	 * 31...), two to four and five and more, e.g. (5, "дней", "день", "дня", "дней") gives "дней".
	 */
	public static String currencyInWordsSimple(int number, String zero, String one, String two, String five) {
		return MoneyFormat.curr2str(number, String.join(",", zero, one, two, five));
	}
}
