/*
 * Checks two queries of the debt-burden bean against documents that the save helper creates with
 * fixed dates. The server date is pinned, so every day count is fixed.
 */
package ru.welvatec.preloan.cb.calc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;

/**
 * How long a debt burden calculation stays actual, and the date of the latest answer of the credit
 * bureaus to an application that the calculation rests on.
 */
class CalculatePdnBeanTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		PbSystemData.setServerDate(Date.valueOf("2024-03-31"));
	}

	@AfterEach
	void tearDown() {
		// The server date is set through a static call, so it is cleared here to keep it out of
		// later tests.
		PbSystemData.setServerDate(null);
		beans.close();
	}

	/**
	 * Initiates a document of the given type under the given parent and moves it to the given
	 * state, both in one transaction.
	 */
	private PbDocument save(String type, Long parentId, String state, String day) {
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, parentId, new HashMap<>(), Date.valueOf(day)),
				state, null));
	}

	@Test
	void aCalculationIsActualForThirtyDaysFromItsDate() {
		assertEquals(30, beans.pdn.daysDaysLeftActualPDN(save("CalcPDN", null, "FINISHED", "2024-03-31")));
		// Days left are 30 minus the days since the calculation: one dated 30 days before the
		// server date gives 0, and one 31 days before gives -1.
		assertEquals(0, beans.pdn.daysDaysLeftActualPDN(save("CalcPDN", null, "FINISHED", "2024-03-01")));
		assertEquals(-1, beans.pdn.daysDaysLeftActualPDN(save("CalcPDN", null, "FINISHED", "2024-02-29")));
	}

	@Test
	void theLatestAnswerOfTheBureausToTheApplicationIsTaken() {
		PbDocument application = save(PreloanConfig.DOC_CODE_APPLICATION, null, "CREATED", "2024-03-01");
		assertNull(beans.pdn.getLastDateRequestBKI(application));
		PbDocument first = save("CheckBKI", application.getId(), "FINISHED", "2024-03-01");
		PbDocument second = save("CheckBKI", application.getId(), "FINISHED", "2024-03-10");
		save("BKIResponse", second.getId(), "FINISHED", "2024-03-12");
		save("BKIResponse", first.getId(), "FINISHED", "2024-03-02");
		// A check with no parent belongs to no application, so its later answer must not be
		// picked.
		save("BKIResponse", save("CheckBKI", null, "FINISHED", "2024-03-20").getId(), "FINISHED", "2024-03-20");

		assertEquals(Date.valueOf("2024-03-12"), beans.pdn.getLastDateRequestBKI(application));
	}
}
