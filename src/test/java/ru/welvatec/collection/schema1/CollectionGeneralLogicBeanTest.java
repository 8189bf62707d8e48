/*
 * Checks the collection logic on a fresh in-memory world that holds borrower Иванов and his LEGAL
 * debt D-1. The tests cover finding a debt's clients by role and unlinking one, reading balances
 * at a date, and the date the loan term ends. They also cover a legal case shared by two debts
 * with its instances and executions, and validating a new debt. Each test that changes data does
 * so inside world.tx, while lookups run outside it.
 */
package ru.welvatec.collection.schema1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.TemporalEntity.CoDebitor;

/**
 * The rules of the debt collection logic: the clients of a debt by their status, its balances, its legal
 * cases shared with other debts and the executions of their instances.
 */
class CollectionGeneralLogicBeanTest {

	private CollectionWorld world;
	private PbDocument borrower;
	private PbDocument debt;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		borrower = world.client("Иванов", "Иван");
		debt = world.debt("D-1", "LEGAL", borrower);
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	@Test
	void clientsOfTheDebtAreFoundByStatusAndUntied() {
		PbDocument guarantor = world.client("Петров", "Петр");
		// The guarantor is linked to the debt under the role code 2Poruchitel, next to the
		// borrower linked by world.debt.
		world.connect(debt, guarantor, "2Poruchitel");

		assertEquals(borrower.getId(), world.logic.findZaemschik(debt, null).getId());
		assertEquals(Arrays.asList(guarantor.getId()),
				world.logic.findPoruchitels(debt, null).stream().map(PbDocument::getId).collect(Collectors.toList()));
		assertTrue(world.logic.findSoZaemschiks(debt, null).isEmpty());
		// The co-debtor list leaves out the borrower, so only the guarantor appears, shown as
		// role, family name and initial.
		List<CoDebitor> coDebitors = world.logic.findCoDebitors(debt);
		assertEquals(1, coDebitors.size());
		assertEquals("Поручитель Петров П.", coDebitors.get(0).getVisibleValue());
		// The borrower comes first and the guarantor second in this case.
		assertEquals(Arrays.asList(borrower.getId(), guarantor.getId()),
				world.logic.findAllClients(debt, null).stream().map(PbDocument::getId).collect(Collectors.toList()));

		world.tx(() -> {
			// The guarantor's link is removed inside a transaction because it writes, and the
			// later lookups see the change.
			world.logic.removeClientFromDebt(debt.getId(), guarantor.getId(), false);
			return null;
		});
		assertTrue(world.logic.findPoruchitels(debt, null).isEmpty());
		assertEquals(Arrays.asList(debt.getId()), world.logic.findDebts(borrower, null, true).stream().map(PbDocument::getId)
				.collect(Collectors.toList()));
		assertTrue(world.logic.findDebts(guarantor, null, false).isEmpty());
	}

	@Test
	void balanceIsTheLastFinishedOneAtTheDate() {
		// The finished balances are 100 on 03-01, 0 on 04-01, 300 on 05-01 and 400 on 06-01. The
		// CREATED balance of 9 on 07-01 is not finished, so every lookup below skips it.
		world.saldo(debt, "2021-03-01", "100.00");
		world.saldo(debt, "2021-04-01", "0");
		world.saldo(debt, "2021-05-01", "300.00");
		world.saldo(debt, "2021-06-01", "400.00");
		world.save("CollectionSaldo", debt.getId(), "CREATED", CollectionWorld.date("2021-07-01"), "Total", new BigDecimal("9"));

		// 02-01 falls before the first balance, so the field reads as zero.
		assertEquals(0, BigDecimal.ZERO.compareTo(world.logic.obtainSaldoField(debt, CollectionWorld.date("2021-02-01"), "Total")));
		// On 03-15 the latest finished balance is the one of 03-01, which is 100.
		assertEquals(0, new BigDecimal("100").compareTo(world.logic.obtainSaldoField(debt, CollectionWorld.date("2021-03-15"), "Total")));
		// The sum is 400, the 06-01 balance, not the CREATED 9 saved later.
		assertEquals(0, new BigDecimal("400").compareTo(world.logic.obtainDebtSaldoSum(debt, null)));
		// the current overdue formed when the last run of non-zero balances began
		assertEquals(CollectionWorld.date("2021-05-01"), world.logic.findDatLastNonZeroSaldo(debt, true));
		// With false, the result is the date of the last non-zero balance itself, 06-01, instead
		// of the start of its run of non-zero balances.
		assertEquals(CollectionWorld.date("2021-06-01"), world.logic.findDatLastNonZeroSaldo(debt, false));
	}

