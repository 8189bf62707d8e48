/*
 * Carries the output of one loan calculation, the type that calcLoanParameters returns. It
 * computes nothing itself, and each value stays null until it is set.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.welvatec.preloan.calc.LoanSchedule;

/**
 * The results of a loan calculation: the payments, the maximum loan the income allows, the effective
 * rate, the insurance, the debt burden (PDN, percent) and the schedule of repayment (ispolnen).
 */
public class PreLoanCalcResults implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All amounts and rates are BigDecimal, so storing them rounds nothing; their scale is
	 * whatever the caller set.
	 */
	private BigDecimal effStav;
	private BigDecimal maxLoan;
	private BigDecimal maxPayment;
	private BigDecimal maxPaymentPrc;
	private BigDecimal minPayment;
	private BigDecimal sumAnnuitet;
	private BigDecimal totalPayment;
	private BigDecimal totalSumPrc;
	private BigDecimal insStav;
	private BigDecimal insPremia;
	private BigDecimal pdn;
	/**
	 * The schedule is stored as the very list passed in, not a copy.
	 */
	private List<LoanSchedule.Payment> ispolnen;

	public BigDecimal getEffStav() {
		return effStav;
	}

	public void setEffStav(BigDecimal effStav) {
		this.effStav = effStav;
	}

	public BigDecimal getMaxLoan() {
		return maxLoan;
	}

	public void setMaxLoan(BigDecimal maxLoan) {
		this.maxLoan = maxLoan;
	}

	public BigDecimal getMaxPayment() {
		return maxPayment;
	}

	public void setMaxPayment(BigDecimal maxPayment) {
		this.maxPayment = maxPayment;
	}

	public BigDecimal getMinPayment() {
		return minPayment;
	}

	public void setMinPayment(BigDecimal minPayment) {
		this.minPayment = minPayment;
	}

	public BigDecimal getSumAnnuitet() {
		return sumAnnuitet;
	}

	public void setSumAnnuitet(BigDecimal sumAnnuitet) {
		this.sumAnnuitet = sumAnnuitet;
	}

	public BigDecimal getTotalPayment() {
		return totalPayment;
	}

	public void setTotalPayment(BigDecimal totalPayment) {
		this.totalPayment = totalPayment;
	}

	public BigDecimal getTotalSumPrc() {
		return totalSumPrc;
	}

	public void setTotalSumPrc(BigDecimal totalSumPrc) {
		this.totalSumPrc = totalSumPrc;
	}

	public BigDecimal getInsStav() {
		return insStav;
	}

	public void setInsStav(BigDecimal insStav) {
		this.insStav = insStav;
	}

	public BigDecimal getInsPremia() {
		return insPremia;
	}

	public void setInsPremia(BigDecimal insPremia) {
		this.insPremia = insPremia;
	}

	public BigDecimal getPdn() {
		return pdn;
	}

	public void setPdn(BigDecimal pdn) {
		this.pdn = pdn;
	}

	/**
	 * Returns that same list, so a caller changing it changes this result too; null until set.
	 */
	public List<LoanSchedule.Payment> getIspolnen() {
		return ispolnen;
	}

	public void setIspolnen(List<LoanSchedule.Payment> ispolnen) {
		this.ispolnen = ispolnen;
	}

	/** The largest payment when only the interest is paid monthly (payment type Percentage). */
	public BigDecimal getMaxPaymentPrc() {
		return maxPaymentPrc;
	}

	public void setMaxPaymentPrc(BigDecimal maxPaymentPrc) {
		this.maxPaymentPrc = maxPaymentPrc;
	}
}
