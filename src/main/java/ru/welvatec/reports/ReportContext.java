package ru.welvatec.reports;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * What the reports are made in: Russian names of months and days.
 */
public final class ReportContext {

	/** The date format symbols of the Russian locale. */
	public static final DateFormatSymbols RU_SYMBOLS = DateFormatSymbols.getInstance(new Locale("ru", "RU"));

	private ReportContext() {
	}
}
