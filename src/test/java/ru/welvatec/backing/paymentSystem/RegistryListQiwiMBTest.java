/*
 * Lists a Qiwi registry of payments in and a Yandex.Money registry of payments out through
 * RegistryListQiwiMB, then opens each registry's payments page. setUp declares the document types,
 * wires the logic beans with a shared EntityManager and registers them in the test CDI container.
 * It also opens the page flow map that links the registry list to the payments pages. The test
 * selects each registry in turn, takes the navigation outcome and puts the chosen registry
 * document into that map. It then builds the matching payments bean and checks which sums it
 * reports.
 */
package ru.welvatec.backing.paymentSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.backing.paymentSystem.qiwi.PmntInListQiwiMB;
import ru.welvatec.backing.paymentSystem.qiwi.RegistryListQiwiMB;
import ru.welvatec.backing.paymentSystem.yamoney.PmntOutListYandexMB;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogicBean;
import ru.welvatec.paymentSystem.qiwi.QiwiLogic;
import ru.welvatec.paymentSystem.qiwi.QiwiLogicBean;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapter;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapterBean;
import ru.welvatec.web.paymentSystem.qiwi.QiwiBrowsesLogic;
import ru.welvatec.web.paymentSystem.qiwi.QiwiBrowsesLogicBean;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryItem;
import ru.welvatec.web.paymentSystem.yamoney.YandexMoneyBrowsesLogic;
import ru.welvatec.web.paymentSystem.yamoney.YandexMoneyBrowsesLogicBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The payment registries: a Qiwi registry of the day's payments in and a Yandex.Money registry of
 * the payments out, one of its sums differing, are both listed; the payments out of the latter show
 * the difference, the payments in of the former none.
 */
class RegistryListQiwiMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;
	private QiwiLogic qiwi;
	private YandexMoneyAdapter yandex;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("PaymentSystems", "PayOut:Boolean");
		// Only the PayOut flag separates the two systems: QIWI takes payments in, YANDEX pays out.
		world.record("PaymentSystems", "QIWI", "PayOut", false);
		world.record("PaymentSystems", "YANDEX", "PayOut", true);
		// The payment, registry and registry-line types share these three states; corrections get
		// their own list below.
		List<String> states = Arrays.asList("CREATED", "FINISHED", "DELETED");
		List<String> corrections = Arrays.asList("NOTINBASE", "NOTINREGISTRY", "ISDIFFERENT", "FORABS", "NOTFORABS", "DELETED");
		for (String system : new String[] { "PmntInQiwi", "PmntOutYandex" })
			world.type(system, states, "PbAdmin", "PaymentId:String", "Account:String", "Sum:Money");
		// Each registry type gets a Line type whose fields match the payment type's, so a line can
		// be compared with the payment it stands for.
		for (String registry : new String[] { "PmntInRegistryQiwi", "PmntOutRegistryYandex" }) {
			world.type(registry, states, "PbAdmin");
			world.type(registry + "Line", states, "PbAdmin", "PaymentId:String", "Account:String", "Sum:Money");
		}
		// A correction holds the sum on both sides, SumBase and SumRegistry. Its states name how a
		// line and a payment can disagree.
		for (String correction : new String[] { "PmntInCorrectionQiwi", "PmntOutCorrectionYandex" })
			world.type(correction, corrections, "PbAdmin", "PaymentId:String", "Account:String", "SumBase:Money",
					"SumRegistry:Money");
		// The general logic is built first because both the Qiwi logic and the Yandex adapter take
		// it as a dependency. Each bean runs through a transactional wrapper over world.em.
		PaymentSystemGeneralLogic systems = JpaTestSupport.transactional(world.em, PaymentSystemGeneralLogic.class,
				JpaTestSupport.inject(new PaymentSystemGeneralLogicBean(), world.gloss, world.doc, world.workFlow));
		qiwi = JpaTestSupport.transactional(world.em, QiwiLogic.class,
				JpaTestSupport.inject(new QiwiLogicBean(), world.doc, world.workFlow, systems));
		yandex = JpaTestSupport.transactional(world.em, YandexMoneyAdapter.class,
				JpaTestSupport.inject(new YandexMoneyAdapterBean(), world.gloss, world.doc, world.workFlow, systems));
		((TestCdi) CDI.current()).add(systems).add(qiwi).add(yandex)
				.add(JpaTestSupport.inject(new QiwiBrowsesLogicBean(), world.doc, systems))
				.add(JpaTestSupport.inject(new YandexMoneyBrowsesLogicBean(), world.doc, systems));
		// The registry list bean and the payments beans share this page flow map.
		pageFlow = world.faces("/registryList.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	/**
	 * Keeps row order, so the result can be compared with a list directly.
	 */
	private static List<BigDecimal> sumsInRegistry(List<QiwiPmntInItem> items) {
		return items.stream().map(QiwiPmntInItem::getSumRegistry).collect(Collectors.toList());
	}

	@Test
	void theRegistriesAndTheirPaymentsAreListed() {
		// This single payment in is what the fake Qiwi registry sent next is built from.
		qiwi.createFakePayment("40817810000000000001", new BigDecimal("150.50"));
		qiwi.sendFakeRegistry();
		// The stored payment out has sum 70. The Yandex registry line formed from it is expected
		// to carry 71, which gives the one differing sum.
		world.newDoc("PmntOutYandex", null, "CREATED", "PaymentId", "Y-1", "Account", "410011", "Sum", new BigDecimal("70"));
		// The registry is formed for world.today(), the same day as the payments above.
		yandex.formDemoRegistry(world.today(), true);

		RegistryListQiwiMB list = new RegistryListQiwiMB();
		pageFlow.put("RegistryListQiwiMB", list);
		// Sorted by code, so the check does not depend on the order the registries come back in.
		List<String> systems = list.getModel().getOriginalData().stream().map(r -> r.getPaymentSystem().getCode()).sorted()
				.collect(Collectors.toList());
		assertEquals(Arrays.asList("QIWI", "YANDEX"), systems);

		for (QiwiRegistryItem registry : list.getModel().getOriginalData()) {
			// Clearing first keeps exactly one registry selected on each pass, since
			// setSelectedRowKey adds to the selection.
			list.getModel().clearSelection();
			list.getModel().setSelectedRowKey(registry.getKey(), false);
			String outcome = list.actionGoToPayments();
			// The chosen registry document goes into the page flow under registryDoc before the
			// payments bean is created below.
			pageFlow.put("registryDoc", list.getSelectedRegistryDoc());
			if (registry.getPaymentSystem().getCode().equals("QIWI")) {
				assertEquals("goToPaymentsQiwi", outcome);
				PmntInListQiwiMB in = new PmntInListQiwiMB();
				pageFlow.put("PmntInListQiwiMB", in);
				// The Qiwi registry matches its payment, so its payments list holds no row.
				assertEquals(0, in.getModel().getOriginalData().size());
			} else {
				assertEquals("goToPaymentsYandex", outcome);
				PmntOutListYandexMB out = new PmntOutListYandexMB();
				pageFlow.put("PmntInListQiwiMB", out);
				// One row, whose registry sum 71 differs from the 70 stored on the payment out.
				assertEquals(Arrays.asList(new BigDecimal("71")), sumsInRegistry(out.getModel().getOriginalData()));
			}
		}
	}
}
