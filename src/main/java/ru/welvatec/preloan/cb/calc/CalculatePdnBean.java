/*
 * Works out the borrower's debt burden (PDN) for an application. calculate reads SumLoan, TermLoan
 * and PrcStav and takes the annuity payment from LoanSchedule. It adds up income and other loan
 * payments over the application's non-deleted client connectors, skipping guarantors, and divides
 * payments by income to PDN_SCALE places. The result is kept as a FINISHED CalcPDN document, and
 * the totals are written back to the application. The other methods read the general options
 * CALCPDN, PDNMINSUM and PDNActualDays, or look up the latest CalcPDN and bureau answers.
 */
package ru.welvatec.preloan.cb.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.calc.LoanSchedule;

@Stateless(name = "CalculatePdn")
public class CalculatePdnBean implements CalculatePdn {

	static final String DOC_CODE = "CalcPDN";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public Boolean isCalcPdnActive() {
		// An option that is unset or null counts as off.
		return Boolean.TRUE.equals(ejbGloss.obtainGeneralOptionBooleanVal("CALCPDN"));
	}

	@Override
	public Boolean isNeedCalcPDN(PbDocument application) {
		String min = ejbGloss.obtainGeneralOptionVal("PDNMINSUM");
		BigDecimal sum = ejbDoc.obtainFields(application, "SumLoan").obtainMoneyField("SumLoan");
		// A null SumLoan never needs a PDN, and a blank option means a threshold of zero. The
		// comparison is inclusive: PDNMINSUM "10000" and a sum of 10000 give true.
		return sum != null && sum.compareTo(min == null || min.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(min.trim())) >= 0;
	}

	/**
	 * A non-null value is cast, so it must be a BigDecimal.
	 */
	private static BigDecimal nz(Object v) {
		return v == null ? BigDecimal.ZERO : (BigDecimal) v;
	}

	private static BigDecimal value(PbDocument doc, String field) {
		// A field the document type lacks, or one not fetched, counts as zero. This is why the
		// connector query reads all fields.
		return doc.isValidFieldCode(field) && doc.isFieldFetched(field) ? nz(doc.obtainFieldValue(field)) : BigDecimal.ZERO;
	}

	@Override
	public PbDocument calculate(PbDocument application) {
		PbDocument app = ejbDoc.obtainFields(application);
		BigDecimal sum = app.obtainMoneyField("SumLoan");
		Integer term = app.obtainIntgrField("TermLoan");
		BigDecimal prcStav = app.obtainFltField("PrcStav");
		if (sum == null || term == null || prcStav == null)
			throw new BusinessLogicException("Для расчета ПДН нужны сумма, срок и ставка кредита");
		// A term of zero or less makes annuityPayment throw IllegalArgumentException.
		BigDecimal payment = LoanSchedule.annuityPayment(sum, prcStav, term);
		BigDecimal income = BigDecimal.ZERO;
		BigDecimal otherPayments = BigDecimal.ZERO;
		// the income and the other loans of the borrowers (the guarantors' do not count)
		for (PbDocument connector : ejbDoc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().parent()
				.eq(app.getId()).and().state().ne("DELETED").readAllFields().getAll()) {
			Long status = connector.obtainDictField("Status");
			// The status is resolved at the application's date. A connector without a Status
			// counts as a borrower.
			if (status != null && "2Poruchitel".equals(ejbGloss.find(status, app.getDat()).getCode()))
				continue;
			income = income.add(value(connector, "IncomeMain")).add(value(connector, "IncomeAdditional"));
			otherPayments = otherPayments.add(value(connector, "SpendOtherLoans"));
		}
		// This check also keeps the division below from dividing by zero.
		if (income.signum() <= 0)
			throw new BusinessLogicException("Для расчета ПДН нужен доход заемщика");
		BigDecimal payments = payment.add(otherPayments);
		// For example, a payment of 15000 plus 5000 of other loans against an income of 50000
		// gives 20000 / 50000 = 0.4000.
		BigDecimal pdn = payments.divide(income, PDN_SCALE, RoundingMode.HALF_UP);
		Map<String, Object> values = new HashMap<>();
		values.put("MonthIncome", income);
		values.put("MonthPaymentNew", payment);
		values.put("MonthPaymentOther", otherPayments);
		values.put("PDN", pdn);
		values.put("CalculationAccuracy", PDN_SCALE);
		PbDocument doc = ejbDoc.initiate(DOC_CODE, app.getId(), values, PbSystemData.getServerDate());
		doc = ejbWorkFlow.moveStateAutomat(doc, "FINISHED", null);
		app.put("PDNTotalMonthIncomeSum", income);
		app.put("PDNTotalMonthPaymentSum", payments);
		app.put("PDNValue", pdn);
		// Moving the application into its current state saves the three PDN fields without
		// changing that state.
		ejbWorkFlow.moveStateAutomat(app, app.getState().getCode(), null);
		return doc;
	}

	@Override
	public PbDocument findLastPDN(PbDocument application) {
		return ejbDoc.find(DOC_CODE).where().parent().eq(application.getId()).and().state().ne("DELETED").readAllFields()
				.getLast();
	}

	/**
	 * Used when PDNActualDays is unset or blank.
	 */
	static final int DEFAULT_ACTUAL_DAYS = 30;

	/** The decimals the PDN is calculated to (its CalculationAccuracy). */
	static final int PDN_SCALE = 4;

	@Override
	public int daysDaysLeftActualPDN(PbDocument pdn) {
		String option = ejbGloss.obtainGeneralOptionVal("PDNActualDays");
		int actualDays = option == null || option.trim().isEmpty() ? DEFAULT_ACTUAL_DAYS : Integer.parseInt(option.trim());
		// Days are counted between calendar dates, so the time of day does not matter. With 30
		// actual days, a PDN dated 10 days ago leaves 20 and one dated 30 days ago leaves 0. At 31
		// days the result is -1.
		long passed = PbSystemData.getServerDate().toLocalDate().toEpochDay() - pdn.getDat().toLocalDate().toEpochDay();
		long left = actualDays - passed;
		return left < 0 ? -1 : (int) left;
	}

	@Override
	public java.sql.Date getLastDateRequestBKI(PbDocument application) {
		if (application == null || application.getId() == null)
			return null;
		java.sql.Date last = null;
		// Goes through every bureau answer under each CheckBKI of the application, both not
		// DELETED, and keeps the latest date.
		for (PbDocument check : ejbDoc.find("CheckBKI").where().parent().eq(application.getId()).and().state().ne("DELETED")
				.getAll())
			for (PbDocument response : ejbDoc.find("BKIResponse").where().parent().eq(check.getId()).and().state()
					.ne("DELETED").getAll())
				if (last == null || response.getDat() != null && response.getDat().after(last))
					last = response.getDat();
		return last;
	}

	@Override
	public Map<String, Object> makeLogCalcPDN(PbDocument pdn) {
		// The LinkedHashMap keeps the report's order: the date, the four amounts, then the
		// percent.
		Map<String, Object> ret = new LinkedHashMap<>();
		ret.put("date", pdn.getDat());
		for (String f : new String[] { "MonthIncome", "MonthPaymentNew", "MonthPaymentOther", "PDN" })
			ret.put(f, pdn.obtainFieldValue(f));
		BigDecimal v = pdn.obtainFltField("PDN");
		// The fraction is turned into a percent to two places, e.g. 0.4 gives 40.00.
		ret.put("PDNPercent", v == null ? null : v.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
		return ret;
	}
}
