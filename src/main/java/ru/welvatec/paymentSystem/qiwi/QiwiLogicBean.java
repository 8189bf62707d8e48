/*
 * A Qiwi layer over PaymentSystemGeneralLogic with fixed type codes. createFakePayment makes a
 * payment with a random PaymentId. sendFakeRegistry builds a registry copying each payment of the
 * server date into a line, then reconciles it. The removal deletes that day's corrections, lines,
 * registries and payments.
 */
package ru.welvatec.paymentSystem.qiwi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;

@Stateless
public class QiwiLogicBean implements QiwiLogic {

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private PaymentSystemGeneralLogic ejbPaymentSystem;

	@Override
	public Glossary obtainPmntSysSettings() {
		return ejbPaymentSystem.obtainPaymentSystem(PAYMENT_SYSTEM);
	}

	@Override
	public String obtainPreviousState(PbDocument correction) {
		return ejbDoc.obtainPreviousStateCode(correction);
	}

	@Override
	public PbDocument createFakePayment(String accountId, BigDecimal sum) {
		Map<String, Object> values = new HashMap<>();
		// A random UUID keeps each demonstration PaymentId distinct, since reconciliation matches
		// payments and lines by PaymentId.
		values.put("PaymentId", UUID.randomUUID().toString());
		values.put("Account", accountId);
		values.put("Sum", sum);
		return ejbWorkFlow.moveState(ejbDoc.initiate(PAYMENT, null, values, PbSystemData.getServerDate()), "CREATED", null);
	}

	@Override
	public PbDocument sendFakeRegistry() {
		java.sql.Date today = PbSystemData.getServerDate();
		// The registry is created first because each line is initiated with the registry's id as
		// its parent.
		PbDocument registry = ejbWorkFlow.moveState(ejbDoc.initiate(REGISTRY, null, new HashMap<>(), today), "CREATED", null);
		for (PbDocument payment : ejbDoc.find(PAYMENT).where().date().between(today, today).and().state().ne("DELETED")
				.readAllFields().getAll()) {
			Map<String, Object> values = new HashMap<>();
			values.put("PaymentId", payment.obtainStringFieldValue("PaymentId"));
			values.put("Account", payment.obtainStringFieldValue("Account"));
			values.put("Sum", payment.obtainMoneyField("Sum"));
			ejbWorkFlow.moveState(ejbDoc.initiate(REGISTRY + "Line", registry.getId(), values, today), "CREATED", null);
		}
		// Reconciled only after all lines exist; the returned corrections are not used here.
		ejbPaymentSystem.reconcile(registry, PAYMENT, CORRECTION);
		return registry;
	}

	@Override
	public void removeTodaysFakePaymentsAndRegistry() {
		// Children go before parents: corrections and lines before their registry, then registries
		// before payments.
		ejbPaymentSystem.deleteDay(PbSystemData.getServerDate(), CORRECTION, REGISTRY + "Line", REGISTRY, PAYMENT);
	}
}
