/*
 * Checks LoanSchedule's static calculators and a built schedule against hand-worked figures. Each
 * test builds its own schedule from the sum, the yearly rate in percent, the term in months, the
 * start date and two flags, the first of which selects interest only.
 */
package ru.welvatec.preloan.calc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the repayment schedule: the annuity, the last payment closing the debt, interest only,
 * the effective rate and the largest loan a payment allows.
 */
class LoanScheduleTest {

	private static BigDecimal bd(String v) {
		return new BigDecimal(v);
	}

	@Test
	void annuityScheduleRepaysTheWholeSumAndItsLastPaymentTakesTheRounding() {
		LoanSchedule s = LoanSchedule.build(bd("100000"), bd("12"), 12, Date.valueOf("2024-01-31"), false, false);
		// At 1% a month, 100000 × 0.01 / (1 − 1.01^−12) = 8884.88, and the first month's interest
		// is 100000 × 0.01 = 1000.00.
		assertEquals(0, bd("8884.88").compareTo(LoanSchedule.annuityPayment(bd("100000"), bd("12"), 12)));
		List<LoanSchedule.Payment> p = s.getPayments();
		assertEquals(12, p.size());
		assertEquals(0, bd("1000.00").compareTo(p.get(0).getInterest()));
		assertEquals(0, BigDecimal.ZERO.compareTo(p.get(11).getRest()));
		BigDecimal principal = BigDecimal.ZERO;
		for (LoanSchedule.Payment x : p)
			principal = principal.add(x.getPrincipal());
		assertEquals(0, bd("100000").compareTo(principal));
		// compareTo is used throughout so that a scale difference, such as 100000 against
		// 100000.00, does not fail as equals would.
		assertEquals(0, s.getTotalPayment().compareTo(principal.add(s.getTotalInterest())));
		// From a start on the 31st, the first payment falls on the last day of that leap-year
		// February.
		assertEquals(Date.valueOf("2024-02-29"), new Date(p.get(0).getDate().getTime()));
		assertEquals(0, bd("0").compareTo(LoanSchedule.annuityPayment(bd("0"), bd("12"), 3)));
	}

	@Test
	void paymentsKeepTheLoansDayOfTheMonthAfterAShorterMonth() {
		List<LoanSchedule.Payment> p = LoanSchedule.build(bd("30000"), bd("12"), 3, Date.valueOf("2024-01-31"), false, false)
				.getPayments();
		assertEquals(Date.valueOf("2024-03-31"), new Date(p.get(1).getDate().getTime()));
	}

	@Test
	void interestOnlyPaysTheDebtWithTheLastPayment() {
		LoanSchedule s = LoanSchedule.build(bd("60000"), bd("12"), 3, Date.valueOf("2024-01-15"), true, false);
		assertEquals(0, bd("600.00").compareTo(s.getPayments().get(0).getTotal()));
		// 60000 at 1% a month gives 600.00 of interest each month, and the third payment adds the
		// whole 60000, so the largest payment is 60600.00.
		assertEquals(0, bd("60600.00").compareTo(s.getMaxPayment()));
	}

	@Test
	void effectiveRateGrowsWithWhatIsPaidAtOnceAndZeroRateSplitsEvenly() {
		LoanSchedule s = LoanSchedule.build(bd("100000"), bd("12"), 12, Date.valueOf("2024-01-15"), false, false);
		assertEquals(0, bd("12.000").compareTo(s.effectiveRate(null)));
		assertTrue(s.effectiveRate(bd("2000")).compareTo(bd("15")) > 0);
		// With a zero rate the annuity is plain division: 12000 / 12 = 1000.00.
		assertEquals(0, bd("1000.00").compareTo(LoanSchedule.annuityPayment(bd("12000"), BigDecimal.ZERO, 12)));
	}

	@Test
	void theLargestLoanOfAPaymentIsRepaidByThatPayment() {
		BigDecimal max = LoanSchedule.maxLoanForPayment(bd("8884.88"), bd("12"), 12);
		// The window allows for the payment having been rounded to two decimals.
		assertTrue(max.compareTo(bd("99999.9")) > 0 && max.compareTo(bd("100000.02")) < 0);
		assertTrue(LoanSchedule.annuityPayment(max, bd("12"), 12).compareTo(bd("8884.88")) <= 0);
		assertEquals(0, BigDecimal.ZERO.compareTo(LoanSchedule.maxLoanForPayment(bd("-1"), bd("12"), 12)));
	}
}
