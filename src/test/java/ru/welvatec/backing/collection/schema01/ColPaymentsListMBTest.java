/*
 * Tests the payments list bean on a world with one debt and one FINISHED payment of 3000 dated
 * 2021-06-10. listOfJune binds a toolbar, publishes the list in the page flow scope, filters June
 * 2021, checks that the one payment is found and selects it. One test opens the selected payment's
 * debt; the other confirms the payment with the payment logic registered and checks the date
 * written on the debt.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.schema1.CollectionPaymentLogic;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The payments list: a payment made is found by its date and opens the debt it belongs to; a payment confirmed in
 * the list gives the debt its last payment's date.
 */
class ColPaymentsListMBTest {

	private CollectionWorld world;
	private TestFaces faces;
	private PbDocument debt;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		// The USER glossary is created with no extra fields before the debt and its client are
		// made.
		world.glossary("USER", new String[0]);
		debt = world.debt("D-1", "SOFT", world.client("Иванов", "Иван"));
		// The payment is stored directly as FINISHED, with its date and a Total of 3000, and
		// belongs to the debt.
		world.save("CollectionPayment", debt.getId(), "FINISHED", CollectionWorld.date("2021-06-10"), "Total",
				new BigDecimal("3000"));
		faces = world.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private ColPaymentsListMB listOfJune() {
		ColPaymentsListMB list = new ColPaymentsListMB();
		RichToolbar toolbar = new RichToolbar();
		faces.viewRoot().getChildren().add(toolbar);
		list.setToolbar(toolbar);
		// The list is published in the page flow scope under its own name, so EL lookups reach
		// this instance.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("ColPaymentsListMB", list);
		list.getFilterParams().setDatFrom(CollectionWorld.date("2021-06-01"));
		list.getFilterParams().setDatTo(CollectionWorld.date("2021-06-30"));
		// reSelect runs the search with the filter set just above; the 10 June payment is the one
		// row inside 1 to 30 June.
		list.reSelect(null);
		assertEquals(1, list.getCollectionModel().getOriginalData().size());
		list.getCollectionModel().setSelectedRowKey(list.getCollectionModel().getOriginalData().get(0).getId(), false);
		return list;
	}

	@Test
	void aPaymentFoundOpensItsDebt() {
		ColPaymentsListMB list = listOfJune();
		// prepareViewOld returns "view", and the item opened is the payment's debt, not the
		// payment itself.
		assertEquals("view", list.prepareViewOld());
		assertEquals(debt.getId(), list.getEditItem().getId());
	}

	@Test
	void aPaymentConfirmedInTheListGivesTheDebtItsLastPaymentDate() {
		// the payment of setUp was confirmed before the payments' logic wrote the debt's date
		((TestCdi) CDI.current()).add("CollectionPayment", new CollectionPaymentLogic());
		// The payment logic was registered just before the list is built, so confirming goes
		// through it.
		ColPaymentsListMB list = listOfJune();
		RichPopup popup = new RichPopup();
		faces.viewRoot().getChildren().add(popup);
		list.setControlPopUp(popup);
		// The button name tells onConfirm which action the ok outcome performs.
		list.setBtnName("confirmButton");

		list.onConfirm(new DialogEvent(popup, DialogEvent.Outcome.ok));

		// The debt's DateLastFactPayment becomes the confirmed payment's date, 2021-06-10.
		assertEquals(CollectionWorld.date("2021-06-10"), world.reload(debt).obtainDateField("DateLastFactPayment"));
	}
}
