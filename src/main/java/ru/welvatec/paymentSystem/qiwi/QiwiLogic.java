package ru.welvatec.paymentSystem.qiwi;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * Incoming payments through the Qiwi terminals (documents PmntInQiwi: PaymentId, Account, Sum), the
 * daily registries of Qiwi (PmntInRegistryQiwi with lines PmntInRegistryQiwiLine) and their
 * differences (PmntInCorrectionQiwi), and the demonstration payments and registries of the service
 * page.
 */
@Local
public interface QiwiLogic {

	String PAYMENT_SYSTEM = "QIWI";
	String PAYMENT = "PmntInQiwi";
	String REGISTRY = "PmntInRegistryQiwi";
	String CORRECTION = "PmntInCorrectionQiwi";

	/** The date format of the messages about registries. */
	ThreadLocal<SimpleDateFormat> ERRMESS_DATE_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd.MM.yyyy"));

	/** The record of Qiwi in glossary PaymentSystems. */
	Glossary obtainPmntSysSettings();

	/** The state the correction was in before its current one. */
	String obtainPreviousState(PbDocument correction);

	/** A demonstration payment to the account, dated the server date. */
	PbDocument createFakePayment(String accountId, BigDecimal sum);

	/** A demonstration registry of Qiwi of the server date (a line for each payment of the day), reconciled. */
	PbDocument sendFakeRegistry();

	/** Deletes the payments and registries of the server date. */
	void removeTodaysFakePaymentsAndRegistry();
}
