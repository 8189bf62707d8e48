/*
 * Tests saving documents through work-flow moves on the in-memory core beans. setUp builds a
 * Client type with three states and three fields, gives role sets to the CREATED and ACTIVE states
 * and to the step between them, and makes the current user a TO. Each test creates documents with
 * newClient, which initiates one and moves it into CREATED inside a transaction, then reads,
 * moves, searches or inspects the log. The tests switch the user's roles between moves, so the
 * order of the roles calls decides which moves are allowed.
 */
package ru.welvatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.findDoc.exception.SeveralDocsFoundException;

/**
 * Documents saved and moved through the work flow, read back, searched and logged.
 */
class PbDocumentWorkFlowTest {

	private CoreBeans core;
	private PbDocumentType client;

	@BeforeEach
	void setUp() {
		core = new CoreBeans();
		// The req suffix marks FamilyName as required; the test on required values depends on it.
		client = core.type("Client", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "FamilyName:String:req", "Income:Money",
				"Manager:Dict");
		// The access settings are stored in their own transaction, before any document exists.
		core.tx(() -> {
			core.docType.updateAccessState(core.state(client, "CREATED").getId(), new HashSet<>(),
					new HashSet<>(Arrays.asList("TO")));
			core.docType.updateAccessState(core.state(client, "ACTIVE").getId(), new HashSet<>(Arrays.asList("TO")),
					new HashSet<>(Arrays.asList("RUK")));
			core.docType.updateAccessStep(core.state(client, "CREATED").getId(), core.state(client, "ACTIVE").getId(),
					new HashSet<>(Arrays.asList("TO")));
			return null;
		});
		// TO is the only role given to the CREATED-to-ACTIVE step, so the user can make that move.
		core.user.roles("TO");
	}

	@AfterEach
	void tearDown() {
		core.close();
	}

	/**
	 * A null income is stored as an empty field; the isNull search below counts on exactly one
	 * such client.
	 */
	private PbDocument newClient(String name, String income) {
		Map<String, Object> values = new HashMap<>();
		values.put("FamilyName", name);
		values.put("Income", income == null ? null : new BigDecimal(income));
		PbDocument doc = core.doc.initiate("Client", null, values);
		// The first move into CREATED is what saves the document, and the copy it returns carries
		// the new id.
		return core.tx(() -> core.workFlow.moveState(doc, "CREATED", null));
	}

	@Test
	void savedDocumentIsReadBackWithItsValuesAndLoggedMoves() {
		PbDocument saved = newClient("Иванов", "1000.50");
		assertEquals("CREATED", saved.getState().getCode());
		assertFalse(saved.isAnyFieldChanged());

		// The Income change and the date are only pending here; they are stored by the move below,
		// which also logs its comment.
		saved.put("Income", new BigDecimal("2000"));
		saved.setDat(java.sql.Date.valueOf("2026-12-24"));
		PbDocument active = core.tx(() -> core.workFlow.moveState(saved, "ACTIVE", null, "проверен"));

		PbDocument read = core.doc.find(active.getId());
		assertEquals("Иванов", read.obtainStringField("FamilyName"));
		assertEquals(0, new BigDecimal("2000").compareTo(read.obtainMoneyField("Income")));
		assertEquals(java.sql.Date.valueOf("2026-12-24"), read.getDat());
		// Two history entries are expected: the value given at creation and the 2000 saved with
		// the move.
		assertEquals(2, core.doc.obtainFieldChangeHistory(read, "Income").size());
		List<PbDocumentLog> log = core.doc.obtainLog(read.getId());
		// The log is expected newest first, ACTIVE before CREATED.
		assertEquals(Arrays.asList("ACTIVE", "CREATED"),
				log.stream().map(l -> core.docType.findState(l.getStateId()).getCode()).collect(Collectors.toList()));
		assertEquals("проверен", core.doc.obtainLogRecord(read.getId(), "CREATED", "ACTIVE", true).getComment());
		assertEquals("CREATED", core.doc.obtainPreviousStateCode(read));
		// 7 is the default id of the test user, recorded as the creator.
		assertEquals(7L, core.doc.obtainDocCreatotUserId(read));
	}

