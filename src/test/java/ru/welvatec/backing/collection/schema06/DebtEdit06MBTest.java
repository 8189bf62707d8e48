/*
 * Setup replaces the ClientsBrowses in the test CDI container with a transactional bean over
 * world.doc. It adds the Filial and ResponsibleURPASOFT credit fields, a DateSuePlan instance
 * field and a PropertyDebtConnector type, and creates the USER, LOANPROD and LegalParticipants
 * glossaries plus one borrower. faces is assigned only inside each test, with that test's
 * parameters: CreateNew true for a new debt, or false with a stored debt in scope. That assignment
 * must come before card(), which adds to its view root. Results are checked by reloading stored
 * documents or by reading the bean's select lists.
 */
package ru.welvatec.backing.collection.schema06;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;
import javax.faces.model.SelectItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.schema1.ClientsBrowses;
import ru.welvatec.clients.schema1.ClientsBrowsesBean;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.State;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The debt card of schema 06: a new debt made in it (from its list) takes its contract, product and borrower (a
 * mortgage one offers the declaration with the mortgage); the
 * act with the court offers the debt's cases whose last instance has its filing date; the collection of a debt is
 * stopped through the move popup.
 */
class DebtEdit06MBTest {

	private CollectionWorld world;
	private TestFaces faces;
	private PbDocument borrower;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		((TestCdi) CDI.current()).remove(ClientsBrowses.class).add(JpaTestSupport.transactional(world.em, ClientsBrowses.class,
				JpaTestSupport.inject(new ClientsBrowsesBean(), world.doc)));
		world.tx(() -> {
			Long credit = world.docType.find("PrelCredit").getId();
			for (String field : new String[] { "Filial", "ResponsibleURPASOFT" })
				world.em.persist(new PbDocumentFieldDescription(credit, field, field, "Dict", null, false));
			world.em.persist(new PbDocumentFieldDescription(world.docType.find("CollectionInstance").getId(), "DateSuePlan",
					"DateSuePlan", "Date", null, false));
			return world.type("PropertyDebtConnector", java.util.Arrays.asList("CREATED", "DELETED"), "IdProperty:PbDocId");
		});
		world.glossary("USER", new String[] { "Filial:Dict", "Subdivision:Dict" }, "tester");
		world.userId = world.record("USER", "tester").getId();
		world.glossary("LOANPROD", new String[0], "POTREB");
		world.glossary("LegalParticipants", new String[0], "Plaintiff");
		borrower = world.client("Иванов", "Иван");
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private DebtEdit06MB card() {
		DebtEdit06MB bean = new DebtEdit06MB();
		RichToolbar header = new RichToolbar();
		header.setId("header");
		faces.viewRoot().getChildren().add(header);
		bean.setCntrHeaderBar(header);
		return bean;
	}

	@Test
	void newDebtTakesItsContractProductAndBorrower() {
		Long product = world.record("LOANPROD", "POTREB").getId();
		// The pairs describe the new debt: contract D-601, sum 200000, product POTREB, term 24 and
		// rate 12. The stored debt is checked only after addMainDebitor.
		faces = world.faces("CreateNew", true, "PbReadOnly", false, "nomdog", "D-601", "dateDog",
				CollectionWorld.date("2024-03-01"), "sumDog", new BigDecimal("200000"), "productId", product, "termLoan", 24L,
				"interestRate", new BigDecimal("12"));
		DebtEdit06MB bean = card();
		// Before anything is stored the header shows the new-document title.
		assertEquals("Новый документ", bean.getDebtHeader());

		bean.setAddedClientId(borrower.getId());
		bean.addMainDebitor();

		PbDocument stored = world.reload(bean.getDebt());
		assertEquals("CREATED", stored.getState().getCode());
		assertEquals("D-601", stored.obtainStringField("NOMDOG"));
		assertEquals(product, stored.obtainDictField("IdProduct"));
		// Term holds the termLoan value 24. It is compared through Number.intValue, so the stored
		// numeric type does not matter.
		assertEquals(24, ((Number) stored.obtainFieldValue("Term")).intValue());
		// With a null second argument, findZaemschik must return the client added through
		// setAddedClientId.
		assertEquals(borrower.getId(), world.logic.findZaemschik(stored, null).getId());
	}

