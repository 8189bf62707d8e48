/*
 * Tests that DocumentChoice and GlossaryChoice pass their item list through a filter method before
 * offering it. The filters are EL method expressions that forward to AddClientMB. setUp creates a
 * debt D-1 with one borrower, a second client who is not on it, and a faces context built around
 * the debt.
 */
package ru.welvatec.lowerlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.model.SelectItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.collection.schema01.AddClientMB;
import ru.welvatec.collection.CollectionWorld;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The framework's choices hand their list to the bean's filter method before they show it: a client is added to
 * a debt from the clients not yet on it, in a status of the glossary the adder's filter leaves.
 */
class ChoiceTest {

	private CollectionWorld world;
	private TestFaces faces;
	private AddClientMB adder;
	private PbDocument debt;
	private PbDocument other;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		PbDocument borrower = world.client("Петров", "Пётр");
		other = world.client("Иванов", "Иван");
		debt = world.debt("D-1", "SOFT", borrower);
		faces = world.faces("NeedMainDebitor", false, "debtToClientAdder", world.doc.find(debt.getId()));
		adder = new AddClientMB();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private static List<Object> values(List<SelectItem> items) {
		return items.stream().map(SelectItem::getValue).collect(Collectors.toList());
	}

	private DocumentChoice clientChoice() {
		DocumentChoice choice = new DocumentChoice();
		choice.setDocType("Client");
		// TestEl.method turns the lambda into a method expression whose arguments arrive in order;
		// it returns null, so the filter must change the list it is handed.
		choice.setFilter(TestEl.method(args -> {
			adder.excludeAddedClients((List) args[0], (Date) args[1], (PbDocFilterParameters) args[2], args[3]);
			return null;
		}));
		return choice;
	}

	@Test
	void theDocumentChoiceOffersTheDocumentsTheBeansFilterLeaves() {
		// The borrower is already on the debt, so only the other client is offered, labelled by
		// surname and name.
		List<SelectItem> items = clientChoice().obtainItems(faces.context(), null);
		assertEquals(Arrays.asList("Иванов Иван"), items.stream().map(SelectItem::getLabel).collect(Collectors.toList()));
	}

	@Test
	void aClientJustAddedToTheDebtIsNoLongerOffered() {
		// Once the second client is linked as 2Poruchitel, no client remains to offer.
		world.connect(debt, other, "2Poruchitel");
		assertEquals(Arrays.asList(), clientChoice().obtainItems(faces.context(), null));
	}

	@Test
	void theGlossaryChoiceOffersTheRecordsTheBeansFilterLeavesByTheirCodes() {
		GlossaryChoice choice = new GlossaryChoice();
		choice.setGlossary("ZAYAVSTAT");
		choice.setByCode(true);
		choice.setFilter(TestEl.method(args -> {
			adder.filterAdditionallyStatus((List) args[0], (Date) args[1], (String) args[2]);
			return null;
		}));
		// With byCode set, the item values are the codes of the ZAYAVSTAT records the filter
		// keeps.
		assertEquals(Arrays.asList("1Sozaem", "2Poruchitel", "5Zalog"), values(choice.obtainItems(faces.context(), null)));
	}

	@Test
	void aGlossaryChoiceByCodeGivenAsTheTagsLiteralTakesTheCode() {
		GlossaryChoice choice = new GlossaryChoice();
		// a tag's literal attribute reaches the property, not setByCode
		choice.getAttributes().put("byCode", Boolean.TRUE);
		// The converter returns the submitted code itself as the value.
		assertEquals("1Sozaem", choice.getConverter().getAsObject(faces.context(), choice, "1Sozaem"));
	}
}
