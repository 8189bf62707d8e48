/*
 * Checks the heading of the schema-01 application card before and after the card saves the
 * application. setUp declares the RateInterestType field the card reads when it opens, registers
 * the fixture's support and clients beans in CDI, and registers the card's other session beans
 * through JpaTestSupport.absent. It then installs the faces context and a Trinidad request context
 * and exposes the ADF page flow scope to EL. The open helper fills that scope before it creates
 * each card, so a card created again reads the application as it is stored at that moment.
 */
package ru.welvatec.backing.preloan.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsBrowses;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.control.PbControlFacade;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.general.DataCtrl.GeneralBrowses;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.general.generalLogic;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.fns.RMSPLogic;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.service.PbService;
import ru.welvatec.web.ValidatorsEJB;
import ru.welvatec.web.preloan.PlSchema01EJB;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The application card is headed "Новая заявка" until it is saved from the card, then, opened again, with its number
 * and its borrower.
 */
class ApplicationHeaderTest {

	private PreloanBeans beans;
	private TestFaces faces;
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// the rate's type the card reads as it opens
		Long typd = beans.docType.find(PreloanConfig.DOC_CODE_APPLICATION).getId();
		// The field description is persisted in its own transaction, before any card is opened.
		beans.tx(() -> {
			beans.em.persist(new PbDocumentFieldDescription(typd, "RateInterestType", "RateInterestType", "Dict", null, false));
			return null;
		});
		// Only the support and clients beans are real; every other view listed below is registered
		// through JpaTestSupport.absent.
		TestCdi cdi = ((TestCdi) CDI.current()).add(beans.support).add(beans.clients);
		// the card's other session beans, which these steps do not call
		for (Class<?> view : new Class<?>[] { generalLogic.class, PlSchema01EJB.class, SparkLibrary.class,
				IntegrumLibrary.class, KonturLibrary.class, PbService.class, EsiaReports.class, ValidatorsEJB.class,
				PbControlFacade.class, RMSPLogic.class, Application01BrowseEJB.class, ClientsBrowses.class,
				CollectionGeneralLogic.class, GeneralBrowses.class, ReportHelper.class })
			cdi.add(JpaTestSupport.absent(view));
		faces = TestFaces.install("/application.jspx");
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
		// This call needs the request context created on the line above.
		faces.el().variables().put("pageFlowScope", AdfFacesContext.getCurrentInstance().getPageFlowScope());
	}

	@AfterEach
	void tearDown() {
		requestContext.release();
		faces.close();
		beans.close();
	}

	private ApplicationEditMB open(Long applicationId) {
		Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		// The scope is filled before the constructor runs, because the card reads the application
		// id and the read-only flag as it is built.
		scope.put("PbReadOnly", false);
		scope.put("applicationId", applicationId);
		return new ApplicationEditMB();
	}

	@Test
	void aSavedApplicationIsHeadedWithItsNumber() {
		Map<String, Object> v = new HashMap<>();
		v.put("FamilyName", "Орлов");
		v.put("GivenName", "Олег");
		// The client's family and given names are what the heading shows once the application has
		// a number.
		PbDocument client = beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, v, PreloanBeans.DAY);
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", new BigDecimal("100000"));
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		// Saving through the preloan logic stores the application with its client and sum, but it
		// does not give it the heading that carries a number.
		Long id = beans.tx(() -> beans.logic.saveApplication(app, client, values, false)).getId();
		ApplicationEditMB card = open(id);
		// Stored but not yet saved from the card, the application is still headed as new.
		assertEquals("Новая заявка", card.getApplicationHeader());

		beans.tx(() -> {
			// The card's intermediate save runs in a fixture transaction and is passed a null
			// event.
			card.doSaveIntermidiate(null);
			return null;
		});

		// A second card, opened on the same id, shows the number followed by the family name and
		// then the given name.
		assertEquals("Заявка номер 2024-1. Орлов Олег", open(id).getApplicationHeader());
	}
}
