/*
 * Exercises the schema-1 loan logic against a fresh PreloanBeans that is built before each test
 * and closed after it. Plain calculations go straight to calcLoanParameters and findAvailable,
 * while every write in the application tests is wrapped in beans.tx. The burden test needs its
 * steps in order: the application is saved, and a first PDN calculation is refused. The client
 * connector is then given an income and other loans and moved to CREATED, and only after that does
 * the calculation succeed and get stored. The sole-trader test adds an IsIP Boolean field to the
 * client type before the client is created.
 */
package ru.welvatec.preloan.schema1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcEnteredData;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema7.TemporalEntity.PreLoanCalcEnteredData07;

/**
 * A loan calculated by the product's rate with its schedule and debt burden (annuity or differentiated), and the burden (PDN) of
 * a saved application kept with it; a sole trader's calculator marks its client as one, and an application is
 * made for a client only.
 */
class LoanCalculationTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	/**
	 * Builds schema-1 input on the shared day for the POTREB product; a null income stays null
	 * rather than zero, which is how the availability checks are asked without one.
	 */
	private static PreLoanCalcEnteredData entered(String sum, int term, String income) {
		PreLoanCalcEnteredData d = new PreLoanCalcEnteredData();
		d.setDat(PreloanBeans.DAY);
		d.setLoanProduct("POTREB");
		d.setSumLoan(new BigDecimal(sum));
		d.setTermLoan(term);
		d.setIncomeMain(income == null ? null : new BigDecimal(income));
		return d;
	}

	@Test
	void calculationTakesTheProductsRateAndGivesTheScheduleAndTheBurden() {
		// No rate is passed (null), so the product's rate is used: 12% a year is 1% a month, and
		// the annuity 100000 × 0.01 / (1 − 1.01^−12) rounds to 8884.88.
		PreLoanCalcResults r = beans.logic.calcLoanParameters(entered("100000", 12, "20000"), null);
		assertEquals(0, new BigDecimal("8884.88").compareTo(r.getSumAnnuitet()));
		assertEquals(12, r.getIspolnen().size());
		assertEquals(0, new BigDecimal("12.000").compareTo(r.getEffStav()));
		// the largest payment is 44.42% of the income; the product allows 50%
		assertEquals(0, new BigDecimal("44.42").compareTo(r.getPdn()));
		// Half of the 20000 income is 10000 a month, and on the same terms that carries about
		// 100000 × 10000 / 8884.88 ≈ 112551, which these bounds bracket.
		assertTrue(r.getMaxLoan().compareTo(new BigDecimal("112000")) > 0 && r.getMaxLoan().compareTo(new BigDecimal("113000")) < 0);
		assertEquals(1, beans.logic.findAvailable(entered("100000", 12, null)).size());
		// The same sum over 48 months finds no product, while 12 months finds one.
		assertEquals(0, beans.logic.findAvailable(entered("100000", 48, null)).size());
		// the calculator's sum and term before its product: not asked yet
		assertEquals(1, beans.logic.findAvailable(entered("0", 0, null)).size());
	}

	@Test
	void differentiatedPaymentsRepayEqualPartsOfTheDebtWithInterestOnTheRest() {
		// Schema-7 input selects the differentiated method and passes the rate 15 explicitly
		// instead of taking the product's.
		PreLoanCalcResults r = beans.logic.calcLoanParameters(new PreLoanCalcEnteredData07("Differentiated", PreloanBeans.DAY, 24,
				"POTREB", new BigDecimal("300000"), "MONTH", null, null), new BigDecimal("15"));
		// Each month repays 300000 / 24 = 12500 of principal; the first also pays interest on the
		// full debt, 300000 × 15% / 12 = 3750, giving 16250.
		assertEquals(0, new BigDecimal("16250.00").compareTo(r.getIspolnen().get(0).getTotal()));
		// The 24th month (index 23) owes only the last 12500, whose interest is 12500 × 15% / 12 =
		// 156.25.
		assertEquals(0, new BigDecimal("12656.25").compareTo(r.getIspolnen().get(23).getTotal()));
		// Interest falls by 156.25 each month, so it sums to 3750 × (24 + 23 + … + 1) / 24 = 3750
		// × 300 / 24 = 46875.
		assertEquals(0, new BigDecimal("46875.00").compareTo(r.getTotalSumPrc()));
		// A differentiated result leaves the annuity amount null.
		assertEquals(null, r.getSumAnnuitet());
	}

	@Test
	void burdenOfAnApplicationIsKeptWithItAndNeedsAnIncome() {
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", new BigDecimal("100000"));
		values.put("TermLoan", 12);
		values.put("PrcStav", new BigDecimal("12"));
		Map<String, Object> c = new HashMap<>();
		c.put("FamilyName", "Петров");
		c.put("BirthDate", Date.valueOf("1980-01-01"));
		PbDocument client = beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, c, PreloanBeans.DAY);
		PbDocument saved = beans.tx(() -> beans.logic.saveApplication(app, client, values, false));
		// At this point nothing gives the applicant an income, so the burden calculation throws
		// BusinessLogicException.
		assertThrows(BusinessLogicException.class, () -> beans.tx(() -> beans.pdn.calculate(saved)));

		// Finds the connector that links the saved application to its applicant through the
		// IdClient field; the income and other loans are put on this connector, not on the
		// application.
		PbDocument connector = beans.logic.obtainDocumentConnectors(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, saved.getId(),
				beans.logic.obtainApplicant(saved, false, true).getId(), "IdClient", null).get(0);
		connector.put("IncomeMain", new BigDecimal("20000"));
		connector.put("SpendOtherLoans", new BigDecimal("1115.12"));
		// The connector's new values go through the CREATED transition inside a transaction before
		// the calculation runs.
		beans.tx(() -> beans.workFlow.moveState(connector, "CREATED", null));

		// The application is re-read, so the calculation works on its stored state rather than on
		// the instance returned by the save.
		PbDocument calc = beans.tx(() -> beans.pdn.calculate(beans.doc.find(saved.getId())));
		// the names the application's and the client card's PDN readers use
		assertEquals(0, new BigDecimal("0.5000").compareTo(calc.obtainFltField("PDN")));
		assertEquals(Integer.valueOf(4), calc.obtainIntgrField("CalculationAccuracy"));
		// The stored calculation is the one that findLastPDN returns for the application.
		assertEquals(calc.getId(), beans.pdn.findLastPDN(saved).getId());
		PbDocument reread = beans.doc.find(saved.getId());
		// The month's payments are the annuity 8884.88 plus the other loans 1115.12, which is
		// 10000.00. Against the 20000 income this gives the PDN 0.5000 checked above and the 50.00
		// percent in the log.
		assertEquals(0, new BigDecimal("10000.00").compareTo(reread.obtainMoneyField("PDNTotalMonthPaymentSum")));
		assertEquals(0, new BigDecimal("50.00").compareTo((BigDecimal) beans.pdn.makeLogCalcPDN(calc).get("PDNPercent")));
	}

	@Test
	void aSoleTradersApplicationMarksItsClientAndAnApplicationIsMadeForAClientOnly() {
		// The IsIP field is added to the client type in its own transaction, before the client
		// that must carry it is created.
		Long clientType = beans.docType.find(PreloanConfig.DOC_CODE_CLIENT).getId();
		beans.tx(() -> {
			beans.em.persist(new PbDocumentFieldDescription(clientType, "IsIP", "ИП", "Boolean", null, false));
			return null;
		});
		Map<String, Object> v = new HashMap<>();
		v.put("FamilyName", "Сидоров");
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, v, PreloanBeans.DAY), "CREATED", null));
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);

		// The true flag saves the application as a sole trader's, which marks its client.
		PbDocument saved = beans.tx(() -> beans.logic.saveApplication(app, beans.doc.find(client.getId()), null, true));

		assertTrue(beans.logic.isApplicationOfIP(saved));
		// Given a client's id, initiateClientFromCalc returns that client; given the application's
		// id, it throws.
		assertEquals(client.getId(), beans.logic.initiateClientFromCalc(app, client.getId(), PreloanBeans.DAY, null).getId());
		assertThrows(BusinessLogicException.class,
				() -> beans.logic.initiateClientFromCalc(app, saved.getId(), PreloanBeans.DAY, null));
	}
}
