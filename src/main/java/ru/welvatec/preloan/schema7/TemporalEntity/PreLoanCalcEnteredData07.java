package ru.welvatec.preloan.schema7.TemporalEntity;

import java.math.BigDecimal;
import java.util.Date;

import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;

/**
 * What is entered in the loan calculator of schema 07: the payment type, the sum and the term of
 * the product's program; no incomes are counted.
 */
public class PreLoanCalcEnteredData07 extends PreLoanAbstractCalcEnteredData {

	private static final long serialVersionUID = 1L;

	private BigDecimal netIncome;

	public PreLoanCalcEnteredData07(String paymentTypeCode, Date dat, Integer termLoan, String loanProduct,
			BigDecimal sumLoan, String termLoanType, BigDecimal netIncome, String loanProgram) {
		setPaymentTypeCode(paymentTypeCode);
		setDat(dat);
		setTermLoan(termLoan);
		setLoanProduct(loanProduct);
		setSumLoan(sumLoan);
		setTermLoanType(termLoanType);
		setLoanProgram(loanProgram);
		this.netIncome = netIncome;
	}

	@Override
	public BigDecimal obtainNetIncome() {
		return netIncome;
	}
}