	@Test
	void movesNeedTheRolesOfTheStepAndOfTheState() {
		PbDocument saved = newClient("Петров", null);
		core.user.roles("RUK");
		// With only RUK the step is refused, and the CREATED document is not found for RUK either.
		assertThrows(BusinessLogicException.class, () -> core.tx(() -> core.workFlow.moveState(saved, "ACTIVE", null)));
		assertThrows(ItemNotExistException.class, () -> core.doc.find(saved.getId()));

		core.user.roles("TO");
		PbDocument active = core.tx(() -> core.workFlow.moveState(saved, "ACTIVE", null));
		active.put("FamilyName", "Сидоров");
		// A move from ACTIVE to ACTIVE with a changed field is refused to TO but allowed to RUK.
		// The copy returned carries the new name.
		assertThrows(BusinessLogicException.class, () -> core.tx(() -> core.workFlow.moveState(active, "ACTIVE", null)));
		core.user.roles("RUK");
		assertEquals("Сидоров", core.tx(() -> core.workFlow.moveState(active, "ACTIVE", null)).obtainStringField("FamilyName"));
	}

	@Test
	void aStateThatChecksFieldsRefusesMissingRequiredValues() {
		PbDocument saved = newClient(null, "1");
		BusinessLogicException ex = assertThrows(BusinessLogicException.class,
				() -> core.tx(() -> core.workFlow.moveState(core.doc.find(saved.getId(), Collections.emptyList()), "ACTIVE", null)));
		assertTrue(ex.getMessage().contains("Поле FamilyName"));
	}

	@Test
	void childrenSoughtWithNoFieldsNamedCarryEveryField() {
		PbDocument parent = newClient("Иванов", null);
		PbDocument child = core.doc.initiate("Client", parent.getId(), Collections.singletonMap("FamilyName", "Петров"));
		core.tx(() -> core.workFlow.moveState(child, "CREATED", null));
		// A null list of field codes reads every field, so FamilyName is present on the child.
		List<PbDocument> children = core.doc.findChildren(parent, null, client.getId(), null, null, false, false);
		assertEquals("Петров", children.get(0).obtainStringField("FamilyName"));
	}

	@Test
	void fluentSearchCombinesStateParentAndFieldConditions() {
		PbDocument a = newClient("Иванов", "100");
		PbDocument b = newClient("Петров", "300");
		newClient("Иванов", null);
		core.user.roles("PbAdmin");
		// PbAdmin makes isAdmin true in the test user, which lets the move to DELETED through.
		core.tx(() -> core.workFlow.moveState(core.doc.find(b.getId()), "DELETED", null));

		// Excludes the deleted b, leaving a and the third client. Only Income is read, so
		// FamilyName is not fetched, and a is expected to come first.
		List<PbDocument> ivanovs = core.doc.find("Client").where().state().ne("DELETED").and().field("FamilyName").eq("Иванов")
				.readFields("Income").getAll();
		assertEquals(2, ivanovs.size());
		assertEquals(a.getId(), ivanovs.get(0).getId());
		assertFalse(ivanovs.get(0).isFieldFetched("FamilyName"));

		// These searches set no state condition, so the deleted b still counts. Only the third
		// client has no income, and only b's 300 is at least 200.
		assertEquals(1, core.doc.find("Client").where().field("Income").isNull().count());
		assertEquals(b.getId(), core.doc.find("Client").where().field("Income").ge(new BigDecimal("200")).getSingle().getId());
		assertEquals(2, core.doc.find("Client").where().field("FamilyName").ne("Петров").count());
		// The two CREATED clients left after b's deletion make getSingle fail.
		assertThrows(SeveralDocsFoundException.class,
				() -> core.doc.find("Client").where().state().eq("CREATED").getSingle());
		// No document has a as its parent, so getFirst gives null instead of throwing.
		assertNull(core.doc.find("Client").where().parent().eq(a).getFirst());
	}
}
