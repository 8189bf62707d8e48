/*
 * Saves two applications through saveApplication: one with client Иванов on PreloanBeans.DAY and
 * one with Петров on a later day. It then runs PlSchema01EJBBean.findByFilter with different
 * parameters. Each check compares the family names found, trimmed and sorted, so result order and
 * surrounding spaces don't matter.
 */
package ru.welvatec.web.preloan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.Application01;
import testsupport.JpaTestSupport;

/**
 * The applications' list finds applications by their clients' names, by the days they were filed and, for the
 * finished review, by their final states.
 */
class ApplicationSearchTest {

	private PreloanBeans beans;
	private PlSchema01EJBBean search;
	private PbDocument petrov;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// The search bean is built directly and given the test's entity manager and services.
		search = JpaTestSupport.inject(new PlSchema01EJBBean(), beans.em, beans.user, beans.gloss, beans.docType, beans.doc,
				beans.utility, beans.logic);
		save("Иванов", PreloanBeans.DAY);
		petrov = save("Петров", Date.valueOf("2024-04-15"));
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	private PbDocument save(String familyName, Date dat) {
		// The application and its client are both initiated on the given day, which the date
		// filter below selects by.
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), dat);
		Map<String, Object> client = new HashMap<>();
		client.put("FamilyName", familyName);
		PbDocument applicant = beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, client, dat);
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", new BigDecimal("100000"));
		return beans.tx(() -> beans.logic.saveApplication(app, applicant, values, false));
	}

	private List<String> found(ApplcationSearchParameters01 p) {
		// doSearch is set on every call before the search runs.
		p.setDoSearch(true);
		return beans.tx(() -> search.findByFilter(p)).stream().map(Application01::getClientFIO).map(String::trim)
				.sorted().collect(Collectors.toList());
	}

	@Test
	void applicationsAreFoundByTheClientsNameAndByTheirDays() {
		ApplcationSearchParameters01 p = new ApplcationSearchParameters01();
		assertEquals(Arrays.asList("Иванов", "Петров"), found(p));
		// The lower-case "петров" still finds Петров, so the name filter ignores case.
		p.setFamilyName("петров");
		assertEquals(Arrays.asList("Петров"), found(p));

		p = new ApplcationSearchParameters01();
		// With date filtering on, the range holds Иванов's day but not Петров's.
		p.setDateImportant(true);
		p.setDat(Date.valueOf("2024-02-01"));
		p.setDat2(Date.valueOf("2024-03-31"));
		assertEquals(Arrays.asList("Иванов"), found(p));
	}

	@Test
	void theRoleOfTheFinishedReviewFindsTheFinishedApplicationsOnly() {
		beans.tx(() -> {
			// The FINISHED state is marked terminal before Петров's application moves into it.
			beans.em.find(State.class, beans.docType.findState(petrov.getTypD(), "FINISHED").getId()).setTerminal(true);
			return beans.workFlow.moveState(beans.doc.find(petrov.getId()), "FINISHED", null);
		});
		ApplcationSearchParameters01 p = new ApplcationSearchParameters01();
		// With this responsible role id the test expects Петров's finished application alone.
		p.setIdResponsibleRole(0L);
		assertEquals(Arrays.asList("Петров"), found(p));
	}
}
