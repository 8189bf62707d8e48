/*
 * Tests the person card beans, MainClientMB and its schema05 and schema06 variants, each against a
 * fresh ClientCardWorld. The show helper places a card component in the view root and exposes it
 * to EL as comp and attrs. A bean created afterwards reads its client, related document and
 * application connector from that component, so the component must be filled in before the bean is
 * constructed. Persons are saved as ACTIVE Client documents, and debts, roles and connectors are
 * linked to them by id.
 */
package ru.welvatec.backing.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.component.UIOutput;
import javax.faces.event.ValueChangeEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import component.MainClient05Component;
import component.MainClient06Component;
import component.MainClientComponent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.clients.schema05.MainClient05MB;
import ru.welvatec.backing.clients.schema06.MainClient06MB;
import ru.welvatec.collection.CollectionWorld;
import testsupport.TestFaces;

/**
 * The card of a person: the declined forms of the full name are made when the card opens, the
 * recalculated scoring marks an applicant too young for its status, the card's kept values belong to
 * the client shown, the time of the payments' block is kept only when the flag changes, and the files of a debtor's card are taken from its debts but the deleted ones.
 */
class MainClientMBTest {

	private ClientCardWorld cards;
	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		cards = new ClientCardWorld();
		world = cards.world;
		faces = world.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		cards.close();
	}

	/**
	 * Every shown component gets the id client; a test that shows a second one adds a sibling and
	 * points comp and attrs at the newest.
	 */
	private <T extends javax.faces.component.UIComponent> T show(T component) {
		component.setId("client");
		faces.viewRoot().getChildren().add(component);
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		return component;
	}

	/**
	 * A null birth date is stored as a null field rather than converted.
	 */
	private PbDocument person(String family, String given, String patronic, String birthDate) {
		return world.save("Client", null, "ACTIVE", CollectionWorld.date("2020-01-01"), "FamilyName", family, "GivenName",
				given, "Patronic", patronic, "BirthDate", birthDate == null ? null : CollectionWorld.date(birthDate));
	}

	@Test
	void theFormsOfTheFullNameAreMadeWhenTheCardOpens() {
		PbDocument client = person("Петрова", "Анна", "Сергеевна", null);
		// The debtor role's parent is the client's id; the schema05 bean is expected to pick this
		// role as its debtor role.
		PbDocument role = world.save("RoleDebtor", client.getId(), "CREATED", CollectionWorld.date("2020-01-01"));
		show(new MainClient05Component()).setClient(client);

		MainClient05MB bean = new MainClient05MB();

		assertEquals(role.getId(), bean.getDebtorRoleDoc().getId());
		// The genitive and dative forms must already be on the role document after the bean is
		// only constructed, with no save call.
		assertEquals("Петровой Анны Сергеевны", bean.getDebtorRoleDoc().obtainStringField("FIORoditel"));
		assertEquals("Петровой Анне Сергеевне", bean.getDebtorRoleDoc().obtainStringField("FIODatel"));
	}

	@Test
	void recalculatedScoringMarksAnApplicantTooYoungForItsStatus() {
		// Born 2008-05-01 against an application dated 2024-03-01, the applicant is 15; the
		// connector starts with IsGood true so the recalculation can be seen turning it false.
		PbDocument client = person("Сидоров", "Павел", "Ильич", "2008-05-01");
		PbDocument application = world.save("LoanApplication", null, "CREATED", CollectionWorld.date("2024-03-01"));
		PbDocument connector = world.save("PrelCreditClientConnector", application.getId(), "CREATED",
				CollectionWorld.date("2024-03-01"), "IdClient", client.getId(), "Status", world.record("ZAYAVSTAT", "0Zaem").getId(),
				"IsGood", true);
		MainClientComponent component = show(new MainClientComponent());
		component.setClient(client);
		component.setRelatedDoc(application);
		component.setAppConnector(connector);
		MainClientMB bean = new MainClientMB();
		// The bean must see the shown client as the main one of the related application before
		// scoring is recalculated.
		assertTrue(bean.getIsMainInRelated());

		bean.reCalcScoring(null);

		assertFalse(connector.obtainLogicalField("IsGood"));
	}

	@Test
	void theTimeOfThePaymentsBlockIsKeptOnlyWhenTheFlagChanges() {
		PbDocument client = person("Орлов", "Пётр", "Ильич", null);
		show(new MainClientComponent()).setClient(client);
		MainClientMB bean = new MainClientMB();

		// A change to false leaves the block time empty; only the change to true stamps
		// AMLFlagBlockPaymentsDateTime.
		bean.onChangeFlagBlockPayments(new ValueChangeEvent(new UIOutput(), null, false));
		assertNull(bean.getClient().obtainFieldValue("AMLFlagBlockPaymentsDateTime"));

		bean.onChangeFlagBlockPayments(new ValueChangeEvent(new UIOutput(), null, true));
		assertNotNull(bean.getClient().obtainFieldValue("AMLFlagBlockPaymentsDateTime"));
	}

	@Test
	void theKeptValuesOfTheCardBelongToTheClientShown() {
		MainClientComponent component = show(new MainClientComponent());
		component.setClient(person("Иванов", "Иван", "Иванович", null));
		// Beans of the same client share the kept tab, so a value set through one new bean is read
		// back by another.
		new MainClientMB().setSelectedTabCode("Relatives");
		assertEquals("Relatives", new MainClientMB().getSelectedTabCode());

		// Switching the component's client must drop the kept tab and return the default Main.
		component.setClient(person("Смирнов", "Олег", "Петрович", null));

		assertEquals("Main", new MainClientMB().getSelectedTabCode());
	}

	@Test
	void theFilesOfADebtorsCardComeFromItsDebtsButTheDeletedOnes() {
		PbDocument client = person("Кузнецов", "Антон", "Андреевич", null);
		// One debt in SOFT state and one DELETED; only the SOFT debt's id should key the files
		// map.
		PbDocument open = world.debt("D-1", "SOFT", client);
		world.debt("D-2", "DELETED", client);
		show(new MainClient06Component()).setClient(client);

		MainClient06MB bean = new MainClient06MB();

		Set<Long> ids = bean.getDocsRelatedForScanList().keySet().stream().map(PbDocument::getId).collect(Collectors.toSet());
		assertEquals(java.util.Collections.singleton(open.getId()), ids);
	}

	@Test
	void refusalOfInteractionIsEditableForTheMainBorrowerOfADebtInWorkOnly() {
		PbDocument client = person("Орлов", "Пётр", "Ильич", null);
		// The second shown component replaces comp and attrs, so the second bean reads the
		// FINISHED debt rather than the SOFT one.
		MainClientComponent inWork = show(new MainClientComponent());
		inWork.setClient(client);
		// A debt in SOFT state counts as in work, so its main borrower may edit refusal of
		// interaction.
		inWork.setRelatedDoc(world.debt("D-3", "SOFT", client));
		assertTrue(new MainClientMB().getCanEditRefusalOfInteraction());

		PbDocument other = person("Орлова", "Вера", "Ильинична", null);
		MainClientComponent finished = show(new MainClientComponent());
		finished.setClient(other);
		finished.setRelatedDoc(world.debt("D-4", "FINISHED", other));
		assertFalse(new MainClientMB().getCanEditRefusalOfInteraction());
	}
}
