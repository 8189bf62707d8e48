/*
 * Tests the debt card bean on one SOFT debt of one client. Faces is opened with CreateNew false,
 * PbReadOnly false and the debt, freshly found, under "debt", and card() binds a header toolbar
 * that each test gets. The tests move the debt to HARD, open a legal case through the add-legal
 * popup, list won instances and defendants, and confirm payments. They also close a payment form
 * and post a comment while the credit-history popup is closed, checking stored results through
 * world.reload.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.UIInput;
import javax.faces.component.UIOutput;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.schema1.CollectionPaymentLogic;
import testsupport.TestCdi;
import testsupport.TestFaces;
import testsupport.TestPost;

/**
 * The debt card: an edited debt is saved and moved to a stage; a legal case is opened for it, and an execution
 * offered its won instance; the executions' table names a row's debtor; payments confirmed give the last payment; a
 * payment's form closed keeps nothing of what it sent for the next payment opened; a comment typed is taken while the
 * credit history's popup is closed.
 */
class DebtEditMBTest {

	private CollectionWorld world;
	private TestFaces faces;
	private PbDocument debt;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		PbDocument borrower = world.client("Иванов", "Иван");
		debt = world.debt("D-1", "SOFT", borrower);
		// The arguments are name and value pairs placed for the card to read; the debt is found
		// again instead of reusing the object that world.debt returned.
		faces = world.faces("CreateNew", false, "PbReadOnly", false, "debt", world.doc.find(debt.getId()));
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private DebtEditMB card() {
		DebtEditMB bean = new DebtEditMB();
		RichToolbar header = new RichToolbar();
		header.setId("header");
		faces.viewRoot().getChildren().add(header);
		bean.setCntrHeaderBar(header);
		return bean;
	}

	@Test
	void editedDebtIsSavedAndMovedToTheStage() {
		DebtEditMB bean = card();
		// The header is built from the debt's number, its date and the client's name.
		assertEquals("Долг №D-1 от 15.01.2021. Иванов Иван.", bean.getDebtHeader());
		assertTrue(bean.getCanMoveHard());
		// The number is changed before the move, so moveHard must save the edit as well as the
		// state.
		bean.getDebt().put("NOMDOG", "D-1/2");

		assertEquals("back", bean.moveHard());

		// Both the HARD state and the new number are read back from storage.
		PbDocument stored = world.reload(debt);
		assertEquals("HARD", stored.getState().getCode());
		assertEquals("D-1/2", stored.obtainStringField("NOMDOG"));
	}

	private void addLegal(DebtEditMB bean) {
		// Each glossary that the add-legal dialog reads gets one record: a role, an instance and
		// an initiator.
		world.glossary("LegalParticipants", new String[0], "Plaintiff");
		world.glossary("JudicialAuthorities", new String[0], "FIRST");
		world.glossary("Judicalinitiator", new String[0], "Bank");
		RichPopup popup = new RichPopup();
		popup.setId("addLegal");
		faces.viewRoot().getChildren().add(popup);
		bean.setCntrPopupAddLegal(popup);
		// An ok outcome on the bound popup creates the case, as if the user had confirmed the
		// dialog.
		bean.listenAddLegal(new DialogEvent(popup, DialogEvent.Outcome.ok));
	}

	@Test
	void legalCaseIsOpenedForTheDebtWithItsFirstInstance() {
		DebtEditMB bean = card();
		assertTrue(bean.getLstLegalCases().isEmpty());

		addLegal(bean);

		List<PbDocument> cases = bean.getLstLegalCases();
		assertEquals(1, cases.size());
		assertEquals("CREATED", cases.get(0).getState().getCode());
		assertEquals(world.record("LegalParticipants", "Plaintiff").getId(), cases.get(0).obtainDictField("BankRole"));
		// The new case in CREATED carries the Plaintiff record as BankRole and has one instance
		// whose Instance is the FIRST record.
		List<PbDocument> instances = world.logic.obtainInstanceList(cases.get(0).getId(), debt.getId(), null, null, true);
		assertEquals(1, instances.size());
		assertEquals(world.record("JudicialAuthorities", "FIRST").getId(), instances.get(0).obtainDictField("Instance"));
	}

