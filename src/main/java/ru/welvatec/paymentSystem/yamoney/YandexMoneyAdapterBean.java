/*
 * Builds a demonstration Yandex.Money registry for a day from that day's payments that are not
 * DELETED, reconciles it against those payments, and mails it as a CSV when an address is set; it
 * can also delete a day's registry data. Document creation, state moves, search, reconciliation
 * and deletion all go through the injected beans. The day is cut to its start, so the registry,
 * its lines and the payment search share one date. Reconciliation runs only after every line
 * exists.
 */
package ru.welvatec.paymentSystem.yamoney;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.preloan.transport.mail.MailSender;

@Stateless
public class YandexMoneyAdapterBean implements YandexMoneyAdapter {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private PaymentSystemGeneralLogic ejbPaymentSystem;
	@EJB
	private MailSender ejbMail;

	@Override
	public Glossary obtainYandexPaymentSystemGlossary() {
		return ejbPaymentSystem.obtainPaymentSystem(PAYMENT_SYSTEM);
	}

	@Override
	public void formDemoRegistry(Date date, Boolean withDifference) {
		// Cutting the date to its start (setMinTime) gives the registry, its lines and the
		// between(day, day) search one common date value.
		java.sql.Date day = new java.sql.Date(PbUtils.setMinTime(date).getTime());
		PbDocument registry = ejbWorkFlow.moveState(ejbDoc.initiate(REGISTRY, null, new HashMap<>(), day), "CREATED", null);
		StringBuilder text = new StringBuilder();
		boolean first = true;
		for (PbDocument payment : ejbDoc.find(PAYMENT).where().date().between(day, day).and().state().ne("DELETED")
				.readAllFields().getAll()) {
			BigDecimal sum = payment.obtainMoneyField("Sum");
			// Only the first payment's sum is raised, by one, so a registry with difference holds
			// exactly one changed line; e.g. a payment of 100.00 gets a line of 101.00.
			if (first && Boolean.TRUE.equals(withDifference))
				sum = sum.add(BigDecimal.ONE);
			first = false;
			Map<String, Object> values = new HashMap<>();
			values.put("PaymentId", payment.obtainStringFieldValue("PaymentId"));
			values.put("Account", payment.obtainStringFieldValue("Account"));
			values.put("Sum", sum);
			ejbWorkFlow.moveState(ejbDoc.initiate(REGISTRY + "Line", registry.getId(), values, day), "CREATED", null);
			// Each CSV row is PaymentId;Account;Sum, using the sum as written to the line, so the
			// mailed file matches the registry rather than the payments.
			text.append(values.get("PaymentId")).append(';').append(values.get("Account")).append(';').append(sum).append('\n');
		}
		ejbPaymentSystem.reconcile(registry, PAYMENT, CORRECTION);
		String email = ejbGloss.obtainGeneralOptionVal("YandexRegistryEmail");
		if (!PbUtils.isStringEmpty(email))
			ejbMail.sendEmail("Реестр Яндекс.Деньги за " + day, "Реестр во вложении", email, "registry.csv",
					text.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void clearRegistryBase(Date date) {
		// The types go to deleteDay as corrections, then lines, then registries, and the day is
		// cut to its start as in formDemoRegistry.
		ejbPaymentSystem.deleteDay(new java.sql.Date(PbUtils.setMinTime(date).getTime()), CORRECTION, REGISTRY + "Line",
				REGISTRY);
	}
}
