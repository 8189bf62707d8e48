/*
 * Adds clients under a saved schema-01 application the way its card does, then reads back the
 * application's co-applicants and each one's status. setUp registers ApplicationClientLogic in the
 * test CDI container under the client document code. It also gives the client type a Status field,
 * which addClient fills from the ZAYAVSTAT dictionary.
 */
package ru.welvatec.preloan.schema1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.TestCdi;

/**
 * A client added to a schema-01 application as its card adds one (a Client under the application with its
 * Status, moved to CREATED): it joins the application with that status, in the state the card offers the add in;
 * a second borrower is refused; deleted, as the card removes one, it leaves the application.
 */
class ApplicationClientAddTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		((TestCdi) CDI.current()).add(PreloanConfig.DOC_CODE_CLIENT, new ApplicationClientLogic());
		Long clientType = beans.docType.find(PreloanConfig.DOC_CODE_CLIENT).getId();
		beans.tx(() -> {
			// The field description is persisted inside a transaction, and the lambda returns null
			// only because tx expects a result.
			beans.em.persist(new PbDocumentFieldDescription(clientType, "Status", "Статус в заявке", "Dict", null, false));
			return null;
		});
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	private PbDocument addClient(PbDocument app, String family, String status) {
		Map<String, Object> v = new HashMap<>();
		v.put("FamilyName", family);
		// Status holds the dictionary entry's id, looked up by its code.
		v.put("Status", beans.gloss.find("ZAYAVSTAT", status).getId());
		return beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, app.getId(), v, PreloanBeans.DAY), "CREATED", null));
	}

	@Test
	void clientAddedUnderTheApplicationJoinsItWithItsStatus() {
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", new BigDecimal("100000"));
		Map<String, Object> borrower = new HashMap<>();
		borrower.put("FamilyName", "Козлов");
		PbDocument saved = beans.tx(() -> beans.logic.saveApplication(app,
				beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, borrower, PreloanBeans.DAY), values, false));
		// The add below moves the client to CREATED, which must be among the states this call
		// returns.
		assertTrue(beans.logic.obtainListClientMoveAvailableStates(saved).contains("CREATED"));

		PbDocument guarantor = addClient(saved, "Козлова", "2Poruchitel");

		// The borrower saved with the application is not returned here, so the one co-applicant is
		// the guarantor.
		List<PbDocument> coApplicants = beans.logic.obtainCoApplicants(saved, null, false, true);
		assertEquals(1, coApplicants.size());
		assertEquals(guarantor.getId(), coApplicants.get(0).getId());
		assertEquals("2Poruchitel", beans.logic.obtainApplicantStatus(guarantor, saved));
		// The application already has its borrower, so another 0Zaem must be refused and the
		// co-applicant count stays at one.
		assertThrows(BusinessLogicException.class, () -> addClient(saved, "Петров", "0Zaem"));
		assertEquals(1, beans.logic.obtainCoApplicants(saved, null, false, true).size());

		// Moving the guarantor to DELETED is enough to drop it from the list.
		beans.tx(() -> beans.workFlow.moveState(guarantor, "DELETED", null));
		assertTrue(beans.logic.obtainCoApplicants(saved, null, false, true).isEmpty());
	}
}
