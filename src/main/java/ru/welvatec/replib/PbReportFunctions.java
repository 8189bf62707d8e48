package ru.welvatec.replib;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Functions the reports use.
 */
public class PbReportFunctions implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The date in the pattern; "Y" and "D" are read as the calendar year and the day of the month
	 * ("YYYY-MM-dd" gives 2024-03-05), as the reports mean them.
	 */
	public String pbFormatDate2(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern.replace('Y', 'y').replace('D', 'd')).format(date);
	}
}
