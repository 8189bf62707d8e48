package ru.welvatec.loans;

import java.math.BigDecimal;
import java.util.Date;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The logic of an issued loan (a credit document): its product's settings, its term's limits and its
 * balances as the core banking system (ABS) reports them (LoanSaldo children of the credit).
 */
@Local
public interface LoanGeneralLogic {

	/** The additional field of the loan's product (record of the glossary the field IdProduct names); null when unset. */
	Object obtainProductField(PbDocument loan, String fieldCode);

	/** True when the loan is repaid by regular payments (product field RegularGash, true when unset). */
	Boolean obtainIsRegularGash(PbDocument loan);

	/** The field of the loan's last balance on or before the date (the last one when null); zero when none. */
	BigDecimal obtainSaldoField(PbDocument loan, Date date, String fieldCode);

	/** The contract's end (its date plus its term in months) moved by the periods (months); from the date when the end is unknown. */
	java.sql.Date obtainProlongationDateByPeriod(PbDocument loan, Date date, Integer periods);

	/** The latest end a prolongation may give: the end moved by the product's ProlongMaxPeriods. */
	java.sql.Date maxProlongationDate(PbDocument loan, Date date);

	/** The latest end of a freeze from the date: the product's FreezeMaxDays later. */
	java.sql.Date maxFreezeDate(PbDocument loan, Date date);

	/** The latest date the payment due at the date may be postponed to: the product's PostponeMaxDays later. */
	java.sql.Date maxPostponementDate(PbDocument loan, Date date);

	/** Reads the loan from the core banking system: its balances, overdue balances and payment dates. */
	void updateLoanInfoFromAbs(PbDocument loan);
}