	@Test
	void wholeLoanIsOverdueOnceTheTermIsOver() {
		// contract of 15.01.2021 for 12 months
		assertEquals(CollectionWorld.date("2022-01-15"), world.logic.obtainDateEndDog(debt.getId()));
		// On the end day itself the loan balance is not yet overdue; from the following day it is.
		assertFalse(world.logic.considerLoanSaldoAsOverdue(debt, CollectionWorld.date("2022-01-15")));
		assertTrue(world.logic.considerLoanSaldoAsOverdue(debt, CollectionWorld.date("2022-01-16")));
	}

	@Test
	void bankruptcyCaseJoinsTheDebtsAndTheirExecutionsFollowTheInstances() {
		PbDocument other = world.debt("D-2", "LEGAL", borrower);
		Map<String, Object> instance = new HashMap<>();
		// Both debts are attached to one new legal case in state PREPARE, with empty field and
		// instance maps.
		PbDocument legalCase = world.tx(() -> world.logic.createAndAttachDebtToLegalCase(
				Arrays.asList(debt.getId(), other.getId()), new HashMap<>(), instance, "PREPARE"));
		// The additional legal case is attached to D-1 only, which is why D-2's additional list is
		// empty below.
		world.tx(() -> world.logic.createAndAttachDebtToAdditionalLegalCase(debt.getId(), new HashMap<>(), new HashMap<>(),
				"CREATED"));

		// Each of the two debts finds the same case when DELETED cases are excluded.
		for (PbDocument d : new PbDocument[] { debt, other })
			assertEquals(Arrays.asList(legalCase.getId()), world.logic.obtainLegalCaseList(d.getId(), null,
					new String[] { "DELETED" }, null).stream().map(PbDocument::getId).collect(Collectors.toList()));
		assertEquals(1, world.logic.obtainAdditionalLegalCaseList(debt.getId(), null, null, null).size());
		assertTrue(world.logic.obtainAdditionalLegalCaseList(other.getId(), null, null, null).isEmpty());
		// Asking only for WON cases gives nothing, since the case is in PREPARE.
		assertTrue(world.logic.obtainLegalCaseList(debt.getId(), new String[] { "WON" }, null, null).isEmpty());

		// The first instance of the case, read through D-2, is used to tie an execution to it.
		PbDocument first = world.logic.obtainInstanceList(legalCase.getId(), other.getId(), null, null, false).get(0);
		// The execution is saved under the case and refers to the instance, so D-2 finds it
		// through the case it shares with D-1.
		PbDocument execution = world.save("CollectionBailiffExecution", legalCase.getId(), "ACTIVE",
				CollectionWorld.date("2022-02-01"), "IdInstance", first.getId());
		assertEquals(Arrays.asList(execution.getId()), world.logic.obtainExecutionList(other.getId(), null,
				new String[] { "DELETED" }, null, true, false).stream().map(PbDocument::getId).collect(Collectors.toList()));
		// From ACTIVE the next execution state is FINISHED; once the execution is moved to
		// FINISHED, there is no next state and the result is null.
		assertEquals("FINISHED", world.logic.obtainNextStateCodeExecution(execution));
		assertNull(world.logic.obtainNextStateCodeExecution(world.tx(() -> world.workFlow.moveState(
				world.doc.find(execution.getId()), "FINISHED", null))));
	}

	@Test
	void newDebtNeedsItsBorrowerAndContract() {
		// An empty PrelCredit draft yields four messages in this order: borrower, contract number,
		// contract date and contract sum.
		PbDocument draft = world.doc.initiate("PrelCredit", null, new HashMap<>());
		assertEquals(Arrays.asList("Не указан заемщик", "Не указан номер договора", "Не указана дата договора",
				"Не указана сумма договора"), world.logic.validateDebt(draft, null, null, "SOFT"));
		// The debt from setUp, with its borrower and its co-debtors, passes the same SOFT
		// validation with no messages.
		assertTrue(world.logic.validateDebt(world.doc.find(debt.getId()), borrower, world.logic.findCoDebitors(debt), "SOFT")
				.isEmpty());
	}
}
