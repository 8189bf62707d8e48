package ru.welvatec.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A glossary field's value put where its type is not known (no description read, or a type code the
 * program lacks) is kept in the string column and read back.
 */
class GlossAddFieldsTest {

	@Test
	void aValueOfAFieldWithoutAKnownTypeIsKeptAndReadBack() {
		GlossAddFields onlyMetaDataId = new GlossAddFields(null, null, 7L, null, 1L, null, null, null, "старое", null, null);
		onlyMetaDataId.putValue("новое");
		assertEquals("новое", onlyMetaDataId.obtainValue());

		GlossAddFields unknownType = new GlossAddFields();
		unknownType.setMetaData(new GlossMetaData(false, 1L, "Поле", "Unknown", "Field", false, null));
		unknownType.putValue("значение");
		assertEquals("значение", unknownType.obtainValue());
	}
}
