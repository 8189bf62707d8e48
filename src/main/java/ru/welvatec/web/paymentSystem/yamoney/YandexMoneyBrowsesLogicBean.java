/*
 * Serves the Yandex.Money lists by calling the static helpers of QiwiBrowsesLogicBean with this
 * bean's injected controller and the YandexMoneyAdapter type codes. Filtering, status mapping and
 * row building are therefore exactly those of the Qiwi lists.
 */
package ru.welvatec.web.paymentSystem.yamoney;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapter;
import ru.welvatec.web.paymentSystem.qiwi.QiwiBrowsesLogicBean;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryItem;

@Stateless
public class YandexMoneyBrowsesLogicBean implements YandexMoneyBrowsesLogic {

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PaymentSystemGeneralLogic ejbPaymentSystem;

	@Override
	public List<QiwiRegistryItem> obtainAllRegistries() {
		return QiwiBrowsesLogicBean.registries(ejbDoc, YandexMoneyAdapter.REGISTRY,
				ejbPaymentSystem.obtainPaymentSystem(YandexMoneyAdapter.PAYMENT_SYSTEM));
	}

	@Override
	public List<QiwiPmntInItem> obtainCorrections(PbDocument registry) {
		// Correction states must still be QiwiPmntInStatus names, since the shared helper converts
		// them with valueOf.
		return QiwiBrowsesLogicBean.corrections(ejbDoc, YandexMoneyAdapter.CORRECTION, registry);
	}
}
