/*
 * Exercises the JSF converters of the screens against a FacesContext from a FrontOfficeWorld,
 * built fresh for each test and closed after it. The text converters must read back what they show
 * and turn blank input into null. The id converters must turn stored ids of glossary records,
 * documents, document types and addresses into display text. The records they read are first
 * created through the world.
 */
package ru.welvatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The converters of the screens: each value shown and, for those that read input, read back.
 */
class ConvertersTest {

	private FrontOfficeWorld world;
	private FacesContext fc;
	/**
	 * One component is shared by the converter calls of a test, so attributes put on it, such as
	 * useCache, apply to the calls that follow.
	 */
	private final UIOutput component = new UIOutput();

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		// The map returned for the page gets a currentDate of now before the FacesContext is taken
		// from the same world.
		Map<String, Object> pageFlow = world.faces("/view.jspx");
		pageFlow.put("currentDate", new java.sql.Date(System.currentTimeMillis()));
		fc = world.faces().context();
	}

	@AfterEach
	void tearDown() {
		// Closing after each test keeps one test's records from reaching the next.
		world.close();
	}

	@Test
	void textConvertersReadBackWhatTheyShow() {
		LowerCaseStringConverter lower = new LowerCaseStringConverter();
		// Mixed-case input comes back fully lower-cased.
		assertEquals("иванов", lower.getAsString(fc, component, lower.getAsObject(fc, component, "ИваНОВ")));
		NonEmptyStringConverter nonEmpty = new NonEmptyStringConverter();
		// Blank input converts to null rather than to an empty string.
		assertNull(nonEmpty.getAsObject(fc, component, ""));
		assertEquals("x", nonEmpty.getAsString(fc, component, nonEmpty.getAsObject(fc, component, "x")));
		BooleanConverter bool = new BooleanConverter();
		assertEquals("Да", bool.getAsString(fc, component, bool.getAsObject(fc, component, "Да")));
		// false is shown as text that reads back as Boolean.FALSE, and blank input gives null.
		assertEquals(Boolean.FALSE, bool.getAsObject(fc, component, bool.getAsString(fc, component, false)));
		assertNull(bool.getAsObject(fc, component, ""));
		CollectionOfStringsConverter strings = new CollectionOfStringsConverter();
		assertEquals("a, b", strings.getAsString(fc, component, Arrays.asList("a", "b")));
		// An empty collection shows as null, not as an empty string, while two items are joined
		// with ", ".
		assertNull(strings.getAsString(fc, component, Collections.emptyList()));
	}

	@Test
	void idConvertersShowTheNamesOfRecordsTypesAndClients() {
		world.list("CITIZEN");
		// Another list is loaded after CITIZEN, and the record's id must still show its code 643.
		Glossary rf = world.record("CITIZEN", "643");
		world.list("CITIZEN2");
		assertEquals("643", new GlossaryIdConverter().getAsString(fc, component, rf.getId()));
		// Turning the cache off on the component takes another lookup path, which must give the
		// same code.
		component.getAttributes().put("useCache", false);
		assertEquals("643", new GlossaryIdConverter().getAsString(fc, component, rf.getId()));
		// An id with no record throws ConverterException instead of showing a placeholder.
		assertThrows(ConverterException.class, () -> new GlossaryIdConverter().getAsString(fc, component, -1L));
		assertEquals("643", new GlossaryIdConverterMultiple().getAsString(fc, component, Arrays.asList(rf.getId())));

		// The client type has three string fields, which the document converter joins into a full
		// name. The Other type has no fields and no converter.
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("CREATED"), "PbAdmin", "FamilyName:String", "GivenName:String",
				"Patronic:String");
		world.type("Other", Arrays.asList("CREATED"), "PbAdmin");
		// the ids of the types and documents differ, so a type looked up by a document's id is not the client type
		PbDocument other = world.newDoc("Other", null, "CREATED");
		PbDocument client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "CREATED", "FamilyName", "Петров", "GivenName",
				"Петр", "Patronic", "Петрович");
		// The name is built as family name, given name and patronymic, separated by single spaces.
		assertEquals("Петров Петр Петрович", new PbDocStandardConverter().getAsString(fc, component, client.getId()));
		// A document of a type without a converter shows a message naming its type instead of
		// failing.
		assertEquals("Конвертер для Other не определен.", new PbDocStandardConverter().getAsString(fc, component, other.getId()));
		assertEquals("Тип Other", new TypDConverter().getAsString(fc, component, other.getTypD()));

		// The address is persisted inside a transaction so that it has an id to convert.
		PbAddress address = world.tx(() -> {
			PbAddress a = new PbAddress();
			a.setCity("Москва");
			world.em.persist(a);
			return a;
		});
		assertEquals(address.obtainAddressStringShort(), new KladrConverter().getAsString(fc, component, address.getId()));
		// A null id shows as an empty string.
		assertEquals("", new KladrConverter().getAsString(fc, component, null));
	}
}
