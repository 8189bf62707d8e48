/*
 * Each test gets new CoreBeans with a Rates glossary that keeps dated versions; its Value field is
 * dated and its Note field is not. The tests write through the core beans in transactions, then
 * read back to check which value is in force at a date, which records are active, and how general
 * options, cached copies and role access behave. tearDown closes the beans after each test.
 */
package ru.welvatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.exception.ItemNotExistException;

/**
 * Glossary look-ups: records by code and id, additional field values in force at a date, active
 * records, general options, the read cache, role access.
 */
class GlossaryControllerTest {

	private CoreBeans core;
	private GlossaryList rates;

	@BeforeEach
	void setUp() {
		core = new CoreBeans();
		// The list keeps dated versions (true). Value is dated and Note is not, which the first
		// test relies on.
		rates = core.list("Rates", true);
		core.field(rates, "Value", "Integer", true);
		core.field(rates, "Note", "String", false);
	}

	@AfterEach
	void tearDown() {
		core.close();
	}

	@Test
	void chronicalValuesAreReadAsOfTheDate() {
		Glossary base = core.record(rates, "BASE", "Базовая", Date.valueOf("2020-01-01"));
		core.tx(() -> {
			Glossary rec = core.gloss.find(base.getId(), Date.valueOf("2020-01-01"));
			core.gloss.putAddFieldValue(rec, "Value", 5);
			core.gloss.putAddFieldValue(rec, "Note", "old");
			// The first edit, dated 2020-01-01, sets Value 5 and Note old; the second, dated
			// 2021-01-01, sets Value 7 and Note new.
			core.gloss.edit(rec, Date.valueOf("2020-01-01"));
			rec = core.gloss.find(base.getId(), Date.valueOf("2021-01-01"));
			core.gloss.putAddFieldValue(rec, "Value", 7);
			core.gloss.putAddFieldValue(rec, "Note", "new");
			return core.gloss.edit(rec, Date.valueOf("2021-01-01"));
		});
		// At 2020-06-01 Value is still 5 from the 2020 edit, since the 2021 version has not begun;
		// without a date, find gives the latest value, 7.
		assertEquals(Integer.valueOf(5), core.gloss.find(base.getId(), Date.valueOf("2020-06-01")).<Integer>obtainAddFieldValue("Value"));
		assertEquals(Integer.valueOf(7), core.gloss.find("Rates", "BASE").<Integer>obtainAddFieldValue("Value"));
		// Note is not dated, so even at 2020-06-01 it reads the last value written, new.
		assertEquals("new", core.gloss.find(base.getId(), Date.valueOf("2020-06-01")).<String>obtainAddFieldValue("Note"));
		// Before 2020-01-01 no version of Value exists, so it reads null.
		assertNull(core.gloss.find(base.getId(), Date.valueOf("2019-06-01")).<Integer>obtainAddFieldValue("Value"));
		assertEquals(3, core.gloss.obtainAllFields(base).size());
	}

	@Test
	void activeRecordsAreThoseBegunByTheDate() {
		core.record(rates, "OLD", "Старая", Date.valueOf("2020-01-01"));
		core.record(rates, "NEW", "Новая", Date.valueOf("2022-01-01"));
		// OLD begins in 2020 and NEW in 2022, so at 2021-01-01 only OLD is active, while findAll
		// still returns both.
		assertEquals(Arrays.asList("OLD"), core.gloss.findAllActive("Rates", Date.valueOf("2021-01-01")).stream()
				.map(Glossary::getCode).collect(Collectors.toList()));
		assertEquals(2, core.gloss.findAll("Rates", Date.valueOf("2021-01-01")).size());
		// A missing code gives null from findOrNull but ItemNotExistException from find.
		assertNull(core.gloss.findOrNull("Rates", "NONE"));
		assertThrows(ItemNotExistException.class, () -> core.gloss.find("Rates", "NONE"));
	}

	@Test
	void generalOptionsComeFromTheOptionValueField() {
		GlossaryList options = core.list("GENERALOPTIONS", false);
		core.field(options, "OPTIONVALUE", "String", false);
		core.tx(() -> {
			Glossary opt = new Glossary("PreloanSimpleMode", options.getId(), null, "Упрощенный режим");
			core.gloss.putAddFieldValue(opt, "OPTIONVALUE", "true");
			// Created with a null date.
			return core.gloss.create(opt, null);
		});
		assertEquals("true", core.gloss.obtainGeneralOptionVal("PreloanSimpleMode"));
		// The text "true" reads as boolean true, and an option that does not exist reads as null.
		assertTrue(core.gloss.obtainGeneralOptionBooleanVal("PreloanSimpleMode"));
		assertNull(core.gloss.obtainGeneralOptionVal("Missing"));
	}

	@Test
	void cachedReadsAreCopiesAndAWriteRefreshesThem() {
		Glossary rec = core.record(rates, "R", "Первая", null);
		// find returns a copy, so changing it without saving leaves the value of the next find
		// unchanged.
		Glossary cached = core.gloss.find(rec.getId());
		cached.setVisibleValue("изменено без сохранения");
		assertEquals("Первая", core.gloss.find(rec.getId()).getVisibleValue());

		Glossary toEdit = core.glossInternal.find(rec.getId());
		toEdit.setVisibleValue("Вторая");
		// CoreBeans.tx does not clear GlossaryCache, so the new value read next comes from the
		// edit itself.
		core.tx(() -> core.glossInternal.edit(toEdit, null));
		assertEquals("Вторая", core.gloss.find(rec.getId()).getVisibleValue());
	}

	@Test
	void rolesHavingAccessAreReplacedAsAWhole() {
		Glossary item = core.record(rates, "MENU", "Пункт", null);
		assertTrue(core.gloss.isAccessTableEmpty());
		core.tx(() -> {
			// The second update replaces the whole set, so RUK is dropped rather than TO being
			// added again.
			core.gloss.updateAccess(item.getId(), new HashSet<>(Arrays.asList("TO", "RUK")));
			core.gloss.updateAccess(item.getId(), new HashSet<>(Arrays.asList("TO")));
			return null;
		});
		assertEquals(Arrays.asList("TO"), core.gloss.findAllRolesHavingAccess(item.getId()));
	}
}
