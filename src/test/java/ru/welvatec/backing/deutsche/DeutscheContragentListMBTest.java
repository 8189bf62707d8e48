/*
 * Builds a small AML setup in AmlTestBeans and drives DeutscheContragentListMB through a refresh,
 * row selection and onTakeTask. The setup has glossaries for payment types, check statuses and
 * users, and a ClientContragent document type whose AMLResponsible links to USER. Each
 * counterparty comes from `created`, which turns alternating name/value arguments into fields and
 * moves the initiated document to CREATED inside a transaction. The page is registered with
 * beans.faces before its filters and model are touched. tearDown closes faces before beans.
 */
package ru.welvatec.backing.deutsche;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ReportHelperBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.reports.ReportsControllerBean;
import ru.welvatec.security.PbUserControllerBean;
import testsupport.TestFaces;

/**
 * The Deutsche counterparties' list: the task of a counterparty without a responsible is taken by the user, who becomes
 * its AML responsible, and the counterparty opens in its card.
 */
class DeutscheContragentListMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean(), new ReportHelperBean(), new ReportsControllerBean(),
				new PbUserControllerBean());
		beans.list("AMLPaymentTypes", "ReceiverField:String", "CheckOnline:Boolean", "CheckPost:Boolean");
		beans.list("AMLContragentCheckStatus", "NextStatuses:String");
		// UserCheckRequired is the only check status record.
		beans.record("AMLContragentCheckStatus", "UserCheckRequired");
		beans.list("USER");
		// Created counterparties are moved into the first of these states, CREATED.
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");
		beans.type("ClientContragent", states, "Name:String", "INN:String", "AMLStatus:String",
				"AMLCheckStatus:Dict:AMLContragentCheckStatus", "AMLResponsible:Dict:USER");
	}

	@AfterEach
	void tearDown() {
		// faces is assigned only inside the test, so it is still null if the test failed before
		// registering the page.
		if (faces != null)
			faces.close();
		beans.close();
	}

	/**
	 * Arguments are read as name, value, name, value. For example, created("Name", "ООО Ромашка",
	 * "AMLResponsible", other) yields fields Name and AMLResponsible. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last name, and a non-String name throws
	 * ClassCastException.
	 */
	private PbDocument created(Object... values) {
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("ClientContragent", null, fields), "CREATED", null));
	}

	@Test
	void theUserTakesTheTaskOfACounterpartyWithoutAResponsible() {
		// A second user, so the counterparty "taken" has a responsible other than beans.user.
		Long other = beans.record("USER", "other").getId();
		PbDocument free = created("Name", "ООО Лютик");
		PbDocument taken = created("Name", "ООО Ромашка", "AMLResponsible", other);
		DeutscheContragentListMB page = beans.tx(DeutscheContragentListMB::new);
		faces = beans.faces("AMLContragentListMB", page);
		// Both filters are switched off, so the refresh does not narrow the list by payment date
		// or check status.
		page.getFilterParams().setDatePaymentImportant(false);
		page.getFilterParams().setCheckStatusId(null);
		beans.run(() -> {
			page.getModel().refresh();
			// The row with a responsible cannot be taken. The free row can, and taking it returns
			// the outcome "editOld".
			page.getModel().setSelectedRowKey(taken.getId(), false);
			assertFalse(page.getCanTakeTask());
			page.getModel().setSelectedRowKey(free.getId(), false);
			assertTrue(page.getCanTakeTask());
			assertEquals("editOld", page.onTakeTask());
		});

		// Read back through a fresh find after the run: the free counterparty's AMLResponsible now
		// holds the current user's id, and the page keeps it as the selected document.
		assertEquals(beans.user.id, beans.doc.obtainFields(beans.doc.find(free.getId())).obtainDictField("AMLResponsible"));
		assertEquals(free.getId(), page.getSelectedDoc().getId());
	}
}
