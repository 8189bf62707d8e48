/*
 * Builds an AML setup with an outgoing payment type checked online, a payment status dictionary
 * and document types for check and rule results. Before each test it imports a configuration with
 * one rule, sends it for approval, approves it and makes it actual. Payments are saved in CHECK
 * state and passed to onlineCheckPayment, and their outcome is read back from AMLCheckStatus
 * through the status dictionary. The tests then confirm or reject stopped payments, query the
 * lists of payments under check and incoming payments in error, and count the day's payments by
 * status.
 */
package ru.welvatec.web.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.DefaultUpdateModel;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;
import ru.welvatec.web.aml.temporalEntity.AMLFieldChangeHistoryItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentSearchParameters;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLStatisticSearchParameters;

/**
 * Payments checked online by the rules of the actual AML settings, then confirmed or rejected by
 * the officer, and the list of payments under check.
 */
class AMLPaymentCheckTest {

	private AmlTestBeans beans;
	/**
	 * Every payment's ClientId points to this legal entity.
	 */
	private PbDocument client;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		beans.list("AMLSettings", "Value:String");
		beans.list("AMLPaymentTypes", "ReceiverField:String", "Direction:String", "CheckOnline:Boolean");
		// Receiver names the field holding the receiver; Direction OUT and CheckOnline true mark
		// PaymentOut for the online check.
		beans.record("AMLPaymentTypes", "PaymentOut", "ReceiverField", "Receiver", "Direction", "OUT", "CheckOnline", true);
		beans.list("AMLPaymentStatus");
		for (String status : Arrays.asList("STOPPED", "CHECKED", "APPROVED", "REJECTED", "DATAERROR", "WAIT"))
			beans.record("AMLPaymentStatus", status);
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "CHECK", "FINISHED", "DELETED");
		beans.type("JudicalEntity", states, "Name:String", "INN:String");
		beans.type("PaymentOut", states, "DocNumber:String", "AmtD:Money", "ClientId:PbDocId", "Receiver:PbDocId",
				"AMLCheckStatus:Dict:AMLPaymentStatus", "AMLOnlineCheck:String", "AMLDescription:String",
				"AMLTriggeredRuleCode:String", "AMLStatusDateTime:DateTime");
		beans.type("Comment", states, "Comment:String");
		beans.type("AmlCheckResult", states, "CheckCode:String", "ConfigVersion:PbDocId", "Points:Integer");
		beans.type("AmlRuleResult", states, "RuleCode:String", "CheckExpressionBooleanValue:Boolean", "Points:Integer");
		client = save("JudicalEntity", "ACTIVE", "Name", "ООО Ромашка", "INN", "7701234567");

		// One check with one rule: AmtD at or above 600000 triggers BIG, and saveResults has the
		// check and rule results stored as documents.
		byte[] config = ("<amlConfig versionNumber=\"1\"><checks><check code=\"OnlineCheckPayments\" saveResults=\"true\">"
				+ "<rule code=\"BIG\" name=\"Крупная сумма\" field=\"AmtD\" condition=\"GE\" value=\"600000\"/>"
				+ "</check></checks></amlConfig>").getBytes(StandardCharsets.UTF_8);
		// Import, approval request, approval and making actual run in this order; the online check
		// then uses the actual version, and the test with every version removed ends in a data
		// error.
		beans.run(() -> {
			AmlConfigVersion version = beans.amlConfig.importVersion(config, null);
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
	 * Same pairing of names and values as elsewhere, but moved to the given state.
	 */
	private PbDocument save(String type, String state, Object... values) {
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, null, fields), state, null));
	}

	private PbDocument payment(String number, String amount) {
		PbDocument payment = save("PaymentOut", "CHECK", "DocNumber", number, "AmtD", new BigDecimal(amount), "ClientId",
				client.getId());
		// The check runs on a freshly loaded copy, and the payment is loaded again so callers see
		// the stored result.
		beans.run(() -> beans.amlLogic.onlineCheckPayment(beans.doc.find(payment.getId())));
		return beans.doc.find(payment.getId());
	}

	/**
	 * Null when no status is set; otherwise the dictionary code of the stored id.
	 */
	private String status(PbDocument payment) {
		Long id = beans.doc.find(payment.getId()).obtainDictField("AMLCheckStatus");
		return id == null ? null : beans.gloss.find(id).getCode();
	}

	@Test
	void aLargePaymentIsStoppedAndConfirmedTheSmallOnePasses() {
		// 1000000 is at least 600000, so BIG stops the payment; 1000 falls below and is only
		// marked CHECKED.
		PbDocument large = payment("1", "1000000");
		PbDocument small = payment("2", "1000");
		assertEquals("STOPPED", status(large));
		assertEquals("BIG", large.obtainStringField("AMLTriggeredRuleCode"));
		assertEquals("Крупная сумма", large.obtainStringField("AMLOnlineCheck"));
		assertEquals("CHECKED", status(small));
		// Exactly one stored rule result came out true: the large payment's.
		assertEquals(1, beans.doc.find("AmlRuleResult").where().state().eq("ACTIVE").and().field("CheckExpressionBooleanValue")
				.eq(true).count());

		// Today's range with the STOPPED status and state CHECK; the other criteria are left null.
		AMLPaymentSearchParameters filter = new AMLPaymentSearchParameters(beans.gloss, PbSystemData.getServerDate(),
				PbSystemData.getServerDate(), true, null, null, null, null,
				Collections.singletonList(beans.gloss.find("AMLPaymentStatus", "STOPPED").getId()), null, null, null, null, null,
				Collections.singletonList("CHECK"));
		List<AMLPaymentItem> stopped = beans.amlSupport.findOnlineCheckPayment(filter);
		assertEquals(Collections.singletonList(large.getId()), stopped.stream().map(i -> i.getDoc().getId()).collect(Collectors.toList()));
		assertEquals(client.getId(), stopped.get(0).getClientDoc().getId());
		assertEquals("1", stopped.get(0).getNomer());

		// Confirming sets APPROVED and stores the text as a Comment child, so the payment drops
		// out of the STOPPED list.
		beans.run(() -> beans.amlSupport.confirmPayment(beans.doc.find(large.getId()), "проверено"));
		assertEquals("APPROVED", status(large));
		assertEquals(1, beans.doc.find("Comment").where().parent().eq(large.getId()).count());
		assertTrue(beans.amlSupport.findOnlineCheckPayment(filter).isEmpty());
	}

	@Test
	void stoppedPaymentsOfAClientAreRejectedTogether() throws Exception {
		PbDocument first = payment("3", "700000");
		PbDocument second = payment("4", "800000");
		// 10 is below the threshold, so only the two stopped payments are found to reject.
		payment("5", "10");
		List<PbDocument> toReject = beans.amlSupport.findPaymentsToRejectOnline(client.getId(), null, null);
		assertEquals(2, toReject.size());

		DefaultUpdateModel progress = new DefaultUpdateModel();
		// rejectPayments returns a future; get waits for it inside the transaction, and a checked
		// exception is wrapped so the lambda can rethrow it.
		beans.tx(() -> {
			try {
				return beans.amlSupport.rejectPayments(toReject, null, progress, "Заблокировано %,d из %,d").get();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("REJECTED", status(first));
		assertEquals("REJECTED", status(second));
		// The progress model ends at 2, and the message fills the pattern with the done and total
		// counts.
		assertEquals(2L, progress.getVal().longValue());
		assertEquals("Заблокировано 2 из 2", progress.getMess());
	}

	@Test
	void withoutActualSettingsTheCheckIsADataError() {
		// Removing every config version leaves no actual version.
		beans.run(() -> {
			for (AmlConfigVersion v : beans.amlConfig.findAllVersions())
				beans.em.remove(beans.em.find(AmlConfigVersion.class, v.getId()));
		});
		PbDocument payment = payment("6", "1000000");
		// With no actual version the status is DATAERROR, the result carries the error message,
		// and no rule code is written.
		assertEquals("DATAERROR", status(payment));
		AMLContextedCalcResult result = beans.amlLogic.obtainOnlineCheckPaymentResult(payment);
		assertEquals("Нет действующей версии настроек проверок", result.getErrorMessage());
		assertNull(payment.obtainStringField("AMLTriggeredRuleCode"));
	}

	@Test
	void theIncomingPaymentsInErrorAreListedThoughTheFilterHoldsTheOnlineCheckStates() {
		beans.record("AMLPaymentTypes", "PaymentIn", "ReceiverField", "ClientId", "Direction", "IN");
		beans.type("PaymentIn", Arrays.asList("ERROR", "ERRORWARNING", "COMPLETED", "DELETED"), "DocNumber:String",
				"ClientId:PbDocId", "AMLCheckStatus:Dict:AMLPaymentStatus");
		Long stopped = beans.gloss.find("AMLPaymentStatus", "STOPPED").getId();
		// Only the ERROR payment with STOPPED status is expected; the COMPLETED one with the same
		// status is left out.
		PbDocument inError = save("PaymentIn", "ERROR", "DocNumber", "9", "ClientId", client.getId(), "AMLCheckStatus", stopped);
		save("PaymentIn", "COMPLETED", "DocNumber", "10", "ClientId", client.getId(), "AMLCheckStatus", stopped);

		// the filter of the incoming payments' list: its error states by id, and the online check's state codes it inherits
		Long typD = beans.docType.find("PaymentIn").getId();
		AMLPaymentSearchParameters filter = new AMLPaymentSearchParameters(beans.gloss, PbSystemData.getServerDate(),
				PbSystemData.getServerDate(), true, null, null, null, null, Collections.singletonList(stopped), null, null,
				Arrays.asList(beans.docType.findState(typD, "ERROR").getId(), beans.docType.findState(typD, "ERRORWARNING").getId()),
				"ONLINE", null, Collections.singletonList("CHECK"));
		List<AMLPaymentItem> found = beans.amlSupport.findIncomingErrorPayment(filter);
		assertEquals(Collections.singletonList(inError.getId()), found.stream().map(i -> i.getDoc().getId()).collect(Collectors.toList()));
		// For PaymentIn the receiver field is ClientId, so the receiver is the client.
		assertEquals(client.getId(), found.get(0).getReceiverDoc().getId());
	}

	@Test
	void theOnlineAnalyticsOfThePeriodCountThePaymentsByTheStatusesTheyTook() {
		PbDocument large = payment("7", "1000000");
		PbDocument small = payment("8", "1000");
		// The large payment took STOPPED and then APPROVED; the small one only CHECKED.
		beans.run(() -> beans.amlSupport.confirmPayment(beans.doc.find(large.getId()), "проверено"));

		AMLStatisticSearchParameters today = new AMLStatisticSearchParameters(PbSystemData.getServerDate(),
				PbSystemData.getServerDate());
		// Rows follow the order of the status codes passed, and each row lists the payments that
		// took that status in the period.
		List<AMLPaymentStatisticItem> rows = beans.amlSupport.findPaymentsInPeriodByStatus(today, true,
				new String[] { "STOPPED", "APPROVED", "CHECKED" });
		assertEquals(Arrays.asList("STOPPED", "APPROVED", "CHECKED"),
				rows.stream().map(r -> r.getStatus().getCode()).collect(Collectors.toList()));
		// The first two rows hold the large payment and the third the small one.
		for (int i = 0; i < 3; i++)
			assertEquals(Collections.singletonList(i < 2 ? large.getId() : small.getId()),
					rows.get(i).getLstPayments().stream().map(AMLFieldChangeHistoryItem::getPaymentId).collect(Collectors.toList()));
	}
}
