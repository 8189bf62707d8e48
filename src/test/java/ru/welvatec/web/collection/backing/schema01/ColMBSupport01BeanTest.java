/*
 * Runs ColMBSupport01Bean operations through CollectionWorld's support bean, in transactions,
 * against a fresh world with one borrower per test. It covers adding the main debtor to a new
 * debt, which also builds the debt's schedule, regrouping debts, and saving a client with its
 * groups. Each test reads back the documents the bean wrote; of the return values it checks only
 * the count from reGroupDebts.
 */
package ru.welvatec.web.collection.backing.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;

/**
 * Saving what the collection screens edit: a new debt with its borrower and schedule, the debts' groups and
 * a client's groups.
 */
class ColMBSupport01BeanTest {

	private CollectionWorld world;
	private PbDocument borrower;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		borrower = world.client("Иванов", "Иван");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	@Test
	void newDebtGetsItsBorrowerAndAnAnnuitySchedule() {
		// no address of the core banking system: the schedule is made here
		Map<String, Object> values = new HashMap<>();
		values.put("NOMDOG", "D-9");
		values.put("DateDog", CollectionWorld.date("2021-01-15"));
		values.put("SumDog", new BigDecimal("12000"));
		// A yearly rate of 12 gives 1% a month.
		values.put("InterestRate", new BigDecimal("12"));
		PbDocument debt = world.doc.initiate("PrelCredit", null, values);

		world.tx(() -> {
			// 3 is the number of payments; the schedule dates fall one, two and three months after
			// the contract day.
			world.support.addMainDebitor(debt, borrower.getId(), 3);
			return null;
		});

		assertEquals(borrower.getId(), world.logic.findZaemschik(debt, null).getId());
		// the borrower's card reads the client's Debtor role
		assertEquals(borrower.getId(), world.clients.obtainDebtorRoleDocument(borrower).getParentId());
		// The schedule's payments are children of the debt; they are sorted by date so index 0 is
		// the first payment.
		List<PbDocument> schedule = world.doc.find("CollectionGraphPayment").where().parent().eq(debt.getId()).readAllFields()
				.getAll();
		schedule.sort(PbDocument.BY_DATE);
		assertEquals(Arrays.asList(CollectionWorld.date("2021-02-15"), CollectionWorld.date("2021-03-15"),
				CollectionWorld.date("2021-04-15")), schedule.stream().map(PbDocument::getDat).collect(Collectors.toList()));
		BigDecimal loan = BigDecimal.ZERO;
		for (PbDocument payment : schedule)
			loan = loan.add(payment.obtainMoneyField("Loan"));
		// compareTo rather than equals, because BigDecimal.equals also compares scale.
		assertEquals(0, new BigDecimal("12000").compareTo(loan));
		// 1% a month on 12000 in the first payment, equal payments of 4080.27
		assertEquals(0, new BigDecimal("120.00").compareTo(schedule.get(0).obtainMoneyField("Interest")));
		// Annuity: 12000 × 0.01 / (1 − 1.01^−3) = 120 / 0.0294099 ≈ 4080.27.
		assertEquals(0, new BigDecimal("4080.27").compareTo(schedule.get(0).obtainMoneyField("Total")));
	}

	@Test
	void singleDebtGetsExactlyTheGroupsTicked() {
		world.glossary("COLLECTIONGROUP", new String[0], "VIP", "MASS", "LEGAL");
		Long vip = world.record("COLLECTIONGROUP", "VIP").getId();
		Long mass = world.record("COLLECTIONGROUP", "MASS").getId();
		Long legal = world.record("COLLECTIONGROUP", "LEGAL").getId();
		PbDocument debt = world.debt("D-1", "SOFT", borrower);
		// The first call gives the debt VIP and MASS.
		world.tx(() -> world.support.reGroupDebts(Arrays.asList(debt.getId()), new HashSet<>(Arrays.asList(vip, mass)), true,
				false));

		// Switching to MASS and LEGAL changes the one debt; afterwards its connectors not in
		// DELETED are exactly MASS and LEGAL, so VIP's connector is gone.
		int changed = world.tx(() -> world.support.reGroupDebts(Arrays.asList(debt.getId()),
				new HashSet<>(Arrays.asList(mass, legal)), false, false));

		assertEquals(1, changed);
		assertEquals(new HashSet<>(Arrays.asList(mass, legal)), world.doc.find("CreditGroupConnector").where().parent()
				.eq(debt.getId()).and().state().ne("DELETED").readFields("Group").getAll().stream()
				.map(c -> c.obtainDictField("Group")).collect(Collectors.toSet()));
		// Repeating the same set changes no debt, so the count is 0.
		assertEquals(0, (int) world.tx(() -> world.support.reGroupDebts(Arrays.asList(debt.getId()),
				new HashSet<>(Arrays.asList(mass, legal)), false, false)));
	}

	@Test
	void clientIsSavedWithItsGroups() {
		PbDocument client = world.support.initiateClient();
		client.put("FamilyName", "Сидоров");

		world.tx(() -> {
			// Group ids 5 and 3 are read back in the order given, as the list comparison checks
			// order.
			world.support.saveClient(client, null, Arrays.asList(5L, 3L), true);
			return null;
		});

		// Saving leaves the client in CREATED.
		assertEquals("CREATED", world.reload(client).getState().getCode());
		assertEquals(Arrays.asList(5L, 3L), world.clients.obtainClientGroupIdList(client.getId()));
	}
}
