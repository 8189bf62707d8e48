package ru.welvatec.preloan.cb.calc;

import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The debt burden (PDN) of the borrower of an application: the monthly payments on the new loan and
 * on the borrower's other loans against the monthly income, kept as a document CalcPDN under the
 * application and in the application's fields PDNTotalMonthIncomeSum, PDNTotalMonthPaymentSum and
 * PDNValue (a fraction).
 */
@Local
public interface CalculatePdn {

	/** The calculation is on when the general option CALCPDN says so. */
	Boolean isCalcPdnActive();

	/** The application needs a PDN when its sum is not below the general option PDNMINSUM (0 when unset). */
	Boolean isNeedCalcPDN(PbDocument application);

	/** Calculates the PDN of the application now and keeps it. */
	PbDocument calculate(PbDocument application);

	PbDocument findLastPDN(PbDocument application);

	/**
	 * The days the calculation stays actual from the server date: it is actual for the days of general
	 * option PDNActualDays (30 when unset) from its date; -1 when it is no longer actual.
	 */
	int daysDaysLeftActualPDN(PbDocument pdn);

	/** The date of the latest answer of a credit bureau (BKIResponse of its checks CheckBKI) to the application; null when none. */
	java.sql.Date getLastDateRequestBKI(PbDocument application);

	/** The values of the calculation for its report (CalculatePDN). */
	Map<String, Object> makeLogCalcPDN(PbDocument pdn);
}