	@Test
	void newMortgageDebtOffersTheDeclarationWithTheMortgage() {
		// A second LOANPROD record, IPOT, is chosen as the product, and the report list then holds
		// exactly one entry, DeclarationFullWithIpot.
		world.glossary("LOANPROD", new String[0], "IPOT");
		faces = world.faces("CreateNew", true, "PbReadOnly", false, "productId", world.record("LOANPROD", "IPOT").getId(),
				"termLoan", 24L);
		DebtEdit06MB bean = card();
		bean.setAddedClientId(borrower.getId());
		bean.addMainDebitor();

		assertEquals("[DeclarationFullWithIpot]",
				bean.getLstReps().stream().map(SelectItem::getValue).collect(java.util.stream.Collectors.toList()).toString());
	}

	@Test
	void actWithTheCourtOffersTheCasesWhoseLastInstanceWasFiled() {
		// Debt D-602 is saved directly in state LEGAL and joined to the borrower with the role
		// 0Zaem.
		PbDocument debt = world.save("PrelCredit", null, "LEGAL", CollectionWorld.date("2024-03-01"), "NOMDOG", "D-602",
				"IdProduct", world.record("LOANPROD", "POTREB").getId());
		world.connect(debt, borrower, "0Zaem");
		Map<String, Object> plaintiff = new HashMap<>();
		plaintiff.put("BankRole", world.record("LegalParticipants", "Plaintiff").getId());
		Map<String, Object> filed = new HashMap<>();
		filed.put("DateSuePlan", CollectionWorld.date("2024-04-10"));
		// Both cases name the bank as Plaintiff. Only the first carries DateSuePlan, the instance
		// field described in setUp, so only it should be offered.
		PbDocument filedCase = world.tx(() -> world.logic.createAndAttachDebtToLegalCase(debt.getId(), plaintiff, filed,
				"CREATED"));
		world.tx(() -> world.logic.createAndAttachDebtToLegalCase(debt.getId(), plaintiff, new HashMap<>(), "CREATED"));
		faces = world.faces("CreateNew", false, "PbReadOnly", false, "debt", world.doc.find(debt.getId()));
		DebtEdit06MB bean = card();
		// With report type CourtBalans, getLstDocs lists cases. The label joins the filing date in
		// dd.MM.yyyy form and the name of the bank's role record, and the single case is also
		// preselected.
		bean.setRepType("CourtBalans");

		List<SelectItem> cases = bean.getLstDocs();

		assertEquals(1, cases.size());
		assertEquals(filedCase.getId(), cases.get(0).getValue());
		assertEquals("Дело от 10.04.2024 г., где банк Запись Plaintiff", cases.get(0).getLabel());
		assertEquals(filedCase.getId(), bean.getSelectedDocId());
	}

	@Test
	void collectionStoppedThroughTheMovePopup() {
		// The STOPPED state is added to the credit type only in this test.
		world.tx(() -> world.docType.addState(new State("STOPPED", "STOPPED", world.docType.find("PrelCredit").getId(), false,
				false)));
		PbDocument debt = world.debt("D-603", "SOFT", borrower);
		faces = world.faces("CreateNew", false, "PbReadOnly", false, "debt", world.doc.find(debt.getId()));
		DebtEdit06MB bean = card();
		RichPopup popup = new RichPopup();
		bean.setCntrPopupMove(popup);
		bean.setBtnName("stopped");
		// btnName stopped picks the confirmation text before the dialog is answered.
		assertEquals("Подтвердите прекращение взыскания", bean.getMsgBox());

		bean.listenMove(new DialogEvent(popup, DialogEvent.Outcome.ok));

		assertEquals("STOPPED", world.reload(debt).getState().getCode());
	}
}
