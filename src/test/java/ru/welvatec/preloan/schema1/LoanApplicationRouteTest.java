/*
 * Saves schema-01 loan applications through the save helper. The helper builds the application
 * with sum, term and the POTREB product from the LOANPROD dictionary, plus a new borrower of the
 * given birth date. The tests then ask the logic bean for the next, return and reject states and
 * move the application with the workflow bean. They also check validation against product limits
 * and borrower age, and attaching a second client in the borrower and guarantor roles.
 */
package ru.welvatec.preloan.schema1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;

/**
 * A loan application saved with its borrower and moved along its route, and the checks that stop a
 * move.
 */
class LoanApplicationRouteTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	private PbDocument newClient(String birthDate) {
		Map<String, Object> v = new HashMap<>();
		v.put("FamilyName", "Иванов");
		v.put("GivenName", "Иван");
		v.put("BirthDate", Date.valueOf(birthDate));
		// The client is only initiated here and handed on to saveApplication, not moved to a
		// state.
		return beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, v, PreloanBeans.DAY);
	}

	private PbDocument save(String sum, int term, String birthDate) {
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", new BigDecimal(sum));
		values.put("TermLoan", term);
		values.put("LoanProduct", beans.gloss.find("LOANPROD", "POTREB").getId());
		PbDocument client = newClient(birthDate);
		return beans.tx(() -> beans.logic.saveApplication(app, client, values, false));
	}

	@Test
	void savedApplicationGoesForwardAndCanBeReturnedOrRejected() {
		PbDocument saved = save("100000", 12, "1980-05-01");
		assertEquals("CREATED", saved.getState().getCode());
		assertEquals("2024-1", beans.doc.find(saved.getId()).obtainStringField("Nomer"));
		PbDocument client = beans.logic.obtainApplicant(saved, false, true);
		assertEquals("Иванов", client.obtainStringField("FamilyName"));
		assertEquals("0Zaem", beans.logic.obtainApplicantStatus(client, saved));
		// A new application has no return step and no rejection offered yet.
		assertNull(beans.logic.obtainReturnStateCodeApplication(saved));
		assertNull(beans.logic.obtainRejectStateCodeApplication(saved));

		String next = beans.logic.obtainNextStateCodeApplication(saved);
		assertEquals("SUBMITTED", next);
		// The move to the next state is validated first and is expected to raise no messages.
		assertTrue(beans.logic.validateApplication(beans.doc.find(saved.getId()), next, false).isEmpty());
		PbDocument submitted = beans.tx(() -> beans.workFlow.moveState(beans.doc.find(saved.getId()), next, null));

		assertEquals("UNDERWRIGHT", beans.logic.obtainNextStateCodeApplication(submitted));
		// Once submitted, the application has a return step, CORRECT, and a reject step, REJECTED,
		// besides its next step.
		assertEquals("CORRECT", beans.logic.obtainReturnStateCodeApplication(submitted));
		assertEquals("REJECTED", beans.logic.obtainRejectStateCodeApplication(submitted));
		assertEquals("Состояние UNDERWRIGHT", beans.logic.obtainNextStepName(submitted));
		PbDocument returned = beans.tx(() -> beans.workFlow.moveState(submitted, "CORRECT", null));
		// From CORRECT the route leads to SUBMITTED again.
		assertEquals("SUBMITTED", beans.logic.obtainNextStateCodeApplication(returned));
	}

	@Test
	void committeeFinishingItsVotesTakesTheApplicationsAutomaticStep() {
		PbDocument saved = save("100000", 12, "1980-05-01");
		// The application is moved straight from CREATED to ELC, and from there its next step is
		// automatic.
		PbDocument inElc = beans.tx(() -> beans.workFlow.moveState(beans.doc.find(saved.getId()), "ELC", null));
		assertTrue(beans.logic.obtainNextStepIsAuto(inElc));
		// Two committee documents are opened under the application, both in CREATED. Only after
		// both reach the state obtainStateFinishedElc names does the application move to ELCDONE.
		PbDocument elc = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_ELC, saved.getId(), new HashMap<>()), "CREATED", null));
		PbDocument chairman = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_ELC, saved.getId(), new HashMap<>()), "CREATED", null));
		beans.tx(() -> beans.workFlow.moveState(elc, beans.logic.obtainStateFinishedElc(), null));
		// one member's vote leaves the application to the committee, whose chairman votes still
		assertEquals("ELC", beans.doc.find(saved.getId()).getState().getCode());
		beans.tx(() -> beans.workFlow.moveState(chairman, beans.logic.obtainStateFinishedElc(), null));
		PbDocument decided = beans.doc.find(saved.getId());
		assertEquals("ELCDONE", decided.getState().getCode());
		// After the committee, the next step is APPROVED.
		assertEquals("APPROVED", beans.logic.obtainNextStateCodeApplication(decided));
	}

	@Test
	void moveIsRefusedOutsideTheProductsLimitsAndAges() {
		PbDocument tooBig = save("600000", 12, "1980-05-01");
		List<String> err = beans.logic.validateApplication(beans.doc.find(tooBig.getId()), "SUBMITTED", false);
		assertEquals(1, err.size());
		// 600000 is over the product's sum limit, giving one message, and messages are matched by
		// their endings.
		assertTrue(err.get(0).endsWith("сумма кредита вне границ продукта"));

		PbDocument tooYoung = save("100000", 48, "2005-01-01");
		err = beans.logic.validateApplication(beans.doc.find(tooYoung.getId()), "SUBMITTED", false);
		// 48 months and a birth year of 2005 give two messages, the term message before the age
		// message.
		assertEquals(2, err.size());
		assertTrue(err.get(0).endsWith("срок кредита вне границ продукта"));
		assertTrue(err.get(1).endsWith("возраст заемщика не соответствует требованиям продукта"));
		// only the scans are checked before a rejection
		assertTrue(beans.logic.validateApplication(beans.doc.find(tooYoung.getId()), "REJECTED", true).isEmpty());
	}

	@Test
	void ageGrowsOnTheBirthdayOfABorrowerBornAfterFebruaryOfALeapYear() {
		// 1992 is a leap year, but a 1 March birthday is unaffected by that, so on the birthday in
		// 2023 the age is exactly 2023 − 1992 = 31.
		assertEquals(31, preloanGeneralLogicBean.age(Date.valueOf("1992-03-01"), Date.valueOf("2023-03-01")));
	}

	@Test
	void aSecondBorrowerIsRefusedAndAGuarantorIsACoApplicant() {
		PbDocument saved = save("100000", 12, "1980-05-01");
		PbDocument other = beans.tx(() -> beans.workFlow.moveState(newClient("1975-01-01"), "CREATED", null));
		// The application already has its borrower from save, so attaching another client as 0Zaem
		// throws.
		assertThrowsBusiness(() -> beans.tx(() -> beans.logic.attachClientToApplication(other.getId(), saved.getId(), "0Zaem")));
		beans.tx(() -> beans.logic.attachClientToApplication(other.getId(), saved.getId(), "2Poruchitel"));
		List<PbDocument> co = beans.logic.obtainCoApplicants(saved, null, false, true);
		assertEquals(1, co.size());
		assertEquals(other.getId(), co.get(0).getId());
		assertEquals("2Poruchitel", beans.logic.obtainApplicantStatus(other, saved));
	}

	private static void assertThrowsBusiness(Runnable r) {
		// Adapts a Runnable to JUnit's Executable so the lambdas above can be passed in. The
		// exception must be BusinessLogicException or a subclass of it.
		org.junit.jupiter.api.Assertions.assertThrows(ru.welvatec.exception.BusinessLogicException.class, r::run);
	}
}
