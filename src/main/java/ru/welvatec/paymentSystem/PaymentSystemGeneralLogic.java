package ru.welvatec.paymentSystem;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * The reconciliation of the payments of a payment system (a record of glossary PaymentSystems)
 * with its registries: a registry (document of the system's registry type, dated the day) holds a
 * line (document of its line type: PaymentId, Account, Sum) for each payment the system made; each
 * payment of the base (document of the system's payment type) missing from the registry, missing
 * from the base or of another sum gives a correction under the registry (state NOTINREGISTRY,
 * NOTINBASE or ISDIFFERENT; fields PaymentId, Account, SumBase, SumRegistry).
 */
@Local
public interface PaymentSystemGeneralLogic {

	/** The record of the payment system in glossary PaymentSystems. */
	Glossary obtainPaymentSystem(String code);

	/** Makes the corrections of the registry from its lines and the payments of its day; returns them. */
	List<PbDocument> reconcile(PbDocument registry, String paymentType, String correctionType);

	/**
	 * The id of the payment system working at the date: the first record of PaymentSystems active at
	 * the date (with payOut, the first whose add field PayOut is set: it pays money out); null when
	 * none, or BusinessLogicException when one is required.
	 */
	Long obtainWorkPaymentSystemId(Date dat, boolean payOut, boolean required);

	/** Deletes the payments, registries, lines and corrections of the types dated the day. */
	void deleteDay(Date date, String... typeCodes);
}
