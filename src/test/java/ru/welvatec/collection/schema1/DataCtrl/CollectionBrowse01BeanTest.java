/*
 * Checks the debt browse queries on three debts: D-1 in SOFT and D-3 in CREATED, both of Иванов,
 * and D-2 in LEGAL of Петров. filter gives parameters with every criterion null, and each test
 * sets only the criteria it checks. numbers runs findDebts and returns the contract numbers
 * sorted, so the assertions do not depend on the order of the query. The other tests cover the
 * overdue list, planned payments and the user's tasks.
 */
package ru.welvatec.collection.schema1.DataCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.schema1.TemporalEntity.ColPaymentItem;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.general.PromiseKeeping;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

/**
 * The debt list's filter: states and activity of the debt, its borrower's data and kind, its groups and its
 * clients' promises; the payments planned (pending, to be confirmed); the user's tasks named by their debt.
 */
class CollectionBrowse01BeanTest {

	private CollectionWorld world;
	private PbDocument ivanov;
	private PbDocument soft;
	private PbDocument legal;
	private PbDocument created;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		ivanov = world.client("Иванов", "Иван");
		PbDocument petrov = world.client("Петров", "Петр");
		soft = world.debt("D-1", "SOFT", ivanov);
		legal = world.debt("D-2", "LEGAL", petrov);
		created = world.debt("D-3", "CREATED", ivanov);
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private static DebtSearchParameters01 filter() {
		// All twenty-two criteria are null here, and with none set findDebts returns all three
		// debts.
		return new DebtSearchParameters01(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null);
	}

	private List<String> numbers(DebtSearchParameters01 filter) {
		List<String> ret = new ArrayList<>();
		for (DebtItem item : world.browse.findDebts(filter))
			ret.add(item.getDoc().obtainStringField("NOMDOG"));
		// Sorting makes the expected lists independent of the order findDebts returns.
		return ret.stream().sorted().collect(Collectors.toList());
	}

	@Test
	void debtsAreFilteredByStateActivityAndBorrower() {
		assertEquals(Arrays.asList("D-1", "D-2", "D-3"), numbers(filter()));

		DebtSearchParameters01 active = filter();
		active.setActive(true);
		// D-3 is in CREATED and does not count as active, so only D-1 and D-2 remain.
		assertEquals(Arrays.asList("D-1", "D-2"), numbers(active));

		DebtSearchParameters01 inLegal = filter();
		inLegal.setDebtStateIds(new ArrayList<>(Arrays.asList(legal.getStateId())));
		assertEquals(Arrays.asList("D-2"), numbers(inLegal));

		DebtSearchParameters01 byName = filter();
		// The lower-case part of a name still finds both of Иванов's debts, so the family-name
		// match ignores case and matches a part of the name.
		byName.setFamilyName("иван");
		assertEquals(Arrays.asList("D-1", "D-3"), numbers(byName));
		// The full name shown for a debt is the family name followed by the given name.
		assertEquals("Иванов Иван", world.browse.findDebts(byName).get(0).getFio());

		DebtSearchParameters01 judicalOnly = filter();
		judicalOnly.setJudicalEntityMode(true);
		// Neither client made by world.client is a legal entity, so this mode returns no debts.
		assertEquals(Arrays.asList(), numbers(judicalOnly));
	}

	@Test
	void promisesKeptAndBrokenSelectTheirDebts() {
		// A FINISHED promise counts as kept and a FAILED one as violated; ALL also keeps D-3,
		// which has no promise.
		world.save("CollectionPromise", soft.getId(), "FINISHED", CollectionWorld.date("2021-03-01"));
		world.save("CollectionPromise", legal.getId(), "FAILED", CollectionWorld.date("2021-03-01"));
		DebtSearchParameters01 kept = filter();
		kept.setPromiseKeeping(PromiseKeeping.KEPT);
		assertEquals(Arrays.asList("D-1"), numbers(kept));
		kept.setPromiseKeeping(PromiseKeeping.VIOLATED);
		assertEquals(Arrays.asList("D-2"), numbers(kept));
		kept.setPromiseKeeping(PromiseKeeping.ALL);
		assertEquals(3, numbers(kept).size());
	}

	@Test
	void groupFilterFollowsTheLinksThatAreNotDeleted() {
		world.glossary("COLLECTIONGROUP", new String[0], "VIP", "MASS");
		Long vip = world.record("COLLECTIONGROUP", "VIP").getId();
		// The first call links D-1 and D-2 to VIP. The second call passes the flags the other way
		// round for D-2, and afterwards only D-1 is found through the group.
		world.tx(() -> world.support.reGroupDebts(Arrays.asList(soft.getId(), legal.getId()),
				new java.util.HashSet<>(Arrays.asList(vip)), true, false));
		DebtSearchParameters01 byGroup = filter();
		byGroup.setGroupId(vip);
		assertEquals(Arrays.asList("D-1", "D-2"), numbers(byGroup));

		world.tx(() -> world.support.reGroupDebts(Arrays.asList(legal.getId()), new java.util.HashSet<>(Arrays.asList(vip)),
				false, true));
		assertEquals(Arrays.asList("D-1"), numbers(byGroup));
	}

	@Test
	void overdueListKeepsTheDebtsOwingToday() {
		// D-1 still owes 500, while D-2's latest balance on 03-01 is 0, so only D-1 is overdue
		// today.
		world.saldo(soft, "2021-02-01", "500.00");
		world.saldo(legal, "2021-02-01", "500.00");
		world.saldo(legal, "2021-03-01", "0");
		assertEquals(Arrays.asList(soft.getId()), world.browse.findOverduePaymentsDebts(filter()).stream()
				.map(DebtItem::getId).collect(Collectors.toList()));
	}

	@Test
	void plannedPaymentsAreThePendingOnes() {
		// PLANONLY returns only the PENDING payment, while ALL also returns the FINISHED one.
		PbDocument pending = world.save("CollectionPayment", soft.getId(), "PENDING", CollectionWorld.date("2021-03-01"), "Total",
				new BigDecimal("100"));
		world.save("CollectionPayment", soft.getId(), "FINISHED", CollectionWorld.date("2021-03-01"), "Total", new BigDecimal("200"));
		assertEquals(Arrays.asList(pending.getId()), world.browse.listPayments(null, null, null, PlanOrFact.PLANONLY, null, null,
				null).stream().map(ColPaymentItem::getId).collect(Collectors.toList()));
		assertEquals(2, world.browse.listPayments(null, null, null, PlanOrFact.ALL, null, null, null).size());
	}

	@Test
	void aTaskNamesItsDebtByNumberAndBorrower() {
		// The phone call is assigned to the world's user through Responsible, so findAllTasks
		// returns it and names its debt as the contract number plus the borrower's name.
		world.tx(() -> world.type("CollectionPhoneCall", Arrays.asList("PLAN", "FINISHED", "DELETED"), "Responsible:Dict"));
		world.save("CollectionPhoneCall", soft.getId(), "PLAN", CollectionWorld.date("2021-03-01"), "Responsible", world.userId);
		assertEquals(Arrays.asList("D-1, Иванов Иван"),
				world.browse.findAllTasks().stream().map(TaskItem::getMainDocName).collect(Collectors.toList()));
	}
}
