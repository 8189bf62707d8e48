/*
 * Covers business calendars kept as Calendars list entries coded by calendar type plus year, with
 * one String field per month holding day numbers and a Verified flag. prepareCalendar generates
 * years. CalendarMB moves between years, edits a year's month strings and approves it.
 * importCalendarCSV loads a production calendar file. The tests check that approved years survive
 * regeneration and import, that impossible days are refused, and that switching to a type without
 * the year does not write edits into another type's year.
 */
package ru.welvatec.backing.PbSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;

/**
 * A year of a business calendar generated, edited by hand, approved, and loaded from a production
 * calendar file.
 */
class CalendarMBTest {

	private FrontOfficeWorld world;
	private int year;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("CalendarTypes");
		world.record("CalendarTypes", "RU");
		String[] months = { "Z01Jan", "Z02Feb", "Z03Mar", "Z04Apr", "Z05May", "Z06Jun", "Z07Jul", "Z08Aug", "Z09Sep", "Z10Oct",
				"Z11Nov", "Z12Dec" };
		// Twelve month fields and Verified fill the thirteen slots.
		String[] fields = new String[13];
		for (int i = 0; i < 12; i++)
			fields[i] = months[i] + ":String";
		fields[12] = "Verified:Boolean";
		world.list("Calendars", fields);
		world.faces("/calendar.jspx");
		// The current year is taken from the world's today, so the tests do not depend on a fixed
		// year.
		year = PbUtils.obtainYear(world.today());
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private Glossary calendar(int y) {
		return world.gloss.find("Calendars", "RU" + y);
	}

	@Test
	void generatedYearIsEditedAndApprovedThenKeptByTheNextGeneration() {
		world.tx(() -> {
			world.calendar.prepareCalendar();
			return null;
		});
		// The generated next year is not approved yet.
		assertFalse(Boolean.TRUE.equals(calendar(year + 1).obtainAddFieldValue("Verified")));

		CalendarMB mb = new CalendarMB();
		mb.setCalendarTypeCode("RU");
		assertEquals("RU" + year, mb.getCalendarYear());
		// At the current year the bean can move forward but not back.
		assertTrue(mb.getCanIncrease());
		assertFalse(mb.getCanDecrease());
		mb.increaseYear(null);
		assertEquals(Integer.valueOf(year + 1), mb.getYear());
		// On approval the spaces are dropped and the star after a day is kept, so "1, 2,3,7, 31*"
		// is stored as "1,2,3,7,31*".
		mb.setResJan("1, 2,3,7, 31*");
		mb.validateYear(null);

		Glossary saved = calendar(year + 1);
		assertEquals("1,2,3,7,31*", saved.obtainAddFieldValue("Z01Jan"));
		assertEquals(Boolean.TRUE, saved.obtainAddFieldValue("Verified"));
		// An approved year can no longer be approved.
		assertFalse(mb.getCanVerify());

		world.tx(() -> {
			world.calendar.prepareCalendar();
			return null;
		});
		// Regeneration keeps the approved year's January as edited.
		assertEquals("1,2,3,7,31*", calendar(year + 1).obtainAddFieldValue("Z01Jan"));
	}

	@Test
	void aDayTheMonthDoesNotHaveIsRefused() {
		world.tx(() -> {
			world.calendar.prepareCalendar();
			return null;
		});
		CalendarMB mb = new CalendarMB();
		mb.setCalendarTypeCode("RU");
		mb.setResFeb("30");
		// February has no day 30 and x is not a number, so both saves throw
		// BusinessLogicException.
		assertThrows(BusinessLogicException.class, () -> mb.saveYear(null));
		mb.setResFeb("x");
		assertThrows(BusinessLogicException.class, () -> mb.saveYear(null));
	}

	@Test
	void anotherTypeWithoutTheYearTakesNoEditsIntoTheFirstTypesYear() {
		world.tx(() -> {
			world.calendar.prepareCalendar();
			return null;
		});
		world.record("CalendarTypes", "EN");
		CalendarMB mb = new CalendarMB();
		mb.setCalendarTypeCode("RU");
		// The RU year's January is recorded before the type is switched.
		String january = mb.getResJan();
		mb.setCalendarTypeCode("EN");
		mb.setResJan("5");
		mb.saveYear(null);
		// The edit made under EN leaves the RU year unchanged.
		assertEquals(january, calendar(year).obtainAddFieldValue("Z01Jan"));
	}

	@Test
	void productionCalendarFileIsLoadedExceptApprovedYears() throws Exception {
		File csv = File.createTempFile("calendar", ".csv");
		csv.deleteOnExit();
		// A header and one row: the year, then a quoted day list per month, so the commas inside a
		// month stay in its field.
		Files.write(csv.toPath(), ("Год/Месяц,Январь,Февраль,Март,Апрель,Май,Июнь,Июль,Август,Сентябрь,Октябрь,Ноябрь,Декабрь\n"
				+ year + ",\"1,2,3\",\"23\",\"8\",\"\",\"1,9\",\"12\",\"\",\"\",\"\",\"\",\"4\",\"31\"\n").getBytes(StandardCharsets.UTF_8));
		world.tx(() -> {
			// With true the loaded year is stored as approved, as the Verified check shows.
			world.calendar.importCalendarCSV("RU", csv, true);
			return null;
		});
		assertEquals("1,2,3", calendar(year).obtainAddFieldValue("Z01Jan"));
		assertEquals(Boolean.TRUE, calendar(year).obtainAddFieldValue("Verified"));

		Files.write(csv.toPath(), (year + ",5,5,5,5,5,5,5,5,5,5,5,5\n").getBytes(StandardCharsets.UTF_8));
		world.tx(() -> {
			world.calendar.importCalendarCSV("RU", csv, false);
			return null;
		});
		// A second load with false leaves the approved year's January as it was.
		assertEquals("1,2,3", calendar(year).obtainAddFieldValue("Z01Jan"));
	}
}
