/*
 * Saves applications through saveApplicationFromCalc and saveApplication and reads the borrower
 * back with obtainApplicant. The calculation objects carry their debtors in a list of one. A
 * debtor either points at an existing client by id or carries only typed data. The tests check
 * which client the application ends up with and what that client holds.
 */
package ru.welvatec.preloan.schema1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;

/**
 * An application made from a schema-04 calculation is saved with its conditions and its debtor as the
 * borrower with the borrower's role, so its card can open; so is the borrower of the calculator of the other
 * schemas, whose role the schema-03 card reads when a co-borrower is added. A borrower chosen among no clients (the
 * schema-04 identification's "add application") becomes a new client of what was typed; a legal entity made from its
 * INN alone is named in its card by its caption until it has a name.
 */
class ApplicationFromCalculationTest {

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
	void theDebtorOfTheCalculationBecomesTheBorrower() {
		Map<String, Object> v = new HashMap<>();
		v.put("FamilyName", "Петров");
		// The client must be saved and moved to CREATED before the debtor can refer to it by id.
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, v, PreloanBeans.DAY), "CREATED", null));
		DebtorCalcData04 debtor = new DebtorCalcData04();
		debtor.setIdClientDoc(client.getId());
		PreLoanCalcEnteredData04 calc = new PreLoanCalcEnteredData04();
		calc.setDat(PreloanBeans.DAY);
		calc.setSumLoan(new BigDecimal("100000"));
		calc.setTermLoan(12);
		// The product is given as the code POTREB, not as a dictionary id the way the route test
		// passes it.
		calc.setLoanProduct("POTREB");
		calc.setListDebtors(Collections.singletonList(debtor));
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);

		PbDocument saved = beans.tx(() -> beans.logic.saveApplicationFromCalc(app, calc));

		// The number expected for the first application saved with fresh beans is "2024-1", and
		// the application is read again by id to see the stored fields.
		assertEquals("2024-1", beans.doc.find(saved.getId()).obtainStringField("Nomer"));
		assertEquals(0, new BigDecimal("100000").compareTo(beans.doc.find(saved.getId()).obtainMoneyField("SumLoan")));
		PbDocument borrower = beans.logic.obtainApplicant(saved, false, true);
		assertEquals("Петров", borrower.obtainStringField("FamilyName"));
		assertEquals("0Zaem", beans.logic.obtainApplicantStatus(borrower, saved));
		// The borrower needs both the 0Zaem status in the application and a debtor role document
		// of its own.
		assertNotNull(beans.clients.obtainDebtorRoleDocument(borrower));
	}

	@Test
	void theBorrowerOfTheCalculatorGetsTheBorrowersRole() {
		Map<String, Object> v = new HashMap<>();
		v.put("FamilyName", "Сидоров");
		// Unlike the first test, the client is only initiated, not moved to any state, and
		// saveApplication gets null for the values.
		PbDocument client = beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, v, PreloanBeans.DAY);
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);

		PbDocument saved = beans.tx(() -> beans.logic.saveApplication(app, client, null, false));

		assertNotNull(beans.clients.obtainDebtorRoleDocument(beans.logic.obtainApplicant(saved, false, true)));
	}

	/**
	 * Builds a calculation that sets only the date and the single debtor, leaving sum, term and
	 * product unset.
	 */
	private static PreLoanCalcEnteredData04 calcOf(DebtorCalcData04 debtor) {
		PreLoanCalcEnteredData04 calc = new PreLoanCalcEnteredData04();
		calc.setDat(PreloanBeans.DAY);
		calc.setListDebtors(Collections.singletonList(debtor));
		return calc;
	}

	@Test
	void aBorrowerNotChosenBecomesAClientOfWhatWasTyped() {
		DebtorCalcData04 debtor = new DebtorCalcData04();
		debtor.setFamilyName("Новиков");
		debtor.setGivenName("Никита");
		debtor.setBirthDate(java.sql.Date.valueOf("1985-03-15"));
		// The document number typed for the debtor is expected in the client's PassportNumber
		// field.
		debtor.setDocNumber("123456");
		debtor.setSnils("112-233-445 95");
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);

		// No client id is set, so the saved borrower has to be a new client made from the typed
		// fields.
		PbDocument borrower = beans.logic.obtainApplicant(beans.tx(() -> beans.logic.saveApplicationFromCalc(app, calcOf(debtor))),
				false, true);

		assertEquals("Новиков Никита", borrower.obtainStringField("FamilyName") + " " + borrower.obtainStringField("GivenName"));
		assertEquals(java.sql.Date.valueOf("1985-03-15"), borrower.obtainFieldValue("BirthDate"));
		assertEquals("123456", borrower.obtainStringField("PassportNumber"));
		assertEquals("112-233-445 95", borrower.obtainStringField("Snils"));
	}

	@Test
	void aLegalEntityMadeFromItsInnIsNamedByItsCaption() {
		// Both legal-entity types are defined here with only the fields this test reads.
		beans.type(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, Arrays.asList("CREATED", "DELETED"), "Name:String", "INN:String");
		beans.type(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL, Arrays.asList("CREATED", "DELETED"), "Nomer:String");
		DebtorCalcData04 debtor = new DebtorCalcData04();
		debtor.setInn("7736207543");
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL, null, new HashMap<>(), PreloanBeans.DAY);

		PbDocument entity = beans.logic.obtainApplicant(beans.tx(() -> beans.logic.saveApplicationFromCalc(app, calcOf(debtor))),
				false, true);

		assertEquals("7736207543", entity.obtainStringField("INN"));
		// The entity has an INN but no Name, so its visible value falls back to the caption passed
		// first, "Заемщик".
		assertEquals("Заемщик", new CoApplicant("Заемщик", entity, beans.logic, null, true).getVisibleValue());
	}
}
