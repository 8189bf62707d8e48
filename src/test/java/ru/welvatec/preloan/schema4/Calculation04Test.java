package ru.welvatec.preloan.schema4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;

/**
 * A schema-04 calculation is rated by its product of LOANPRODBBR (not by LOANPROD's product of the same code) and
 * the application made from it keeps that product and its rate when its card rates it again; a credit in the rouble the schema-04 code names (RUR) needs no rate.
 */
class Calculation04Test {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	@Test
	void thePotrebOfLoanprodbbrGivesTheRateAndStaysOnTheApplication() {
		Glossary potreb = beans.record(beans.list("LOANPRODBBR", "PRCSTAV:Float"), "POTREB", "Потребительский", "PRCSTAV",
				new BigDecimal("15"));
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, new HashMap<>(), PreloanBeans.DAY), "CREATED", null));
		DebtorCalcData04 debtor = new DebtorCalcData04();
		debtor.setIdClientDoc(client.getId());
		PreLoanCalcEnteredData04 calc = new PreLoanCalcEnteredData04();
		calc.setDat(PreloanBeans.DAY);
		calc.setSumLoan(new BigDecimal("100000"));
		calc.setTermLoan(12);
		calc.setLoanProduct("POTREB");
		calc.setListDebtors(Collections.singletonList(debtor));

		assertEquals(0, new BigDecimal("15").compareTo(beans.logic.obtainPrcStav(calc)));
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		PbDocument saved = beans.tx(() -> beans.logic.saveApplicationFromCalc(app, calc));
		assertEquals(potreb.getId(), beans.doc.find(saved.getId()).obtainFieldValue("LoanProduct"));
		// the card (ApplicationEdit04MB.calcPrcStav) rates the application from what formEnteredData makes of it
		PreLoanAbstractCalcEnteredData card = beans.logic.formEnteredData(client, null, null,
				beans.doc.find(saved.getId()), null, null, null, null, null);
		assertEquals(0, new BigDecimal("15").compareTo(beans.logic.obtainPrcStav(card)));
	}

	@Test
	void aSumInRurIsInRoubles() {
		Glossary rur = beans.record(beans.list("Currencies", "Rate:Float"), "RUR", "Российский рубль");
		assertEquals(new BigDecimal("250000"), beans.utility.convertSumToDefaultCurrency(new BigDecimal("250000"), rur.getId(),
				PreloanBeans.DAY));
	}
}
