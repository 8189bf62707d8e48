/*
 * Tests the AML payment purposes list on real beans. setUp creates the settings and payment-type
 * glossaries, a client type and two payment types, and a Faces context. The test then saves a
 * client with three payments. It checks that the list for today's period and the purpose text
 * keeps only one payment, and that viewing a payment hands its id and flag to the onViewPayment
 * expression.
 */
package ru.welvatec.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentPurposeSearchParameters;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The payment purposes' list shows the selected client's payments of the checked types that match its period and purpose,
 * and opens one through its onViewPayment listener.
 */
class AMLPaymentPurposeComponentTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		beans.list("AMLSettings", "Value:String");
		// PaymentOut is flagged for the online and post checks, and CashAdd for cash only; each
		// type's record carries its own flags.
		beans.list("AMLPaymentTypes", "CheckOnline:Boolean", "CheckPost:Boolean", "Cash:Boolean");
		beans.record("AMLPaymentTypes", "PaymentOut", "CheckOnline", true, "CheckPost", true);
		beans.record("AMLPaymentTypes", "CashAdd", "Cash", true);
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "CHECK", "DELETED");
		beans.type("JudicalEntity", states, "INN:String");
		for (String type : Arrays.asList("PaymentOut", "CashAdd"))
			beans.type(type, states, "AmtD:Money", "Purpose:String", "ClientId:PbDocId");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	private PbDocument save(String type, Object... values) {
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		// Each document is initiated and moved straight to CHECK in one transaction, so it is
		// saved when the method returns.
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, null, fields), "CHECK", null));
	}

	@Test
	void theClientsPaymentsOfThePurposeAreListedAndOneIsOpened() {
		PbDocument client = save("JudicalEntity", "INN", "7701234567");
		// The purpose holds the search text in upper case, and the test still expects this payment
		// to be listed.
		PbDocument loan = save("PaymentOut", "AmtD", new BigDecimal("5000"), "Purpose", "Возврат ЗАЙМА по договору 1", "ClientId",
				client.getId());
		save("PaymentOut", "AmtD", new BigDecimal("100"), "Purpose", "Оплата услуг", "ClientId", client.getId());
		// This purpose also contains the text, yet the test expects only the loan payment, so this
		// payment is left out.
		save("CashAdd", "AmtD", new BigDecimal("300"), "Purpose", "Возврат займа наличными", "ClientId", client.getId());

		AMLPaymentPurposeComponent purposes = new AMLPaymentPurposeComponent();
		purposes.setId("amlPaymentPurpose");
		purposes.setClient(client);
		// The period starts and ends on the server date, the day on which the payments were just
		// saved.
		purposes.setFilterParams(new AMLPaymentPurposeSearchParameters(null, null, Boolean.TRUE, PbSystemData.getServerDate(),
				PbSystemData.getServerDate(), "займ", null));
		assertEquals(Arrays.asList(loan.getId()), purposes.getPayments().stream().map(PbDocument::getId).collect(Collectors.toList()));

		List<Object[]> opened = new ArrayList<>();
		// The listener stores the arguments it is invoked with; handleOnViewPayment is expected to
		// pass the payment id and the flag, in that order.
		purposes.setOnViewPayment(TestEl.method(params -> {
			opened.add(params);
			return null;
		}));
		purposes.handleOnViewPayment(loan.getId(), true);
		assertEquals(1, opened.size());
		assertEquals(Arrays.asList(loan.getId(), true), Arrays.asList(opened.get(0)));
	}
}
