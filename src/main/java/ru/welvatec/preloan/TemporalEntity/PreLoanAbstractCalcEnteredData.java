package ru.welvatec.preloan.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * What is entered for a loan calculation, common to all schemas: the date, the product and its
 * program, the sum and the term (in units of the term type: "MONTH" or "DAY"), the currency and the
 * payment type.
 */
public abstract class PreLoanAbstractCalcEnteredData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dat;
	private String loanProduct;
	private String loanProgram;
	private BigDecimal sumLoan;
	private Integer termLoan;
	private String termLoanType;
	private Long currency;
	private Long paymentType;
	private String paymentTypeCode;

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getLoanProduct() {
		return loanProduct;
	}

	public void setLoanProduct(String loanProduct) {
		this.loanProduct = loanProduct;
	}

	public String getLoanProgram() {
		return loanProgram;
	}

	public void setLoanProgram(String loanProgram) {
		this.loanProgram = loanProgram;
	}

	public BigDecimal getSumLoan() {
		return sumLoan;
	}

	public void setSumLoan(BigDecimal sumLoan) {
		this.sumLoan = sumLoan;
	}

	public Integer getTermLoan() {
		return termLoan;
	}

	public void setTermLoan(Integer termLoan) {
		this.termLoan = termLoan;
	}

	public String getTermLoanType() {
		return termLoanType;
	}

	public void setTermLoanType(String termLoanType) {
		this.termLoanType = termLoanType;
	}

	public Long getCurrency() {
		return currency;
	}

	public void setCurrency(Long currency) {
		this.currency = currency;
	}

	public Long getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Long paymentType) {
		this.paymentType = paymentType;
	}

	/** The code of the payment type (PaymentType: Annuitet, Percentage) when it is given by its code. */
	public String getPaymentTypeCode() {
		return paymentTypeCode;
	}

	public void setPaymentTypeCode(String paymentTypeCode) {
		this.paymentTypeCode = paymentTypeCode;
	}

	/** The monthly income counted for the debt burden (PDN), net of the spendings. */
	public abstract BigDecimal obtainNetIncome();
}
