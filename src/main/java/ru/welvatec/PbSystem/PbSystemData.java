package ru.welvatec.PbSystem;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

import ru.welvatec.PbUtils;
import ru.welvatec.general.Utility;

/**
 * Server-wide data: the business date and the working modes of the installation.
 * The business date is today unless a work date was set (NavigationMB.setWorkDate). The modes are
 * the system properties mode.mfo, mode.fond and mode.production ("true"/"false"); an unset mode is
 * null. They are read once and kept until refresh().
 */
public final class PbSystemData {

	private static volatile Date workDate;
	private static volatile Boolean[] modes;

	private PbSystemData() {
	}

	/**
	 * The business date at midnight.
	 */
	public static Date getServerDate() {
		Date date = workDate;
		if (date != null)
			return new Date(date.getTime());
		return PbUtils.setMinTime(new Date(System.currentTimeMillis()));
	}

	/**
	 * Sets the business date; null returns to today.
	 */
	public static void setServerDate(java.util.Date date) {
		workDate = date == null ? null : PbUtils.setMinTime(new Date(date.getTime()));
	}

	/**
	 * The current time; on a set work date, that date with the current time of day.
	 */
	public static Timestamp getServerTime() {
		Date date = workDate;
		if (date == null)
			return new Timestamp(System.currentTimeMillis());
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, now.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
		return new Timestamp(cal.getTimeInMillis());
	}

	private static Boolean[] modes() {
		Boolean[] current = modes;
		if (current == null) {
			Utility utility = PbUtils.lookupEjb(Utility.class);
			current = new Boolean[] { toBoolean(utility.obtainPbSystemPropertyOrNull("mode.mfo")),
					toBoolean(utility.obtainPbSystemPropertyOrNull("mode.fond")),
					toBoolean(utility.obtainPbSystemPropertyOrNull("mode.production")) };
			modes = current;
		}
		return current;
	}

	private static Boolean toBoolean(String value) {
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	/** Microfinance organisation mode; null when not set. */
	public static Boolean getMfoMode() {
		return modes()[0];
	}

	/** State support fund mode; null when not set. */
	public static Boolean getFondMode() {
		return modes()[1];
	}

	/** Production mode: test features are off. Unset counts as production. */
	public static Boolean getProductionMode() {
		Boolean mode = modes()[2];
		return mode == null ? Boolean.TRUE : mode;
	}

	/**
	 * Forgets the modes read, so that the next call reads the system properties again.
	 */
	public static void refresh() {
		modes = null;
	}
}
