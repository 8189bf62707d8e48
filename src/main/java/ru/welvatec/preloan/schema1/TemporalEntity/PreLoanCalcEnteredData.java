/*
 * Holds the borrower-side values entered in the schema-01 loan calculator, next to the shared
 * fields of PreLoanAbstractCalcEnteredData, and derives the net income from them. Every field is a
 * nullable wrapper, so a value not entered stays null. obtainNetIncome treats such a null as
 * nothing to add or subtract, so it never fails on a partly filled form.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.util.Date;

import java.math.BigDecimal;

import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;

/**
 * What is entered in the loan calculator of schema 01: the borrower's incomes and spendings, the
 * insurance and the provision of the loan.
 */
public class PreLoanCalcEnteredData extends PreLoanAbstractCalcEnteredData {

	private static final long serialVersionUID = 1L;
	private Date birthDate;
	private String clientCateg;
	private BigDecimal discount;
	private BigDecimal incomeAdditional;
	private BigDecimal incomeMain;
	private BigDecimal incomeSpouse;
	/**
	 * Boolean flags stay null, not false, until they are set.
	 */
	private Boolean insuranceIncludedInLoan;
	private String insurancePayment;
	private String insuranceType;
	private Boolean kredInPartner;
	private Integer nmbPoruchitels;
	private String provision;
	private BigDecimal spendingAlymony;
	private Integer spendingIzdNmb;
	private BigDecimal spendingOther;
	private BigDecimal spendingOtherLoans;

	/**
	 * Net income is incomeMain plus incomeAdditional plus incomeSpouse, minus spendingAlymony,
	 * spendingOther and spendingOtherLoans, with each null skipped. For example, main 50000,
	 * additional 10000, spouse null, alimony 5000, other 2000 and other loans null give 60000
	 * minus 7000, which is 53000. The result is never null, is zero when nothing is entered and
	 * may be negative. discount and spendingIzdNmb take no part.
	 */
	@Override
	public BigDecimal obtainNetIncome() {
		// Starts from zero so the sum is defined even when every value is null.
		BigDecimal ret = BigDecimal.ZERO;
		for (BigDecimal v : new BigDecimal[] { getIncomeMain(), getIncomeAdditional(), getIncomeSpouse() })
			if (v != null)
				ret = ret.add(v);
		// Spendings are subtracted only after all incomes are summed. BigDecimal keeps the result
		// exact, with the scale of the widest operand.
		for (BigDecimal v : new BigDecimal[] { getSpendingAlymony(), getSpendingOther(), getSpendingOtherLoans() })
			if (v != null)
				ret = ret.subtract(v);
		return ret;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getClientCateg() {
		return clientCateg;
	}

	public void setClientCateg(String clientCateg) {
		this.clientCateg = clientCateg;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getIncomeAdditional() {
		return incomeAdditional;
	}

	public void setIncomeAdditional(BigDecimal incomeAdditional) {
		this.incomeAdditional = incomeAdditional;
	}

	public BigDecimal getIncomeMain() {
		return incomeMain;
	}

	public void setIncomeMain(BigDecimal incomeMain) {
		this.incomeMain = incomeMain;
	}

	public BigDecimal getIncomeSpouse() {
		return incomeSpouse;
	}

	public void setIncomeSpouse(BigDecimal incomeSpouse) {
		this.incomeSpouse = incomeSpouse;
	}

	public Boolean getInsuranceIncludedInLoan() {
		return insuranceIncludedInLoan;
	}

	public void setInsuranceIncludedInLoan(Boolean insuranceIncludedInLoan) {
		this.insuranceIncludedInLoan = insuranceIncludedInLoan;
	}

	public String getInsurancePayment() {
		return insurancePayment;
	}

	public void setInsurancePayment(String insurancePayment) {
		this.insurancePayment = insurancePayment;
	}

	public String getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}

	public Boolean getKredInPartner() {
		return kredInPartner;
	}

	public void setKredInPartner(Boolean kredInPartner) {
		this.kredInPartner = kredInPartner;
	}

	public Integer getNmbPoruchitels() {
		return nmbPoruchitels;
	}

	public void setNmbPoruchitels(Integer nmbPoruchitels) {
		this.nmbPoruchitels = nmbPoruchitels;
	}

	public String getProvision() {
		return provision;
	}

	public void setProvision(String provision) {
		this.provision = provision;
	}

	public BigDecimal getSpendingAlymony() {
		return spendingAlymony;
	}

	public void setSpendingAlymony(BigDecimal spendingAlymony) {
		this.spendingAlymony = spendingAlymony;
	}

	public Integer getSpendingIzdNmb() {
		return spendingIzdNmb;
	}

	public void setSpendingIzdNmb(Integer spendingIzdNmb) {
		this.spendingIzdNmb = spendingIzdNmb;
	}

	public BigDecimal getSpendingOther() {
		return spendingOther;
	}

	public void setSpendingOther(BigDecimal spendingOther) {
		this.spendingOther = spendingOther;
	}

	public BigDecimal getSpendingOtherLoans() {
		return spendingOtherLoans;
	}

	public void setSpendingOtherLoans(BigDecimal spendingOtherLoans) {
		this.spendingOtherLoans = spendingOtherLoans;
	}
}
