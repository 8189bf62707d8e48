/*
 * Saves one PrelAccountReservation in the REPEATED state and reads it back through the browse
 * bean's filtered search.
 */
package ru.welvatec.preloan.schema1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.TemporalEntity.AccountReservationItem;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJBBean;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;

import testsupport.JpaTestSupport;

/**
 * The account reservations' list shows the reservations of the type its screens open
 * (PrelAccountReservation), with their account and state.
 */
class AccountReservationListTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	@Test
	void theReservationsAreListed() {
		// The type is defined in the test, with REPEATED among its states so the reservation can
		// be moved there.
		beans.type("PrelAccountReservation", Arrays.asList("REPEATED", "CHECKSB", "DELETED"), "AccountNumber:String",
				"OrgName:String");
		Map<String, Object> v = new HashMap<>();
		v.put("AccountNumber", "40702810000000000001");
		v.put("OrgName", "ООО Ромашка");
		PbDocument reservation = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate("PrelAccountReservation", null, v, PreloanBeans.DAY), "REPEATED", null));
		// The browse bean is built by hand and given the doc, docType, gloss and utility beans.
		Application01BrowseEJBBean browse = JpaTestSupport.inject(new Application01BrowseEJBBean(), beans.doc, beans.docType,
				beans.gloss, beans.utility);

		// An unfilled search-parameters object still has to find the one saved reservation.
		List<AccountReservationItem> list = browse.findAccountReservationsByFilter(new ApplcationSearchParameters01());

		assertEquals(1, list.size());
		assertEquals(reservation.getId(), list.get(0).getDoc().getId());
		assertEquals("40702810000000000001", list.get(0).getAccountNumber());
		// The expected state name is "Состояние " followed by the state code.
		assertEquals("Состояние REPEATED", list.get(0).getStateName());
	}
}
