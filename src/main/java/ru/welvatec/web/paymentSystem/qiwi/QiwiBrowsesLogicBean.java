/*
 * Builds the Qiwi registry and correction lists from stored documents through the injected
 * document controller. The static helpers receive the controller, the document type and, for
 * registries, the payment-system record as arguments, so the Yandex.Money bean reuses them with
 * its own types. The instance methods only supply the Qiwi constants.
 */
package ru.welvatec.web.paymentSystem.qiwi;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.paymentSystem.qiwi.QiwiLogic;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInStatus;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryStatus;

@Stateless
public class QiwiBrowsesLogicBean implements QiwiBrowsesLogic {

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PaymentSystemGeneralLogic ejbPaymentSystem;

	/** The registries of the type of the payment system. */
	public static List<QiwiRegistryItem> registries(PbDocumentController ejbDoc, String type, Glossary paymentSystem) {
		List<QiwiRegistryItem> ret = new ArrayList<>();
		// Deleted registries are left out. Every state other than FINISHED shows as CREATED, and
		// each row gets the same paymentSystem object.
		for (PbDocument registry : ejbDoc.find(type).where().state().ne("DELETED").getAll())
			ret.add(new QiwiRegistryItem(registry, registry.getDat(),
					registry.stateEquals("FINISHED") ? QiwiRegistryStatus.FINISHED : QiwiRegistryStatus.CREATED, paymentSystem));
		return ret;
	}

	/** The differences of the registry (its corrections of the type). */
	public static List<QiwiPmntInItem> corrections(PbDocumentController ejbDoc, String type, PbDocument registry) {
		List<QiwiPmntInItem> ret = new ArrayList<>();
		// Corrections are the non-deleted documents of the type whose parent is the registry's id.
		// Their state code goes through QiwiPmntInStatus.valueOf, so it must be one of that enum's
		// names, or valueOf throws IllegalArgumentException.
		for (PbDocument c : ejbDoc.find(type).where().parent().eq(registry.getId()).and().state().ne("DELETED")
				.readAllFields().getAll())
			ret.add(new QiwiPmntInItem(c, QiwiPmntInStatus.valueOf(c.getState().getCode()), c.obtainStringFieldValue("PaymentId"),
					c.obtainStringFieldValue("Account"), c.obtainMoneyField("SumBase"), c.obtainMoneyField("SumRegistry")));
		return ret;
	}

	@Override
	public List<QiwiRegistryItem> obtainAllRegistries() {
		return registries(ejbDoc, QiwiLogic.REGISTRY, ejbPaymentSystem.obtainPaymentSystem(QiwiLogic.PAYMENT_SYSTEM));
	}

	@Override
	public List<QiwiPmntInItem> obtainCorrections(PbDocument registry) {
		return corrections(ejbDoc, QiwiLogic.CORRECTION, registry);
	}
}
