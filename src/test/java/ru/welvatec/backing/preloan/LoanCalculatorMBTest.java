/*
 * Drives LoanCalculatorMB on a loan product: it chooses the product, checks the sum borders,
 * calculates the payment and adds an application. A second test shows a search that drops the
 * product's limits. setUp injects the extra session beans into one another and into the
 * PreloanBeans fixture, then registers them in CDI. It also declares the fields the calculator
 * writes on a new application and gives the POTREB product an annuity way of payment. Finally it
 * installs the faces context, an ADF request context and the page flow scope. Both tests bind the
 * limit and panel components before choosing the product, since the calculator writes to them.
 */
package ru.welvatec.backing.preloan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;
import javax.faces.event.ValueChangeEvent;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelLabelAndMessage;
import oracle.adf.view.rich.context.AdfFacesContext;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.BlackListClientsBean;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.control.PbControlFacadeBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.expiredPassport.ExpiredPassportControllerBean;
import ru.welvatec.fias.PbAddressControllerBean;
import ru.welvatec.loans.LoanGeneralLogicBean;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.fns.RMSPLogicBean;
import ru.welvatec.reports.SsudaGraphBean;
import ru.welvatec.service.PbServiceBean;
import ru.welvatec.service.TerroristsUpdateServiceBean;
import ru.welvatec.web.ValidatorsEJBBean;
import ru.welvatec.web.preloan.PlSchema01EJBBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The calculator: the product chosen gives the limits and the rate, a sum and a term give the payment, and
 * "add application" makes the application with those values and the product's record, and its applicant.
 */
class LoanCalculatorMBTest {

