package ru.welvatec.preloan.calc;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The repayment schedule of a loan (annuity, equal parts of the debt (differentiated), or interest only with the
 * debt paid at the end), its payment,
 * overpayment, effective rate and the largest loan a monthly payment allows. Money is rounded to
 * kopecks, half up; the last payment takes what rounding left.
 */
public final class LoanSchedule implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final MathContext MC = MathContext.DECIMAL64;
	private static final BigDecimal HUNDRED = new BigDecimal(100);
	private static final BigDecimal TWELVE = new BigDecimal(12);

	/** A payment of the schedule. */
	public static final class Payment implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int number;
		private final Date date;
		private final BigDecimal principal;
		private final BigDecimal interest;
		private final BigDecimal rest;

		Payment(int number, Date date, BigDecimal principal, BigDecimal interest, BigDecimal rest) {
			this.number = number;
			this.date = date;
			this.principal = principal;
			this.interest = interest;
			this.rest = rest;
		}

		public int getNumber() {
			return number;
		}

		public Date getDate() {
			return date;
		}

		public BigDecimal getPrincipal() {
			return principal;
		}

		public BigDecimal getInterest() {
			return interest;
		}

		public BigDecimal getTotal() {
			return principal.add(interest);
		}

		/** The debt left after the payment. */
		public BigDecimal getRest() {
			return rest;
		}
	}

	private final BigDecimal sum;
	private final BigDecimal prcStav;
	private final List<Payment> payments;

	private LoanSchedule(BigDecimal sum, BigDecimal prcStav, List<Payment> payments) {
		this.sum = sum;
		this.prcStav = prcStav;
		this.payments = Collections.unmodifiableList(payments);
	}

	static BigDecimal monthlyRate(BigDecimal prcStav) {
		return prcStav == null ? BigDecimal.ZERO : prcStav.divide(HUNDRED, MC).divide(TWELVE, MC);
	}

	static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	/** The monthly annuity payment of the loan. */
	public static BigDecimal annuityPayment(BigDecimal sum, BigDecimal prcStav, int months) {
		if (months <= 0)
			throw new IllegalArgumentException("Срок кредита должен быть положительным");
		BigDecimal r = monthlyRate(prcStav);
		if (r.signum() == 0)
			return money(sum.divide(new BigDecimal(months), MC));
		BigDecimal k = BigDecimal.ONE.subtract(BigDecimal.ONE.add(r).pow(-months, MC), MC);
		return money(sum.multiply(r, MC).divide(k, MC));
	}

	/** The largest loan whose annuity payment does not exceed the payment given. */
	public static BigDecimal maxLoanForPayment(BigDecimal payment, BigDecimal prcStav, int months) {
		if (payment == null || payment.signum() <= 0 || months <= 0)
			return BigDecimal.ZERO;
		BigDecimal r = monthlyRate(prcStav);
		if (r.signum() == 0)
			return money(payment.multiply(new BigDecimal(months)));
		BigDecimal k = BigDecimal.ONE.subtract(BigDecimal.ONE.add(r).pow(-months, MC), MC);
		return payment.multiply(k, MC).divide(r, MC).setScale(2, RoundingMode.DOWN);
	}

	/**
	 * The schedule of a loan given on the date: monthly payments on the same day of the month,
	 * interest on the rest at the monthly rate; annuity (equal payments), differentiated (equal parts
	 * of the debt) or interest only (the debt is paid with the last payment).
	 */
	public static LoanSchedule build(BigDecimal sum, BigDecimal prcStav, int months, Date dat, boolean interestOnly,
			boolean differentiated) {
		BigDecimal r = monthlyRate(prcStav);
		BigDecimal annuity = interestOnly ? null : annuityPayment(sum, prcStav, months);
		BigDecimal part = money(sum.divide(new BigDecimal(months), MC));
		List<Payment> list = new ArrayList<>();
		BigDecimal rest = sum;
		Calendar cal = Calendar.getInstance();
		Date start = dat == null ? new Date() : dat;
		for (int i = 1; i <= months; i++) {
			cal.setTime(start);
			cal.add(Calendar.MONTH, i);
			BigDecimal interest = money(rest.multiply(r, MC));
			BigDecimal principal = i == months ? rest
					: interestOnly ? BigDecimal.ZERO : differentiated ? part.min(rest)
					: annuity.subtract(interest).max(BigDecimal.ZERO).min(rest);
			rest = rest.subtract(principal);
			list.add(new Payment(i, cal.getTime(), principal, interest, rest));
		}
		return new LoanSchedule(sum, prcStav, list);
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public BigDecimal getPrcStav() {
		return prcStav;
	}

	public BigDecimal getMaxPayment() {
		BigDecimal max = BigDecimal.ZERO;
		for (Payment p : payments)
			max = max.max(p.getTotal());
		return max;
	}

	public BigDecimal getMinPayment() {
		BigDecimal min = null;
		for (Payment p : payments)
			min = min == null ? p.getTotal() : min.min(p.getTotal());
		return min == null ? BigDecimal.ZERO : min;
	}

	public BigDecimal getTotalPayment() {
		BigDecimal t = BigDecimal.ZERO;
		for (Payment p : payments)
			t = t.add(p.getTotal());
		return t;
	}

	public BigDecimal getTotalInterest() {
		BigDecimal t = BigDecimal.ZERO;
		for (Payment p : payments)
			t = t.add(p.getInterest());
		return t;
	}

	/**
	 * The effective yearly rate, in percent to three places, of the loan for whose receipt the
	 * borrower also pays the sum given at once (an insurance premium not included in the loan): the
	 * monthly rate that makes the payments worth what was received, times twelve.
	 */
	public BigDecimal effectiveRate(BigDecimal paidAtOnce) {
		BigDecimal received = paidAtOnce == null ? sum : sum.subtract(paidAtOnce);
		double lo = 0, hi = 1;
		for (int it = 0; it < 200; it++) {
			double mid = (lo + hi) / 2;
			if (presentValue(mid) > received.doubleValue())
				lo = mid;
			else
				hi = mid;
		}
		return new BigDecimal(lo * 12 * 100).setScale(3, RoundingMode.HALF_UP);
	}

	private double presentValue(double monthlyRate) {
		double pv = 0;
		for (Payment p : payments)
			pv += p.getTotal().doubleValue() / Math.pow(1 + monthlyRate, p.getNumber());
		return pv;
	}
}
