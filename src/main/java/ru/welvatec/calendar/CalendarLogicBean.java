/*
 * Keeps business calendars as glossary records, one for each calendar type and year. Manual edits,
 * generated weekend calendars and CSV imports all go through store. store checks each month with
 * normalize, writes the twelve month fields and the approval flag, and then creates or edits the
 * record. obtainCalendar supplies either the stored record or a new unsaved one coded type code
 * plus year. prepareCalendar and importCalendarCSV both skip records already marked approved.
 */
package ru.welvatec.calendar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryDAO;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;

@Stateless(name = "CalendarLogic")
public class CalendarLogicBean implements CalendarLogic {

	static final String CALENDARS = "Calendars";
	static final String CALENDAR_TYPES = "CalendarTypes";
	static final String[] MONTH_FIELDS = { "Z01Jan", "Z02Feb", "Z03Mar", "Z04Apr", "Z05May", "Z06Jun", "Z07Jul",
			"Z08Aug", "Z09Sep", "Z10Oct", "Z11Nov", "Z12Dec" };
	static final String VERIFIED = "Verified";

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public Integer obtainCurrentYear() {
		return PbUtils.obtainYear(PbSystemData.getServerDate());
	}

	@Override
	public void editCalendarYear(Glossary calendar, String jan, String feb, String mar, String apr, String may,
			String jun, String jul, String aug, String sep, String oct, String nov, String dec, boolean verified) {
		// The year is taken from the last four characters of the code, so code "X2024" gives 2024;
		// this relies on the code being type code plus year, as obtainCalendar builds it.
		int year = Integer.parseInt(calendar.getCode().substring(calendar.getCode().length() - 4));
		store(calendar, year, new String[] { jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dec }, verified);
	}

	private void store(Glossary calendar, int year, String[] months, boolean verified) {
		for (int m = 0; m < 12; m++) {
			// An exception from normalize stops the loop before create or edit is reached.
			String month = normalize(months[m], year, m);
			ejbGloss.putAddFieldValue(calendar, MONTH_FIELDS[m], month);
		}
		ejbGloss.putAddFieldValue(calendar, VERIFIED, verified);
		// A null id means the record is a new one from obtainCalendar that was never stored.
		if (calendar.getId() == null)
			ejbGloss.create(calendar, GlossaryDAO.DATE_IN_PAST);
		else
			ejbGloss.edit(calendar, GlossaryDAO.DATE_IN_PAST);
	}

	/**
	 * The month's days off without spaces; BusinessLogicException when a day is not a day of the
	 * month or a mark is unknown.
	 */
	static String normalize(String month, int year, int monthIndex) {
		// Null input and whitespace-only input both become "" and are stored as a month with no
		// days off.
		String text = month == null ? "" : month.replaceAll("\\s+", "");
		if (text.isEmpty())
			return text;
		Calendar cal = Calendar.getInstance();
		// The reused instance is cleared and set to day 1 so that getActualMaximum gives the
		// month's length, e.g. February 2024 gives 29.
		cal.clear();
		cal.set(year, monthIndex, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (String token : text.split(",")) {
			// One trailing mark is stripped, so "22*" gives 22. "22*+" leaves "22*", which fails
			// to parse, and any other mark fails the same way. Duplicate days are not checked.
			String number = token.endsWith("*") || token.endsWith("+") ? token.substring(0, token.length() - 1) : token;
			int day;
			try {
				day = Integer.parseInt(number);
			} catch (NumberFormatException e) {
				throw new BusinessLogicException("Неверное значение дня '%s' в месяце %s года %s", token, monthIndex + 1, year);
			}
			if (day < 1 || day > days)
				throw new BusinessLogicException("В месяце %s года %s нет дня %s", monthIndex + 1, year, day);
		}
		return text;
	}

	/** The months of the year with Saturdays and Sundays off. */
	static String[] weekends(int year) {
		String[] months = new String[12];
		Calendar cal = Calendar.getInstance();
		for (int m = 0; m < 12; m++) {
			// The instance is cleared for each month so that the day loop starts from the 1st of
			// month m.
			cal.clear();
			cal.set(year, m, 1);
			List<String> off = new ArrayList<String>();
			int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int d = 1; d <= days; d++) {
				// For example, June 2024 starts on a Saturday, so it yields
				// "1,2,8,9,15,16,22,23,29,30".
				cal.set(Calendar.DAY_OF_MONTH, d);
				int dow = cal.get(Calendar.DAY_OF_WEEK);
				if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY)
					off.add(String.valueOf(d));
			}
			months[m] = String.join(",", off);
		}
		return months;
	}

	/** The calendar of the type and year: the stored one, or a new one not stored yet. */
	private Glossary obtainCalendar(Glossary type, int year) {
		// The record is looked up by the same code that a new record is given below.
		Glossary calendar = ejbGloss.findOrNull(CALENDARS, type.getCode() + year);
		if (calendar == null)
			calendar = new Glossary(type.getCode() + year, ejbGlossList.find(CALENDARS).getId(), null,
					type.getVisibleValue() + " " + year);
		return calendar;
	}

	@Override
	public void prepareCalendar() {
		int year = obtainCurrentYear();
		for (Glossary type : ejbGloss.findAllActive(CALENDAR_TYPES)) {
			for (int y = year; y <= year + 1; y++) {
				Glossary calendar = obtainCalendar(type, y);
				// A missing Verified value counts as not approved. New calendars and unapproved
				// ones are rewritten with plain weekends, and any days off entered by hand are
				// replaced.
				if (!Boolean.TRUE.equals(calendar.obtainAddFieldValue(VERIFIED)))
					store(calendar, y, weekends(y), false);
			}
		}
	}

	@Override
	public void importCalendarCSV(String calendarTypeCode, File file, Boolean autoVerify) {
		Glossary type = ejbGloss.find(CALENDAR_TYPES, calendarTypeCode);
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось прочитать файл календаря", e);
		}
		for (String line : lines) {
			List<String> cells = splitCsv(line);
			// A header row, a row with fewer than 13 cells, or a row whose first cell is not
			// exactly four digits after trimming is skipped. Cells past the 13th are ignored.
			if (cells.size() < 13 || !cells.get(0).trim().matches("\\d{4}"))
				continue;
			int year = Integer.parseInt(cells.get(0).trim());
			Glossary calendar = obtainCalendar(type, year);
			if (Boolean.TRUE.equals(calendar.obtainAddFieldValue(VERIFIED)))
				continue;
			// Cells 1 to 12 map to January through December; a null autoVerify stores the calendar
			// as not approved.
			store(calendar, year, cells.subList(1, 13).toArray(new String[12]), Boolean.TRUE.equals(autoVerify));
		}
	}

	/** The cells of a CSV line: separated by commas, a cell in double quotes may hold commas. */
	static List<String> splitCsv(String line) {
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		// The last cell is always added, so an empty line gives one empty cell and a trailing
		// comma gives an empty last cell.
		cells.add(cell.toString());
		return cells;
	}
}