	private PreloanBeans beans;
	private TestFaces faces;
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// These beans exist only in this test. Each one is injected from the full list below and
		// then registered in CDI.
		List<Object> more = Arrays.asList(new ClientsGeneralLogicBean(), new CollectionGeneralLogicBean(),
				new PlSchema01EJBBean(), new PbServiceBean(), new SsudaGraphBean(), new ValidatorsEJBBean(),
				new PbControlFacadeBean(), new RMSPLogicBean(), new TerroristsUpdateServiceBean(), new BlackListClientsBean(),
				new ExpiredPassportControllerBean(), new PbAddressControllerBean(), new LoanGeneralLogicBean());
		// The fixture's own beans and the extra ones go into one pool. An extra bean can therefore
		// be given any of them, including another extra bean.
		List<Object> all = new ArrayList<>(Arrays.asList(beans.em, beans.user, beans.gloss, beans.glossList, beans.docType,
				beans.doc, beans.workFlow, beans.utility, beans.logic));
		all.addAll(more);
		TestCdi cdi = (TestCdi) CDI.current();
		for (Object bean : more)
			cdi.add(JpaTestSupport.inject(bean, all.toArray()));
		// the fields the calculator gives a new application
		Long typd = beans.docType.find(PreloanConfig.DOC_CODE_APPLICATION).getId();
		beans.tx(() -> {
			for (String f : Arrays.asList("Discount:Float", "ClientCateg:String", "InsuranceType:String",
					"InsurancePayment:String", "KredInPartner:Boolean", "InsuranceIncludedInLoan:Boolean",
					"NmbPoruchitels:Integer", "Provision:String", "insStav:Float", "InsPremia:Money", "GashType:Dict",
					"RateInterestType:Dict", "TermType:Dict")) {
				// Each entry is a name and a type joined by a colon. The name is passed as both of
				// the first two strings of the description, and the type follows.
				String[] p = f.split(":");
				beans.em.persist(new PbDocumentFieldDescription(typd, p[0], p[0], p[1], null, false));
			}
			return null;
		});
		// the product's way of payment
		GlossaryList gashTypes = beans.list("GASHTYPE");
		// The annuity record's id is what goes into the product's GashType field below.
		Glossary annuitet = beans.record(gashTypes, "Annuitet", "Аннуитет");
		// GashType on LOANPROD is declared as OtherDict, which lets its value point at a record of
		// another list, here GASHTYPE.
		beans.list("LOANPROD", "GashType:OtherDict");
		beans.record(beans.list("LoanTermType", "ShortName:String"), "MONTH", "Месяц", "ShortName", "мес.");
		beans.tx(() -> {
			Glossary product = beans.gloss.find("LOANPROD", "POTREB");
			beans.gloss.putAddFieldValue(product, "GashType", annuitet.getId());
			// The edit is dated 2020-01-01, so the product carries the annuity way of payment from
			// that day on.
			return beans.gloss.edit(product, Date.valueOf("2020-01-01"));
		});
		faces = TestFaces.install("/calculator.jspx");
		// The Trinidad request context is created before AdfFacesContext.getCurrentInstance is
		// called on the next lines, and tearDown releases it first.
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
		Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		// EL expressions that name pageFlowScope now resolve to the ADF page flow map.
		faces.el().variables().put("pageFlowScope", scope);
	}

	@AfterEach
	void tearDown() {
		requestContext.release();
		faces.close();
		beans.close();
	}

	@Test
	void theCalculationMakesAnApplicationOfTheProductWithItsApplicant() throws Exception {
		LoanCalculatorMB calc = new LoanCalculatorMB();
		RichOutputText sumLimits = new RichOutputText();
		// The id matters because the calculator looks this component up in the view root, which is
		// why the component is added there.
		sumLimits.setId("sumLimits");
		faces.viewRoot().getChildren().add(sumLimits);
		calc.setControlSumLimits(sumLimits);
		calc.setControlTermLimits(new RichOutputText());
		calc.setCntrSum(new RichPanelLabelAndMessage());
		calc.setCntrTerm(new RichPanelLabelAndMessage());
		// The main income is set before the product is chosen and before the calculation, which
		// reads it along with the sum and the term.
		calc.setIncomeMain(new BigDecimal("20000"));
		calc.changeProduct(new ValueChangeEvent(new RichInputText(), null, "POTREB"));
		// These borders come from the POTREB record as the fixture holds it.
		assertEquals("От 10000 до 500000", calc.getSumBorders());
		calc.setSumLoan(new BigDecimal("100000"));
		calc.setTermLoan(12);
		calc.doCalc();
		// 100000 over 12 months on POTREB's terms gives 8884.88, compared with compareTo so that
		// scale does not matter.
		assertEquals(0, new BigDecimal("8884.88").compareTo(calc.getMaxPayment()));

		// addApplication runs inside a fixture transaction and returns the navigation outcome
		// AddApplication.
		assertEquals("AddApplication", beans.tx(calc::addApplication));
		PbDocument app = beans.doc.find(calc.getApplication().getId());
		assertEquals(beans.gloss.find("LOANPROD", "POTREB").getId(), app.obtainFieldValue("LoanProduct"));
		assertEquals(0, new BigDecimal("100000").compareTo((BigDecimal) app.obtainFieldValue("SumLoan")));
		// The applicant the calculator created is the application's main applicant as the preloan
		// logic reads it back.
		assertEquals(calc.getMainApplicant().getId(),
				beans.logic.obtainApplicant(app, false, true).getId());
	}

	@Test
	void aSearchThatNoLongerFindsTheChosenProductDropsItsLimits() {
		LoanCalculatorMB calc = new LoanCalculatorMB();
		RichOutputText sumLimits = new RichOutputText();
		faces.viewRoot().getChildren().add(sumLimits);
		calc.setControlSumLimits(sumLimits);
		calc.setControlTermLimits(new RichOutputText());
		calc.setCntrSum(new RichPanelLabelAndMessage());
		calc.setCntrTerm(new RichPanelLabelAndMessage());
		calc.changeProduct(new ValueChangeEvent(new RichInputText(), null, "POTREB"));
		// 900000 is above the 500000 upper border checked in the other test.
		calc.setSumLoan(new BigDecimal("900000"));

		calc.doPodbor();

		// Once the search no longer finds the chosen product, both borders fall back to zero.
		assertEquals("От 0 до 0", calc.getSumBorders());
	}
}
