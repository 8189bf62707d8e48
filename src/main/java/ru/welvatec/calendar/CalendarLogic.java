package ru.welvatec.calendar;

import java.io.File;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * Business calendars: a record of glossary Calendars for each calendar type (glossary
 * CalendarTypes) and year, coded type code + year, holds the days off of each month in fields
 * Z01Jan..Z12Dec and whether the year is approved (Verified). A month is written as the numbers of its
 * days off separated by commas; a number followed by "*" marks a shortened working day, by "+" a
 * transferred day off, e.g. "1,2,3,4,5,6,7,8,13,14,22*".
 */
@Local
public interface CalendarLogic {

	/** The year of the business date. */
	Integer obtainCurrentYear();

	/** Stores the months of the calendar's year and whether it is approved. */
	void editCalendarYear(Glossary calendar, String jan, String feb, String mar, String apr, String may, String jun,
			String jul, String aug, String sep, String oct, String nov, String dec, boolean verified);

	/**
	 * Generates the calendars of every active calendar type for the current and the next year,
	 * with Saturdays and Sundays off; approved calendars are kept as they are.
	 */
	void prepareCalendar();

	/**
	 * Loads the calendars of the type from a CSV file of a production calendar: a row a year with
	 * the year and the twelve months (as the fields hold them), after an optional header row.
	 * Approved calendars are kept as they are; the loaded ones are approved when autoVerify is set.
	 */
	void importCalendarCSV(String calendarTypeCode, File file, Boolean autoVerify);
}
