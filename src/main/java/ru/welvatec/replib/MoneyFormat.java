package ru.welvatec.replib;

/**
 * Words for amounts in Russian.
 */
public final class MoneyFormat {

	private MoneyFormat() {
	}

	/**
	 * The form of a unit's name that goes with the number. forms holds four forms separated by commas:
	 * for zero, for one (21, 31...), for two to four (22-24...) and for five and more (and 11-14),
	 * e.g. "файлов,файл,файла,файлов".
	 */
	public static String curr2str(long number, String forms) {
		String[] f = forms.split(",");
		long n = Math.abs(number);
		if (n == 0)
			return f[0].trim();
		long lastTwo = n % 100;
		long last = n % 10;
		if (lastTwo >= 11 && lastTwo <= 14)
			return f[3].trim();
		if (last == 1)
			return f[1].trim();
		if (last >= 2 && last <= 4)
			return f[2].trim();
		return f[3].trim();
	}
}
