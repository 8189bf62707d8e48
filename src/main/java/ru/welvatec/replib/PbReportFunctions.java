package ru.welvatec.replib;

import java.text.DateFormatSymbols;
import java.util.Locale;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Functions the reports use.
 */
public class PbReportFunctions implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The Russian names of the months in the genitive ("5 марта 2024"), for dates in words. */
	public static final DateFormatSymbols RU_SYMBOLS = new DateFormatSymbols(new Locale("ru"));

	static {
		RU_SYMBOLS.setMonths(new String[] { "января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа",
				"сентября", "октября", "ноября", "декабря" });
	}

	/**
	 * The date in the pattern; "Y" and "D" are read as the calendar year and the day of the month
	 * ("YYYY-MM-dd" gives 2024-03-05), as the reports mean them.
	 */
	public String pbFormatDate2(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern.replace('Y', 'y').replace('D', 'd'), RU_SYMBOLS).format(date);
	}
}