	@Test
	void anExecutionIsOfferedTheWonInstanceShownWithoutTheCaseNumberItLacks() {
		DebtEditMB bean = card();
		addLegal(bean);
		PbDocument instance = world.logic.obtainInstanceList(bean.getLstLegalCases().get(0).getId(), debt.getId(), null, null,
				true).get(0);
		// The instance is moved to WON in a transaction, which makes it one the execution can be
		// offered.
		world.tx(() -> world.workFlow.moveState(world.doc.find(instance.getId()), "WON", null));

		List<Object> offered = new ArrayList<>();
		// otborInstance fills the given list, so one won instance gives one entry.
		bean.otborInstance(offered, null, null, null);

		assertEquals(1, offered.size());
		// The instance's shown value uses the no-date text in place of the missing date.
		assertEquals("Запись FIRST, (дата не указана)", bean.instanceVisibleValue(world.doc.find(instance.getId())));
	}

	@Test
	void anExecutionsRowNamesItsDebtorAmongItsInstancesDefendantsWithNoExecutionEdited() {
		DebtEditMB bean = card();
		addLegal(bean);
		PbDocument instance = world.logic.obtainInstanceList(bean.getLstLegalCases().get(0).getId(), debt.getId(), null, null,
				true).get(0);

		List<Object> defendants = new ArrayList<>();
		// The defendants are listed for the instance whose id is passed last; with no execution
		// being edited, the debt's client is the only one.
		bean.listDefendants(defendants, null, null, instance.getId());

		assertEquals(1, defendants.size());
		assertEquals("Иванов", ((PbDocument) defendants.get(0)).obtainStringFieldValue("FamilyName"));
	}

	@Test
	void confirmedPaymentsGiveTheLastPaymentAndItsDate() {
		((TestCdi) CDI.current()).add("CollectionPayment", new CollectionPaymentLogic());
		// The payment logic was registered just before, so confirming a payment goes through it.
		DebtEditMB bean = card();
		RichPanelFormLayout situation = new RichPanelFormLayout();
		situation.setId("contract");
		faces.viewRoot().getChildren().add(situation);
		bean.setCntrCurrentSituation(situation);
		// Two payments are added and confirmed in date order: 10000 on 10 March and 5000 on 12
		// March.
		for (String[] payment : new String[][] { { "2021-03-10", "10000" }, { "2021-03-12", "5000" } }) {
			bean.addPayment(null);
			bean.getEditItemPayment().put("Total", new BigDecimal(payment[1]));
			bean.setWrkDate(CollectionWorld.date(payment[0]));
			bean.doSaveAndConfirmPayment(null);
		}

		// compareTo ignores the scale, so 5000 and 5000.00 are equal; the last payment is the
		// later one, 5000.
		assertEquals(0, new BigDecimal("5000").compareTo(bean.getLastPayment()));
		assertEquals(CollectionWorld.date("2021-03-12"), bean.getDateLastPayment());
		// The card's date and the stored DateLastFactPayment are both the later payment's date,
		// 2021-03-12.
		assertEquals(CollectionWorld.date("2021-03-12"), world.reload(debt).obtainDateField("DateLastFactPayment"));
	}

	@Test
	void aPaymentClosedLeavesNothingItsFormSentToTheNextOneOpened() {
		DebtEditMB bean = card();
		RichPanelGroupLayout card = new RichPanelGroupLayout();
		UIInput sum = new UIInput();
		card.getChildren().add(sum);
		bean.setCntrPanelEditPayment(card);

		bean.addPayment(null);
		sum.setSubmittedValue("4000"); // sent with the immediate "Закрыть", neither checked nor stored
		// Cancelling must clear the submitted values of the inputs inside the bound payment panel.
		bean.doCancelPayment(null);

		// A leftover submitted value would show up again in the next payment opened.
		assertNull(sum.getSubmittedValue());
	}

	@Test
	void aCommentTypedIsTakenWhileTheCreditHistoryPopupIsClosed() {
		DebtEditMB bean = card();
		faces.el().variables().put("DebtEditMB", bean);
		RichPopup bki = new RichPopup();
		bki.setId("bkiPopup");
		UIOutput check = new UIOutput();
		check.setId("bkiCheck");
		// The popup's check is rendered only when DebtEditMB.bkiRecordExist is true.
		check.setValueExpression("rendered", faces.el().value("#{DebtEditMB.bkiRecordExist}"));
		bki.getChildren().add(check);
		faces.viewRoot().getChildren().add(bki);
		// Registers an input with the given id bound to the comment value expression.
		TestPost.input(faces, "newDebtComment", "#{DebtEditMB.newComment}", true);

		// Posts the text for that input, so the value goes through the request cycle into the
		// bean.
		TestPost.post(faces, "newDebtComment", "newDebtComment", "Обещал оплатить");

		assertEquals("Обещал оплатить", bean.getNewComment());
		// Once the comment is taken, the bean allows it to be sent.
		assertTrue(bean.getCanSendComment());
	}
}
