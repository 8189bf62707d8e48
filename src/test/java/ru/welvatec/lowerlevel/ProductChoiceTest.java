/*
 * Checks that a glossary choice over LOANPROD, filtered through
 * LoanCalculatorJudicalMB.filterProductAdditionally, offers only the product whose program is
 * flagged JudicalUseOnly. setUp builds the shared PreloanBeans database and injects a further set
 * of business beans into each other. It registers those beans with the test CDI container,
 * installs a faces context for the calculator page, creates a request context and binds the page
 * flow scope into EL. The test links the existing POTREB product to a consumer program and a new
 * JUDICAL product to a legal-entity program, then reads what the choice offers. tearDown releases
 * the three resources in the reverse order of their creation.
 */
package ru.welvatec.lowerlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;
import javax.faces.model.SelectItem;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.context.AdfFacesContext;
import ru.welvatec.backing.preloan.LoanCalculatorJudicalMB;
import ru.welvatec.clients.BlackListClientsBean;
import ru.welvatec.expiredPassport.ExpiredPassportControllerBean;
import ru.welvatec.fias.PbAddressControllerBean;
import ru.welvatec.loans.LoanGeneralLogicBean;
import ru.welvatec.preloan.fns.RMSPLogicBean;
import ru.welvatec.reports.SsudaGraphBean;
import ru.welvatec.service.TerroristsUpdateServiceBean;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.control.PbControlFacadeBean;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.service.PbServiceBean;
import ru.welvatec.web.ValidatorsEJBBean;
import ru.welvatec.web.clients.ClientsMBSupportBean;
import ru.welvatec.web.preloan.PlSchema01EJBBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The legal entity's calculator offers its product from the products of the programs for legal entities only
 * (LoanCalculatorJudicalMB.filterProductAdditionally narrows the glossary choice).
 */
class ProductChoiceTest {

	private PreloanBeans beans;
	private TestFaces faces;
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// These beans are in addition to those PreloanBeans already creates.
		List<Object> more = Arrays.asList(new ClientsGeneralLogicBean(), new CollectionGeneralLogicBean(),
				new PlSchema01EJBBean(), new PbServiceBean(), new SsudaGraphBean(), new ValidatorsEJBBean(),
				new PbControlFacadeBean(), new RMSPLogicBean(), new TerroristsUpdateServiceBean(), new BlackListClientsBean(),
				new ExpiredPassportControllerBean(), new PbAddressControllerBean(), new LoanGeneralLogicBean(),
				new ClientsMBSupportBean());
		// This is the injection pool: the core beans of PreloanBeans followed by the extra ones,
		// so each extra bean can be given core beans as well as other extra beans.
		List<Object> all = new ArrayList<>(Arrays.asList(beans.em, beans.user, beans.gloss, beans.glossList, beans.docType,
				beans.doc, beans.workFlow, beans.utility, beans.logic));
		all.addAll(more);
		// Only the extra beans are injected and registered here, because the PreloanBeans
		// constructor already wired and registered the core ones. CDI.current() is cast to the
		// TestCdi that PreloanBeans installed, so this step must come after that constructor.
		for (Object bean : more)
			((TestCdi) CDI.current()).add(JpaTestSupport.inject(bean, all.toArray()));
		faces = TestFaces.install("/calculator.jspx");
		// The request context is built on the installed faces context's external context and is
		// released first in tearDown.
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
		// The current page flow scope is exposed under the EL name pageFlowScope, so expressions
		// that read it resolve against that same map.
		faces.el().variables().put("pageFlowScope", AdfFacesContext.getCurrentInstance().getPageFlowScope());
	}

	@AfterEach
	void tearDown() {
		requestContext.release();
		faces.close();
		beans.close();
	}

	@Test
	void theLegalEntitysCalculatorOffersTheProductsOfItsProgramsOnly() {
		// JUDICAL has all three flags true, while POTREB has only Banc, so only JUDICAL carries
		// JudicalUseOnly.
		GlossaryList programs = beans.list("LOANPROG", "JudicalUseOnly:Boolean", "Banc:Boolean", "MFO:Boolean");
		Glossary judical = beans.record(programs, "JUDICAL", "Юридические лица", "JudicalUseOnly", true, "Banc", true, "MFO", true);
		Glossary potreb = beans.record(programs, "POTREB", "Потребительские", "Banc", true);
		// LOANPROD already exists from PreloanBeans.createTypes together with its POTREB record;
		// this call adds the PROGRAM field of type OtherDict to it.
		GlossaryList products = beans.list("LOANPROD", "PROGRAM:OtherDict");
		// The existing POTREB product is edited rather than created again, and its PROGRAM is set
		// to the consumer program; the edit is dated 2020-01-01, before the DAY at which the
		// choice is read.
		beans.tx(() -> {
			Glossary product = beans.gloss.find("LOANPROD", "POTREB");
			beans.gloss.putAddFieldValue(product, "PROGRAM", potreb.getId());
			return beans.gloss.edit(product, Date.valueOf("2020-01-01"));
		});
		beans.record(products, "JUDICAL", "Оборотный", "PROGRAM", judical.getId());
		LoanCalculatorJudicalMB calc = new LoanCalculatorJudicalMB();

		GlossaryChoice choice = new GlossaryChoice();
		choice.setGlossary("LOANPROD");
		choice.setByCode(true);
		// The filter is an EL method whose arguments arrive as the item list, a date and a string;
		// the lambda passes them on to the calculator and returns null.
		choice.setFilter(TestEl.method(args -> {
			calc.filterProductAdditionally((List) args[0], (Date) args[1], (String) args[2]);
			return null;
		}));
		// POTREB now points at a program without JudicalUseOnly, so only JUDICAL should remain;
		// the items are compared by value, and with setByCode(true) the values are codes.
		List<SelectItem> items = choice.obtainItems(faces.context(), PreloanBeans.DAY);
		assertEquals(Arrays.asList("JUDICAL"), items.stream().map(SelectItem::getValue).collect(Collectors.toList()));
	}
}
