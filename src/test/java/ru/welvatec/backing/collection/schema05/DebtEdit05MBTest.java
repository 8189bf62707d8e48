/*
 * Every test starts from a SOFT debt D-5 of one borrower. In one transaction it adds extra credit
 * and debtor field descriptions and a PREPARATION state, then sets up USER and Boolean glossaries
 * and makes the tester record the acting user. Faces opens with the debt in scope, and card()
 * builds a DebtEdit05MB with its header toolbar and court popup attached to the view root. Tests
 * call the handlers in the page's order: open the popup, set its input, answer the dialog, then
 * reload the debt from the store to check its state.
 */
package ru.welvatec.backing.collection.schema05;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.schema1.TemporalEntity.StatusChangeItem;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.State;
import ru.welvatec.web.collection.TemporalEntity.StatusChangeSearchParameters01;
import testsupport.TestFaces;

/**
 * The debt card of schema 05 sends a debt to court (the preparation stage) with the comment given (the status
 * history's), when it has an overdue balance; without one it is kept where it is and the reason is shown. A debt taken back from the
 * hard stage to soft through the general move popup warns of the borrower's other overdue debt. The transfer
 * statement confirmed closes its account popup.
 */
class DebtEdit05MBTest {

	private CollectionWorld world;
	private TestFaces faces;
	private PbDocument debt;
	private PbDocument borrower;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		// The field descriptions and the new state are persisted in a single transaction, and the
		// lambda returns the addState result through tx.
		world.tx(() -> {
			for (String field : new String[] { "CrimeFlag", "ResponsibleURPASOFT", "ResponsibleLawyer" })
				world.em.persist(new PbDocumentFieldDescription(world.docType.find("PrelCredit").getId(), field, field, "Dict",
						null, false));
			world.em.persist(new PbDocumentFieldDescription(world.docType.find("RoleDebtor").getId(), "Bankruptcy",
					"Bankruptcy", "Boolean", null, false));
			return world.docType.addState(new State("PREPARATION", "PREPARATION", world.docType.find("PrelCredit").getId(),
					false, false));
		});
		// The Boolean glossary gets the records 0 and 1. The USER glossary gets the DOVERNMB and
		// DOVERDATE fields and one tester record, whose id becomes the acting user.
		world.glossary("Boolean", new String[0], "0", "1");
		world.glossary("USER", new String[] { "DOVERNMB:String", "DOVERDATE:Date" }, "tester");
		world.userId = world.record("USER", "tester").getId();
		borrower = world.client("Петров", "Пётр");
		debt = world.debt("D-5", "SOFT", borrower);
		// The arguments are name/value pairs, and the debt placed in scope is a fresh find by id
		// through world.doc.
		faces = world.faces("CreateNew", false, "PbReadOnly", false, "debt", world.doc.find(debt.getId()));
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private DebtEdit05MB card(RichPopup popup) {
		DebtEdit05MB bean = new DebtEdit05MB();
		RichToolbar header = new RichToolbar();
		header.setId("header");
		faces.viewRoot().getChildren().add(header);
		bean.setCntrHeaderBar(header);
		// The popup gets the id moveCourtPopup and joins the view root before it is bound, so it
		// is part of the component tree while the bean works with it.
		popup.setId("moveCourtPopup");
		faces.viewRoot().getChildren().add(popup);
		bean.setCntrPopupMoveCourt(popup);
		return bean;
	}

	private static ActionEvent toCourt() {
		RichButton button = new RichButton();
		// The source button carries btnName preparation, and both court tests pass this event to
		// showMovePopupCourt.
		button.getAttributes().put("btnName", "preparation");
		return new ActionEvent(button);
	}

	@Test
	void debtWithOverdueBalanceGoesToCourtWithTheComment() {
		// A balance of 6100 gives the debt an overdue amount, so getCanMoveToCourt is true. The
		// test below has no balance, and the move is refused.
		world.saldo(debt, "2021-06-01", "6100");
		RichPopup popup = new RichPopup();
		DebtEdit05MB bean = card(popup);
		assertTrue(bean.getCanMoveToCourt());

		bean.showMovePopupCourt(toCourt());
		bean.setRetComment("Просрочка более 90 дней");
		bean.listenMove(new DialogEvent(popup, DialogEvent.Outcome.ok));

		assertEquals("PREPARATION", world.reload(debt).getState().getCode());
		assertTrue(bean.getCanAddNonPropertyClaim());
		// The change with a non-null comment is the move made here. The expected text joins the
		// contract number D-5 and the comment with ": ".
		StatusChangeItem move = world.browses.listChangeStatus(new StatusChangeSearchParameters01(null, null, null, null,
				world.docType)).stream().filter(i -> i.getLog().getComment() != null).findFirst().get();
		assertEquals("D-5: Просрочка более 90 дней", move.getDoc().obtainFieldValue("NOMDOG") + ": " + move.getLog().getComment());
		assertEquals("PREPARATION", move.getLog().getState().getCode());
	}

	@Test
	void debtWithoutOverdueBalanceStaysAndTheReasonIsShown() {
		DebtEdit05MB bean = card(new RichPopup());

		bean.showMovePopupCourt(toCourt());

		// With no balance recorded the debt stays SOFT, and the first faces message gives the
		// reason about the missing overdue debt.
		assertEquals("SOFT", world.reload(debt).getState().getCode());
		FacesMessage message = faces.context().getMessageList().get(0);
		assertTrue(message.getDetail().contains("нет просроченной задолженности"), message.getDetail());
	}

	@Test
	void debtBackToSoftWarnsOfTheBorrowersOtherOverdueDebt() {
		world.saldo(debt, "2021-06-01", "6100");
		PbDocument hard = world.debt("D-6", "HARD", borrower);
		// The page-flow debt is replaced by the HARD debt D-6, so the card acts on D-6. D-5, which
		// is SOFT with an overdue balance, is the borrower's other debt that triggers the warning.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("debt", world.doc.find(hard.getId()));
		RichPopup popup = new RichPopup();
		// The court popup and the general move popup are separate objects, and the ok answer is
		// raised on the one bound through setCntrPopupMove.
		DebtEdit05MB bean = card(new RichPopup());
		bean.setCntrPopupMove(popup);

		bean.setBtnName("soft");
		// With btnName soft, listenFetchMove prepares the move and fills the warning before the
		// dialog is answered, and a null event is enough for it.
		bean.listenFetchMove(null);
		assertEquals("У Клиента есть кредиты на других стадиях.", bean.getWarningMessage());
		bean.listenMove(new DialogEvent(popup, DialogEvent.Outcome.ok));

		assertEquals("SOFT", world.reload(hard).getState().getCode());
	}

	@Test
	void transferStatementConfirmedClosesTheAccountPopup() throws Exception {
		DebtEdit05MB bean = card(new RichPopup());
		RichPopup variants = new RichPopup();
		RichPopup accounts = new RichPopup();
		variants.setId("checkVariantPopup");
		accounts.setId("checkAccountPopup");
		faces.viewRoot().getChildren().add(variants);
		faces.viewRoot().getChildren().add(accounts);
		bean.setCheckVariantRep(variants);
		bean.setCheckAccountRep(accounts);
		// Both popups get ids and join the view root before startChoiceAccount runs. The ok answer
		// on the account popup must then leave it not shown.
		bean.startChoiceAccount(null);

		bean.onCheckAccountRep(new DialogEvent(accounts, DialogEvent.Outcome.ok));

		assertFalse(accounts.isShown());
	}
}
