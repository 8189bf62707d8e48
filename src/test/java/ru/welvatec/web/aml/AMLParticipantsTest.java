/*
 * Sets up AmlTestBeans with dictionaries and document types for counterparties, legal entities,
 * person clients, accounts and comments. Each test then creates documents through the workflow and
 * calls the AML support searches. Results are reduced to document ids and compared in order with
 * the expected lists, which fixes both which documents match and how they are ordered. Dictionary
 * entries are read back by code through gloss to get the ids used by fields and search parameters.
 */
package ru.welvatec.web.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.aml.IncorrectReasonInn;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.web.aml.temporalEntity.AMLClientItem;
import ru.welvatec.web.aml.temporalEntity.AMLClientSearchParameters;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import ru.welvatec.web.aml.temporalEntity.AMLContragentSearchParameters;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * The clients and counterparties of the AML lists: found by name and INN whatever their payments, saved with
 * the reason of a change, listed as incorrect by their INN, in the credit organisations' list by their role, and in
 * the Deutsche lists by their check status; a new client's AML mark left to its card to save; a client with no name
 * matching no name searched.
 */
class AMLParticipantsTest {

	/**
	 * Built afresh in setUp and closed in tearDown, so each test starts from its own beans.
	 */
	private AmlTestBeans beans;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean());
		// Payment types are declared but left without records in this class.
		beans.list("AMLPaymentTypes", "ReceiverField:String", "CheckOnline:Boolean", "CheckPost:Boolean");
		beans.list("AMLContragentCheckStatus", "NextStatuses:String");
		// Both check statuses are read back by code in the tests below.
		for (String status : Arrays.asList("UserCheckRequired", "UserCheckPassed"))
			beans.record("AMLContragentCheckStatus", status);
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");
		// Field specs are name:type; a Dict field names the dictionary its ids come from.
		beans.type("ClientContragent", states, "Name:String", "INN:String", "AMLStatus:String",
				"AMLCheckStatus:Dict:AMLContragentCheckStatus");
		beans.type("JudicalEntity", states, "Name:String", "NameShort:String", "INN:String", "AMLStatus:String",
				"IsSuspicious:Boolean");
		beans.type("Client", states, "FamilyName:String", "GivenName:String", "INN:String", "AMLStatus:String");
		beans.type("Account", states, "Num:String");
		beans.type("Comment", states, "Comment:String");
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	/**
	 * Values alternate field name and value and are read two at a time, so an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private PbDocument created(String type, Object... values) {
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		// Initiating and moving to CREATED happen in one transaction, and the moved document is
		// returned.
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, null, fields), "CREATED", null));
	}

	/**
	 * Keeps the search's order, so the assertions also check ordering.
	 */
	private static List<Long> ids(List<? extends SearchDocsResultItem> items) {
		return items.stream().map(i -> i.getDoc().getId()).collect(Collectors.toList());
	}

	@Test
	void aCounterpartySavedWithTheReasonIsFoundByNameAndADuplicateInnIsIncorrect() {
		PbDocument first = created("ClientContragent", "Name", "ООО Лютик", "INN", "7702345678");
		PbDocument second = created("ClientContragent", "Name", "ООО Ромашка", "INN", "7702345678");
		created("ClientContragent", "Name", "ООО Василёк", "INN", "7703456789");
		Long passed = beans.gloss.find("AMLContragentCheckStatus", "UserCheckPassed").getId();
		// Reads the stored document and its fields anew, sets the check status, then saves with
		// the text as the reason of the change.
		beans.run(() -> {
			PbDocument doc = beans.doc.obtainFields(beans.doc.find(first.getId()));
			beans.doc.putFieldValue(doc, "AMLCheckStatus", passed);
			beans.amlSupport.saveContragent(doc, null, "проверен", null, null);
		});

		// Lower-case text matching a capitalised part of the name means the search ignores case
		// and matches part of a name.
		AMLContragentSearchParameters byName = new AMLContragentSearchParameters("лютик", null, null,
				Collections.emptyList(), false, null, null, null, null);
		List<AMLContragentItem> found = beans.amlSupport.findContragents(byName);
		assertEquals(Collections.singletonList(first.getId()), ids(found));
		assertEquals(passed, found.get(0).getGlAddStatus().getId());
		// The reason is stored as a Comment child document of the counterparty.
		assertEquals("проверен", beans.doc.find("Comment").where().parent().eq(first.getId()).readAllFields().getSingle()
				.obtainStringField("Comment"));

		// DUPLICATE_INN lists both counterparties that share an INN, in creation order; the one
		// with a unique INN is left out.
		AMLContragentSearchParameters incorrect = new AMLContragentSearchParameters(null, null, null,
				Collections.singletonList(IncorrectReasonInn.DUPLICATE_INN));
		assertEquals(Arrays.asList(first.getId(), second.getId()),
				ids(beans.amlSupport.obtainContragentListWithIncorrectINN(incorrect)));
	}

	@Test
	void aLegalEntityIsFoundByInnAndListedAsIncorrectWithAPersonsInn() {
		// A legal entity given a twelve-digit INN; asked with every reason, only it is listed, and
		// the person client's twelve-digit INN is not.
		PbDocument legal = created("JudicalEntity", "NameShort", "ООО Василёк", "INN", "770123456789");
		created("Client", "FamilyName", "Иванов", "GivenName", "Иван", "INN", "770987654321");

		AMLClientSearchParameters byInn = new AMLClientSearchParameters(null, "770123456789", Collections.emptyList(),
				false, null, null, null, null, null);
		List<AMLClientItem> found = beans.amlSupport.findClients(byInn);
		assertEquals(Collections.singletonList(legal.getId()), ids(found));
		// The item's name comes from NameShort, the only name set.
		assertEquals("ООО Василёк", found.get(0).getName());

		AMLClientSearchParameters incorrect = new AMLClientSearchParameters(null, null, null,
				Arrays.asList(IncorrectReasonInn.values()));
		assertEquals(Collections.singletonList(legal.getId()),
				ids(beans.amlSupport.obtainClientListWithIncorrections(incorrect)));
	}

	@Test
	void aNameSearchPassesOverALegalEntityWithNoName() {
		PbDocument named = created("JudicalEntity", "NameShort", "ООО Василёк", "INN", "7705678901");
		// This legal entity has no name fields at all; the name search must pass over it rather
		// than match it.
		created("JudicalEntity", "INN", "7706789012");

		AMLClientSearchParameters byName = new AMLClientSearchParameters("василёк", null, Collections.emptyList(),
				false, null, null, null, null, null);
		assertEquals(Collections.singletonList(named.getId()), ids(beans.amlSupport.findClients(byName)));
	}

	@Test
	void theCreditOrganisationsListHoldsTheLegalEntitiesWithTheCorrespondentBankRole() {
		// A role maps its code to the document type that marks it; the role document is created as
		// a child of the legal entity.
		beans.list("ClientRoles", "DocTypeCode:String");
		beans.record("ClientRoles", "BankCorrespondent", "DocTypeCode", "BankCorrespondentRole");
		beans.type("BankCorrespondentRole", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "RiskOffshore:Boolean");
		PbDocument bank = created("JudicalEntity", "NameShort", "АО Банк", "INN", "7704567890");
		created("JudicalEntity", "NameShort", "ООО Василёк", "INN", "7705678901");
		// The role document is initiated under the bank as parent and moved straight to ACTIVE.
		beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("BankCorrespondentRole", bank.getId(), new HashMap<>()),
				"ACTIVE", null));

		// The last argument lists role codes; only legal entities holding such a role are expected
		// back.
		AMLClientSearchParameters banks = new AMLClientSearchParameters(null, null, Collections.emptyList(), false, null,
				null, null, null, Collections.singletonList("BankCorrespondent"));
		assertEquals(Collections.singletonList(bank.getId()), ids(beans.amlSupport.findClients(banks)));
	}

	@Test
	void theDeutscheListShowsTheCounterpartiesAwaitingTheirCheck() {
		Long required = beans.gloss.find("AMLContragentCheckStatus", "UserCheckRequired").getId();
		// Only this counterparty has the awaiting status; the other has none set.
		PbDocument awaiting = created("ClientContragent", "Name", "ООО Лютик", "INN", "7702345678", "AMLCheckStatus", required);
		created("ClientContragent", "Name", "ООО Ромашка", "INN", "7703456789");

		AMLContragentSearchParameters deutsche = new AMLContragentSearchParameters(null, null, null,
				Collections.emptyList(), false, null, null, required, null);
		// Client search is turned off, so only counterparties are searched.
		deutsche.setSearchClients(false);
		assertEquals(Collections.singletonList(awaiting.getId()), ids(beans.amlSupport.findContragentsDeutsche(deutsche)));
	}

	@Test
	void aNewLegalEntityMarkedSuspiciousIsLeftToItsCardToSave() {
		// Initiated without saving, so the document has no id yet.
		PbDocument legal = beans.doc.initiate("JudicalEntity", null, new HashMap<>());
		// The post action must not save a new document: its id stays null while the value stays on
		// the document.
		beans.run(() -> beans.amlLogic.changeStatusFieldPostAction(legal, "IsSuspicious", true));
		assertNull(legal.getId());
		assertEquals(true, legal.obtainFieldValue("IsSuspicious"));
	}
}
