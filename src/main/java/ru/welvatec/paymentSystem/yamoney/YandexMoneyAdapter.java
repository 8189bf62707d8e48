package ru.welvatec.paymentSystem.yamoney;

import java.util.Date;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * Outgoing payments through Yandex.Money (documents PmntOutYandex: PaymentId, Account, Sum), its
 * registries (PmntOutRegistryYandex with lines PmntOutRegistryYandexLine) and their differences
 * (PmntOutCorrectionYandex).
 */
@Local
public interface YandexMoneyAdapter {

	String PAYMENT_SYSTEM = "YANDEX";
	String PAYMENT = "PmntOutYandex";
	String REGISTRY = "PmntOutRegistryYandex";
	String CORRECTION = "PmntOutCorrectionYandex";

	/** The record of Yandex.Money in glossary PaymentSystems. */
	Glossary obtainYandexPaymentSystemGlossary();

	/**
	 * A demonstration registry of the date (a line for each payment of the day; with withDifference
	 * the first line's sum differs from its payment's), reconciled and mailed to the address of the
	 * general option YandexRegistryEmail when set.
	 */
	void formDemoRegistry(Date date, Boolean withDifference);

	/** Deletes the registries of the date with their lines and corrections. */
	void clearRegistryBase(Date date);
}
