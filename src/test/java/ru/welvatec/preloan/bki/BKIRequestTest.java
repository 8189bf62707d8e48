package ru.welvatec.preloan.bki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJBBean;
import ru.welvatec.preloan.schema1.TemporalEntity.BkiItem01;
import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;
import ru.welvatec.stubs.external.ExternalServicesStandIn;

import testsupport.JpaTestSupport;
import testsupport.StandInServer;

/**
 * The decisions on applications uploaded to a credit bureau and a check of an application asking the
 * bureau for its borrower's credit history, over HTTP to the bureau at the address of the setting.
 */
class BKIRequestTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		beans.record(beans.glossList.find("BKI"), "NBKI", "НБКИ");
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	/**
	 * Each call creates a new client with the given passport number and a new application, saves
	 * them with a loan sum of 50000, and moves the application to SUBMITTED.
	 */
	private PbDocument submittedApplication(String passportNumber) {
		Map<String, Object> c = new HashMap<>();
		c.put("FamilyName", "Сидоров");
		c.put("PassportSeries", "4510");
		c.put("PassportNumber", passportNumber);
		PbDocument client = beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, c, PreloanBeans.DAY);
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		Map<String, Object> v = new HashMap<>();
		v.put("SumLoan", new BigDecimal("50000"));
		PbDocument saved = beans.tx(() -> beans.logic.saveApplication(app, client, v, false));
		// The application is read again by id because tx cleared the entity manager, which left
		// saved detached.
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.find(saved.getId()), "SUBMITTED", null));
	}

	/**
	 * Creates a CheckBKI under the application and moves it to CREATED.
	 */
	private PbDocument checkOf(PbDocument app) {
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("CheckBKI", app.getId(), new HashMap<>()), "CREATED", null));
	}

	@Test
	void bureauAnswersTheCheckWithTheLoansUploadedToIt() throws Exception {
		// The server runs only inside this block, so every call that must reach the bureau happens
		// within it.
		try (StandInServer bureau = StandInServer.serve("bki", ExternalServicesStandIn::handle)) {
			PbDocument app = submittedApplication("111111");
			List<String> errors = new ArrayList<>();
			Map<String, Long> info = new HashMap<>();
			beans.tx(() -> {
				// errors and info are filled by the upload; at this point one submitted
				// application exists, and info is expected to report 1 under APPS.
				beans.bki.startBKIUpload("NBKI", null, PreloanBeans.DAY, PreloanBeans.DAY, false, errors, info);
				return null;
			});
			assertTrue(errors.isEmpty(), errors.toString());
			assertEquals(Long.valueOf(1), info.get("APPS"));
			PbDocument upload = beans.doc.find("BkiMassUpload").where().state().eq("FINISHED").readAllFields().getSingle();
			// The file name is built from the bureau code and the upload document's own id.
			assertEquals("bki_NBKI_" + upload.getId() + ".txt", upload.obtainStringField("FileName"));

			PbDocument created = checkOf(app);
			// The re-sent check is expected to move to PROCESSED, with one finished answer stored
			// under it.
			PbDocument check = beans.tx(() -> beans.support.reSendCheck(created));
			assertEquals("PROCESSED", check.getState().getCode());
			List<PbDocument> answers = beans.doc.find("BKIResponse").where().parent().eq(check.getId()).readAllFields().getAll();
			assertEquals(1, answers.size());
			assertEquals("FINISHED", answers.get(0).getState().getCode());
			assertEquals(Integer.valueOf(1), answers.get(0).obtainIntgrField("Records"));

			// A second application, with passport 222222, must get exactly one answer, and that
			// answer carries the given Result text.
			PbDocument other = submittedApplication("222222");
			PbDocument otherCreated = checkOf(other);
			PbDocument otherCheck = beans.tx(() -> beans.support.reSendCheck(otherCreated));
			PbDocument none = beans.doc.find("BKIResponse").where().parent().eq(otherCheck.getId()).readAllFields().getSingle();
			assertEquals("Кредитная история отсутствует", none.obtainStringField("Result"));
		}
	}

	@Test
	void withoutTheBureausAddressTheAnswerIsAnError() {
		PbDocument app = submittedApplication("333333");
		PbDocument created = checkOf(app);
		PbDocument check = beans.tx(() -> beans.support.reSendCheck(created));
		PbDocument answer = beans.doc.find("BKIResponse").where().parent().eq(check.getId()).readAllFields().getSingle();
		assertEquals("ERROR", answer.getState().getCode());
		assertTrue(answer.obtainStringField("Result").contains("ExternalService.bki.url"));
	}

	/** A check's answers are schema 01 rows; a client's answers are the rows the client card (schema 04) takes. */
	@Test
	void answersAreListedAsTheRowsOfTheirScreens() {
		PbDocument app = submittedApplication("444444");
		PbDocument check = checkOf(app);
		// submittedApplication was called once in this test, so the single client is the one it
		// created.
		PbDocument client = beans.doc.find(PreloanConfig.DOC_CODE_CLIENT).getAll().get(0);
		// One finished answer is created under the check and one under the client, each in its own
		// transaction.
		for (PbDocument parent : new PbDocument[] { check, client })
			beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("BKIResponse", parent.getId(), new HashMap<>()), "FINISHED", null));
		// The browse bean is injected only from the document, type, glossary and utility beans.
		Application01BrowseEJBBean browse = JpaTestSupport.inject(new Application01BrowseEJBBean(), beans.doc, beans.docType,
				beans.gloss, beans.utility);
		List<ItemParent> ofCheck = browse.listBKIResponses(check);
		assertEquals(1, ofCheck.size());
		assertTrue(ofCheck.get(0) instanceof BkiItem01);
		List<ItemParent> ofClient = browse.listBKIResponses(client);
		assertEquals(1, ofClient.size());
		// The cast passes through Object so that an ItemParent can be cast to BkiItem04. The state
		// name is "Состояние " plus FINISHED, as PreloanBeans.type names its states.
		assertEquals("Состояние FINISHED", ((BkiItem04) (Object) ofClient.get(0)).getStateName());
	}
}
