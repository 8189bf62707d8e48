/*
 * Checks that RecordEditMB stores a new Currencies record with its Rate value after first refusing
 * the code 810, which the record made in setUp already holds. setUp builds a Currencies list with
 * two additional fields and that one record, and tearDown closes the faces context before the
 * beans.
 */
package ru.welvatec.backing.glossary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.faces.validator.ValidatorException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.Glossary;
import testsupport.TestFaces;

/**
 * A glossary record edited on its page: a new one is stored with its additional field values, a
 * code or name another record has is refused.
 */
class RecordEditMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		beans.list("Currencies", "Rate:Money", "Active:Boolean");
		beans.record("Currencies", "810", "Rate", new java.math.BigDecimal("1"));
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void aNewRecordIsStoredAndADuplicateCodeRefused() {
		RecordEditMB page = new RecordEditMB();
		Glossary record = new Glossary(null, beans.glossList.find("Currencies").getId(), null, null);
		beans.gloss.putAddFieldValue(record, "Rate", new java.math.BigDecimal("90.5"));
		page.setEditItem(record);
		page.getEditItem();
		// The validator throws as soon as the code matches the stored 810, before the record has a
		// code or a name of its own.
		assertThrows(ValidatorException.class, () -> page.validateCode(null, null, "810"));

		record.setCode("840");
		record.setVisibleValue("Доллар США");
		beans.run(() -> page.save(null));

		Glossary stored = beans.gloss.find("Currencies", "840");
		assertEquals("Доллар США", stored.getVisibleValue());
		// BigDecimal.compareTo ignores scale, so 90.5 and a stored 90.50 still count as equal
		// here, which equals would not.
		assertEquals(0, new java.math.BigDecimal("90.5").compareTo(stored.obtainAddFieldValue("Rate")));
		assertEquals("Запись сохранена", faces.context().getMessageList().get(0).getSummary());
		// After a successful save the page navigates with the single outcome back.
		assertEquals(java.util.List.of("back"), faces.el().outcomes());
	}
}
