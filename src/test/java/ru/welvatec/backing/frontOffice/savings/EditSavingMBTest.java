/*
 * Sets up a FrontOfficeWorld with savings glossaries, the savings document types and one ACTIVE
 * client. The glossaries hold currencies 643 and 840, a term Y1 of 365 to 400 days, and product
 * Classic with add-in and withdrawal allowed. A product-currency row Classic643 has rate 7.5 and
 * minimum sum 1000. Each test takes world.savings.obtainDefaultParameters, puts
 * SavingCreationParameters in pageFlow under "savingCreationParameters", then constructs
 * EditSavingMB. Putting a saving under "savingDoc" instead makes a new EditSavingMB show that
 * deposit's operations. Cash and movement pages are registered under "FinancicalTransactionsMB"
 * and act on the row selected in their model.
 */
package ru.welvatec.backing.frontOffice.savings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.frontOffice.transactions.FinancicalTransactionsCashMB;
import ru.welvatec.backing.frontOffice.transactions.FinancicalTransactionsMoveMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;
import ru.welvatec.lowerlevel.PairValidator;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCreationParameters;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingOperationItem;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchParameters;
import ru.welvatec.web.frontOffice.temporalEntity.FinTransItem;
import testsupport.TestEl;

/**
 * A deposit of a product chosen by its currency opened for a client: saved with its currency part,
 * the cash paid in planned for the cashier, who carries it out; then its balance counts the money,
 * and a withdrawal beyond it is refused. A deposit held on the client's account, when terminated, is
 * moved there by an internal movement, carried out in the internal movements' list. Its sum's check, joined
 * by pb:pairValidator (PairValidator), refuses a sum below the product's with the check's message.
 */
class EditSavingMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;
	private PbDocument client;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("Currencies");
		Glossary rub = world.record("Currencies", "643");
		world.record("Currencies", "840");
		world.list("SavingsProgram");
		Glossary program = world.record("SavingsProgram", "Base");
		world.list("SavingsTerm", "MinDays:Integer", "MaxDays:Integer");
		// The minimum end date checked later is the saving's date plus MinDays 365.
		Glossary year = world.record("SavingsTerm", "Y1", "MinDays", 365, "MaxDays", 400);
		world.list("SavingsProduct", "Program:OtherDict:SavingsProgram", "Term:OtherDict:SavingsTerm", "AddInPossible:Boolean",
				"WithdrawPossible:Boolean");
		Glossary product = world.record("SavingsProduct", "Classic", "Program", program.getId(), "Term", year.getId(),
				"AddInPossible", true, "WithdrawPossible", true);
		world.list("SavingsProductCurrency", "Product:OtherDict:SavingsProduct", "Currency:OtherDict:Currencies", "Rate:Float",
				"SumMin:Money");
		// Only currency 643 has a product row, so a search by 840 finds nothing. SumMin 1000 is
		// the bound validateInitialSum applies.
		world.record("SavingsProductCurrency", "Classic643", "Product", product.getId(), "Currency", rub.getId(), "Rate",
				new BigDecimal("7.5"), "SumMin", new BigDecimal("1000"));
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("ACTIVE"), "PbAdmin", "FamilyName:String");
		world.type("Saving", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "PbAdmin", "Product:Dict:SavingsProduct",
				"SaverId:PbDocId", "DatEnd:Date", "Capitalisation:Boolean", "AutoAddInterest:Boolean");
		world.type("SavingCurrency", Arrays.asList("CREATED", "DELETED"), "PbAdmin", "Currency:Dict:Currencies", "Rate:Float",
				"Amt:Money", "Cash:Boolean", "External:Boolean", "AccountId:String");
		// The three operation types share the same states and a single Amt field.
		for (String op : new String[] { "AddToSaving", "WithdrawFromSaving", "TerminateSaving" })
			world.type(op, Arrays.asList("CREATED", "PLAN", "FINISHED", "DELETED"), "PbAdmin", "Amt:Money");
		// The termination's movement sum is later read from AmtD.
		for (String ft : new String[] { "FinTransAdd", "FinTransWithdraw", "FinTransMove" })
			world.type(ft, Arrays.asList("CREATED", "PLAN", "FINISHED", "DELETED"), "PbAdmin", "AmtC:Money", "CurrencyC:Dict:Currencies",
					"AmtD:Money", "CurrencyD:Dict:Currencies", "ClientId:PbDocId", "IdABS:String");
		client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Петров");
		pageFlow = world.faces("/saving.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	@Test
	void depositIsOpenedAndItsCashIsTakenByTheCashier() {
		SavingSearchParameters search = world.savings.obtainDefaultParameters();
		// The default search currency is 643. The code is switched to 840 and back before the
		// product is used.
		assertEquals("643", search.getCurrencyCode());
		List<SavingProduct> products = world.savings.findProducts(search);
		assertEquals(1, products.size());
		search.setCurrencyCode("840");
		assertTrue(world.savings.findProducts(search).isEmpty());
		search.setCurrencyCode("643");

		pageFlow.put("savingCreationParameters", new SavingCreationParameters(products.get(0), client, search));
		EditSavingMB edit = new EditSavingMB();
		assertTrue(edit.getIsCreation());
		// Example: a saving dated D gets a minimum end date of D plus 365 days, through
		// PbUtils.addDay.
		assertEquals(PbUtilsDays.plus(edit.getSavingDoc().getDat(), 365), edit.getDatEndMin());
		// 999 is below SumMin 1000, so element 1 of the returned array carries the refusal text.
		assertEquals("Сумма должна быть больше чем сумма указанная в продукте - 1000",
				edit.validateInitialSum(null, null, new BigDecimal("999"), null, null)[1]);
		// An Amt of 5000 on the currency part; moveForward then stores the saving as ACTIVE with
		// one currency part.
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "Amt", new BigDecimal("5000"));
		edit.moveForward(null);

		PbDocument saving = world.read(edit.getSavingDoc().getId());
		assertEquals("ACTIVE", saving.getState().getCode());
		List<PbDocument> currencies = world.savings.findSavingCurrencies(saving);
		assertEquals(1, currencies.size());

		// The cash page lists the opening cash pay-in, whose parent is the currency part.
		FinancicalTransactionsCashMB cash = new FinancicalTransactionsCashMB();
		pageFlow.put("FinancicalTransactionsMB", cash);
		FinTransItem item = cash.getFinTransModel().getOriginalData().get(0);
		assertEquals("Взнос наличными", item.getType());
		assertEquals(currencies.get(0).getId(), item.getDoc().getParentId());
		cash.getFinTransModel().setSelectedRowKey(item.getKey(), false);
		assertTrue(cash.getCanMoveForward());
		// Confirming with ok finishes the order, and it leaves the cash list.
		cash.execute(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		assertEquals("FINISHED", world.read(item.getDoc().getId()).getState().getCode());
		assertTrue(cash.getFinTransModel().getOriginalData().isEmpty());

		// An ADD of 700 is only planned, so the balance stays 5000. compareTo is used because
		// BigDecimal.equals also compares scale.
		PbDocument add = world.tx(() -> world.savings.planOperation(saving, "ADD", currencies.get(0).getId(), new BigDecimal("700")));
		assertEquals(0, new BigDecimal("5000").compareTo(world.savings.obtainSaldo(
				world.savings.obtainSavingSaldos(currencies).get(currencies.get(0).getId()))));
		cash.refreshFinTransTable(null);
		FinTransItem payIn = cash.getFinTransModel().getOriginalData().get(0);
		assertEquals(add.getId(), payIn.getDoc().getParentId());
		cash.getFinTransModel().setSelectedRowKey(payIn.getKey(), false);
		// Once executed, the ADD is FINISHED and the balance is 5000 + 700 = 5700.
		cash.execute(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		assertEquals("FINISHED", world.read(add.getId()).getState().getCode());
		assertEquals(0, new BigDecimal("5700").compareTo(world.savings.obtainSaldo(
				world.savings.obtainSavingSaldos(currencies).get(currencies.get(0).getId()))));

		// A withdrawal of 6000 exceeds the 5700 balance and is refused.
		assertThrows(BusinessLogicException.class,
				() -> world.tx(() -> world.savings.planOperation(saving, "WITHDRAW", currencies.get(0).getId(), new BigDecimal("6000"))));
	}

	@Test
	void theSumsCheckJoinedByPairValidatorRefusesItsRefusalAndPassesAnEmptyPair() {
		SavingSearchParameters search = world.savings.obtainDefaultParameters();
		pageFlow.put("savingCreationParameters", new SavingCreationParameters(world.savings.findProducts(search).get(0), client, search));
		EditSavingMB edit = new EditSavingMB();
		// The check is wired as an EL method whose five arguments are passed on to
		// validateInitialSum in order.
		PairValidator validator = new PairValidator();
		validator.setCheck(TestEl.method(args -> edit.validateInitialSum((FacesContext) args[0], (UIComponent) args[1], args[2],
				(String) args[3], args[4])));
		RichInputText amt = new RichInputText();
		amt.setLabel("Сумма");
		FacesContext context = FacesContext.getCurrentInstance();

		// Rejecting 999 gives the summary "Неверно указана сумма" and, as the detail, the text
		// that validateInitialSum returned directly.
		FacesMessage refusal = assertThrows(ValidatorException.class,
				() -> validator.validate(context, amt, new BigDecimal("999"))).getFacesMessage();
		assertEquals("Неверно указана сумма", refusal.getSummary());
		assertEquals("Сумма должна быть больше чем сумма указанная в продукте - 1000", refusal.getDetail());
		// 5000 passes without an exception.
		validator.validate(context, amt, new BigDecimal("5000"));
	}

	@Test
	void theTerminatedPartOnItsAccountIsMovedThereAsAnInternalMovement() {
		SavingSearchParameters search = world.savings.obtainDefaultParameters();
		pageFlow.put("savingCreationParameters", new SavingCreationParameters(world.savings.findProducts(search).get(0), client, search));
		EditSavingMB edit = new EditSavingMB();
		// Cash false plus an AccountId places the part on the client's account, so termination
		// yields a movement instead of a cash order.
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "Amt", new BigDecimal("5000"));
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "Cash", false);
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "AccountId", "40817810500000000001");
		edit.moveForward(null);
		PbDocument saving = world.read(edit.getSavingDoc().getId());
		// TERMINATE takes neither a currency part nor a sum.
		PbDocument term = world.tx(() -> world.savings.planOperation(saving, "TERMINATE", null, null));

		FinancicalTransactionsMoveMB moves = new FinancicalTransactionsMoveMB();
		pageFlow.put("FinancicalTransactionsMB", moves);
		// There is exactly one movement. Its parent is the termination, and its AmtD equals the
		// whole 5000.
		assertEquals(1, moves.getFinTransModel().getOriginalData().size());
		FinTransItem move = moves.getFinTransModel().getOriginalData().get(0);
		assertEquals("Перевод между счетами", move.getType());
		assertEquals(term.getId(), move.getDoc().getParentId());
		assertEquals(0, new BigDecimal("5000").compareTo(world.read(move.getDoc().getId()).obtainFieldValue("AmtD")));

		// Reopened through "savingDoc", the first operation is the termination, with FinTransMove
		// as its added type.
		pageFlow.put("savingDoc", saving);
		SavingOperationItem termination = new EditSavingMB().getOperations().get(0);
		assertEquals("TerminateSaving", termination.getType().getCode());
		assertEquals("FinTransMove", termination.getAddtype().getCode());

		moves.getFinTransModel().setSelectedRowKey(move.getKey(), false);
		// Executing the movement finishes the termination and empties the movements list.
		moves.execute(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		assertEquals("FINISHED", world.read(term.getId()).getState().getCode());
		assertTrue(moves.getFinTransModel().getOriginalData().isEmpty());
	}

	@Test
	void anOperationAndItsCashOrderAreDeletedTogether() {
		SavingSearchParameters search = world.savings.obtainDefaultParameters();
		pageFlow.put("savingCreationParameters", new SavingCreationParameters(world.savings.findProducts(search).get(0), client, search));
		EditSavingMB edit = new EditSavingMB();
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "Amt", new BigDecimal("5000"));
		edit.moveForward(null);
		PbDocument saving = world.read(edit.getSavingDoc().getId());
		Long curId = world.savings.findSavingCurrencies(saving).get(0).getId();
		FinancicalTransactionsCashMB cash = new FinancicalTransactionsCashMB();
		pageFlow.put("FinancicalTransactionsMB", cash);
		// The opening pay-in is executed first, so the later cash list holds only orders of the
		// planned operations.
		FinTransItem opening = cash.getFinTransModel().getOriginalData().get(0);
		cash.getFinTransModel().setSelectedRowKey(opening.getKey(), false);
		cash.execute(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));

		PbDocument add = world.tx(() -> world.savings.planOperation(saving, "ADD", curId, new BigDecimal("700")));
		pageFlow.put("savingDoc", saving);
		// A new page is built over "savingDoc" so that its operations model includes the planned
		// ADD.
		edit = new EditSavingMB();
		edit.getOperModel().setSelectedRowKey(edit.getOperModel().getOriginalData().get(0).getKey(), false);
		// Deleting the operation from the deposit page deletes the ADD and removes its cash order
		// from the list.
		edit.deleteOper(null);
		assertEquals("DELETED", world.read(add.getId()).getState().getCode());
		cash.refreshFinTransTable(null);
		assertTrue(cash.getFinTransModel().getOriginalData().isEmpty());

		PbDocument withdraw = world.tx(() -> world.savings.planOperation(saving, "WITHDRAW", curId, new BigDecimal("300")));
		cash.refreshFinTransTable(null);
		FinTransItem payOut = cash.getFinTransModel().getOriginalData().get(0);
		cash.getFinTransModel().setSelectedRowKey(payOut.getKey(), false);
		// Deleting a withdrawal's cash order from the cash page deletes the withdrawal but leaves
		// the saving ACTIVE.
		cash.delete(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		assertEquals("DELETED", world.read(withdraw.getId()).getState().getCode());
		assertEquals("ACTIVE", world.read(saving.getId()).getState().getCode());
	}

	@Test
	void aDepositWhoseOpeningCashInIsDeletedIsDeleted() {
		SavingSearchParameters search = world.savings.obtainDefaultParameters();
		pageFlow.put("savingCreationParameters", new SavingCreationParameters(world.savings.findProducts(search).get(0), client, search));
		EditSavingMB edit = new EditSavingMB();
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "Amt", new BigDecimal("5000"));
		edit.moveForward(null);
		PbDocument saving = world.read(edit.getSavingDoc().getId());
		Long curId = world.savings.findSavingCurrencies(saving).get(0).getId();
		PbDocument add = world.tx(() -> world.savings.planOperation(saving, "ADD", curId, new BigDecimal("1750")));
		FinancicalTransactionsCashMB cash = new FinancicalTransactionsCashMB();
		pageFlow.put("FinancicalTransactionsMB", cash);
		// The opening order is picked by its parent being the currency part, because the list also
		// holds the ADD's order.
		FinTransItem opening = cash.getFinTransModel().getOriginalData().stream()
				.filter(i -> curId.equals(i.getDoc().getParentId())).findFirst().get();
		cash.getFinTransModel().setSelectedRowKey(opening.getKey(), false);
		// Deleting the unexecuted opening pay-in deletes the saving and the planned ADD with it.
		cash.delete(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		assertEquals("DELETED", world.read(edit.getSavingDoc().getId()).getState().getCode());
		assertEquals("DELETED", world.read(add.getId()).getState().getCode());
		cash.refreshFinTransTable(null);
		assertTrue(cash.getFinTransModel().getOriginalData().isEmpty());
	}

	/**
	 * Opens a Classic deposit of 5000 in cash, leaves its opening order unexecuted, and returns
	 * the stored saving.
	 */
	private PbDocument openDeposit() {
		SavingSearchParameters search = world.savings.obtainDefaultParameters();
		pageFlow.put("savingCreationParameters", new SavingCreationParameters(world.savings.findProducts(search).get(0), client, search));
		EditSavingMB edit = new EditSavingMB();
		world.doc.putFieldValue(edit.getSavingCurrencyDoc(), "Amt", new BigDecimal("5000"));
		edit.moveForward(null);
		return world.read(edit.getSavingDoc().getId());
	}

	@Test
	void aDeletedOperationLeavesTheOperationsTable() {
		PbDocument saving = openDeposit();
		Long curId = world.savings.findSavingCurrencies(saving).get(0).getId();
		world.tx(() -> world.savings.planOperation(saving, "ADD", curId, new BigDecimal("700")));
		pageFlow.put("savingDoc", saving);
		// An "operations" table sits under the view root. Deleting an operation must leave both
		// the model and the faces message count unchanged.
		RichTable table = new RichTable();
		table.setId("operations");
		world.faces().viewRoot().getChildren().add(table);
		EditSavingMB edit = new EditSavingMB();
		int messages = world.faces().context().getMessageList().size();
		edit.getOperModel().setSelectedRowKey(edit.getOperModel().getOriginalData().get(0).getKey(), false);
		edit.deleteOper(null);
		assertTrue(edit.getOperModel().getOriginalData().isEmpty());
		assertEquals(messages, world.faces().context().getMessageList().size());
	}

	@Test
	void theCashInOrderIsPrintableForTheOpeningAndForAnAddIn() {
		PbDocument saving = openDeposit();
		// The cash-in order report can be rendered right after opening, and again after the
		// opening is executed and an ADD is planned.
		assertTrue(world.savings.canRenderReport("OrdersPrihod", saving));
		FinancicalTransactionsCashMB cash = new FinancicalTransactionsCashMB();
		pageFlow.put("FinancicalTransactionsMB", cash);
		cash.getFinTransModel().setSelectedRowKey(cash.getFinTransModel().getOriginalData().get(0).getKey(), false);
		cash.execute(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		Long curId = world.savings.findSavingCurrencies(saving).get(0).getId();
		world.tx(() -> world.savings.planOperation(saving, "ADD", curId, new BigDecimal("700")));
		assertTrue(world.savings.canRenderReport("OrdersPrihod", saving));
	}

	@Test
	void twoPlannedWithdrawalsTogetherStayWithinTheBalance() {
		PbDocument saving = openDeposit();
		Long curId = world.savings.findSavingCurrencies(saving).get(0).getId();
		// Planned withdrawals count together: 3000 + 3000 = 6000 exceeds the 5000 balance,
		// although neither is executed.
		world.tx(() -> world.savings.planOperation(saving, "WITHDRAW", curId, new BigDecimal("3000")));
		assertThrows(BusinessLogicException.class,
				() -> world.tx(() -> world.savings.planOperation(saving, "WITHDRAW", curId, new BigDecimal("3000"))));
	}

	@Test
	void aDepositIsTerminatedOnlyOnce() {
		PbDocument saving = openDeposit();
		// A second TERMINATE of the same saving throws BusinessLogicException.
		world.tx(() -> world.savings.planOperation(saving, "TERMINATE", null, null));
		assertThrows(BusinessLogicException.class, () -> world.tx(() -> world.savings.planOperation(saving, "TERMINATE", null, null)));
	}

	/** Days added to a date. */
	static final class PbUtilsDays {
		static java.util.Date plus(java.util.Date date, int days) {
			return ru.welvatec.PbUtils.addDay(date, days);
		}
	}
}
