/*
 * Builds an AML fixture on TestBean-backed beans and sends payments to the service's
 * checkAmlPayment as XML. The fixture has three payment kinds with their check flags, four status
 * lists and an actual config version whose four checks share one amount rule. The test reads the
 * status field each check writes. It then searches each kind's list for STOPPED payments of the
 * server date. Order matters in setUp: lists and types must exist before the client and the config
 * are made.
 */
package ru.welvatec.web.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.TestBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentSearchParameters;

/**
 * The Service page's AML payment check makes the payment its XML describes and checks it by the check of its kind, so
 * that the list of that kind (cash operations, the correspondent banks' payments, the post-checked payments) shows it.
 */
class AMLServicePaymentCheckTest {

	/**
	 * Holds the lists, types, documents and AML config of one test; it is closed after each test.
	 */
	private AmlTestBeans beans;
	private TestBean service;
	private PbDocument client;

	@BeforeEach
	void setUp() {
		service = new TestBean();
		beans = new AmlTestBeans(service);
		beans.list("AMLSettings", "Value:String");
		beans.list("AMLPaymentTypes", "Direction:String", "CheckOnline:Boolean", "CheckPost:Boolean", "Cash:Boolean",
				"CheckCash:Boolean", "BankCorr:Boolean");
		// PaymentOut is OUT with online and post checks, CashAdd is IN with cash checks, and
		// PaymentBankCorr is OUT with the correspondent flag; the assertions below expect each
		// kind's status in the list matching these flags.
		beans.record("AMLPaymentTypes", "PaymentOut", "Direction", "OUT", "CheckOnline", true, "CheckPost", true);
		beans.record("AMLPaymentTypes", "CashAdd", "Direction", "IN", "Cash", true, "CheckCash", true);
		beans.record("AMLPaymentTypes", "PaymentBankCorr", "Direction", "OUT", "BankCorr", true);
		// Each of the four status lists gets the same three codes, so every list has its own
		// STOPPED record and the assertions tell them apart by list.
		for (String list : Arrays.asList("AMLPaymentStatus", "AMLPaymentPostStatus", "AMLCashPaymentStatus", "AMLBankCorrPaymentStatus")) {
			beans.list(list);
			for (String status : Arrays.asList("STOPPED", "CHECKED", "DATAERROR"))
				beans.record(list, status);
		}
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "CHECK", "COMPLETED", "DELETED");
		beans.type("JudicalEntity", states, "INN:String");
		// Fields shared by the three payment kinds: the online, cash or correspondent result goes
		// to AMLCheckStatus, and the post check's result goes to AMLPostCheckStatus, which is
		// bound to AMLPaymentPostStatus.
		String[] checked = { "DocNumber:String", "AmtD:Money", "ClientId:PbDocId", "AMLCheckStatus:Dict", "AMLDescription:String",
				"AMLTriggeredRuleCode:String", "AMLStatusDateTime:DateTime", "AMLPostCheckStatus:Dict:AMLPaymentPostStatus",
				"AMLPostDescription:String" };
		for (String type : Arrays.asList("PaymentOut", "CashAdd", "PaymentBankCorr"))
			beans.type(type, states, checked);
		beans.type("AmlCheckResult", states, "CheckCode:String", "ConfigVersion:PbDocId", "Points:Integer");
		beans.type("AmlRuleResult", states, "RuleCode:String", "CheckExpressionBooleanValue:Boolean", "Points:Integer");
		// The client is moved to ACTIVE in its own transaction; each payment names it by id in
		// ClientId.
		client = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("JudicalEntity", null,
				Collections.singletonMap("INN", "7701234567")), "ACTIVE", null));

		// Each of the four checks carries one rule, BIG, on AmtD greater than 100000, so a payment
		// of 700000 trips it in every check.
		StringBuilder config = new StringBuilder("<amlConfig versionNumber=\"1\"><checks>");
		for (String check : Arrays.asList("OnlineCheckPayments", "OfflineCheckPayments", "CheckCashPayments",
				"CheckBankCorrespondentPayments"))
			config.append("<check code=\"").append(check).append("\"><rule code=\"BIG\" field=\"AmtD\" condition=\"GT\" value=\"100000\"/></check>");
		byte[] content = config.append("</checks></amlConfig>").toString().getBytes(StandardCharsets.UTF_8);
		// The version goes through import, approval request, approval and being made actual, in
		// that order.
		beans.run(() -> {
			AmlConfigVersion version = beans.amlConfig.importVersion(content, null);
			beans.amlConfig.sendVersionForApproval(version);
			beans.amlConfig.approveVersion(version);
			beans.amlConfig.makeVersionActual(version);
		});
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	/**
	 * Sends, in a transaction, a payment of the given type and state, such as <PaymentOut
	 * state="CHECK"> with AmtD 700000 and the client's id, and returns the document made.
	 */
	private PbDocument check(String type, String state) {
		return beans.tx(() -> service.checkAmlPayment("<" + type + " state=\"" + state + "\"><AmtD>700000</AmtD><ClientId>"
				+ client.getId() + "</ClientId></" + type + ">"));
	}

	/**
	 * Searches from the server date to the server date, with the given list's STOPPED record as
	 * the sole status.
	 */
	private AMLPaymentSearchParameters stoppedOf(String list, List<String> stateCodes) {
		return new AMLPaymentSearchParameters(beans.gloss, PbSystemData.getServerDate(), PbSystemData.getServerDate(), true, null,
				null, null, null, Collections.singletonList(beans.gloss.find(list, "STOPPED").getId()), null, null, null, null, null,
				stateCodes);
	}

	@Test
	void eachPaymentIsCheckedByTheCheckOfItsKindAndListedThere() {
		PbDocument cash = check("CashAdd", "CHECK");
		PbDocument bankCorr = check("PaymentBankCorr", "COMPLETED");
		// The same kind in two states: COMPLETED goes to the post check, and CHECK goes to the
		// online check.
		PbDocument executed = check("PaymentOut", "COMPLETED");
		PbDocument underCheck = check("PaymentOut", "CHECK");

		assertEquals(beans.gloss.find("AMLCashPaymentStatus", "STOPPED").getId(), beans.doc.find(cash.getId()).obtainDictField("AMLCheckStatus"));
		assertEquals(beans.gloss.find("AMLBankCorrPaymentStatus", "STOPPED").getId(),
				beans.doc.find(bankCorr.getId()).obtainDictField("AMLCheckStatus"));
		assertEquals(beans.gloss.find("AMLPaymentPostStatus", "STOPPED").getId(),
				beans.doc.find(executed.getId()).obtainDictField("AMLPostCheckStatus"));
		// While a PaymentOut is still in CHECK it gets no post status, only the online one.
		assertNull(beans.doc.find(underCheck.getId()).obtainDictField("AMLPostCheckStatus"));
		assertEquals(beans.gloss.find("AMLPaymentStatus", "STOPPED").getId(), beans.doc.find(underCheck.getId()).obtainDictField("AMLCheckStatus"));

		// Each kind's finder returns its payment as the first row.
		assertEquals(cash.getId(), beans.amlSupport.findCheckCashPayments(stoppedOf("AMLCashPaymentStatus", null)).get(0).getDoc().getId());
		assertEquals(bankCorr.getId(),
				beans.amlSupport.findBankCorrespondentPayment(stoppedOf("AMLBankCorrPaymentStatus", null)).get(0).getDoc().getId());
		assertEquals(executed.getId(),
				beans.amlSupport.findOfflineCheckPayment(stoppedOf("AMLPaymentPostStatus", null)).get(0).getDoc().getId());
	}
}
