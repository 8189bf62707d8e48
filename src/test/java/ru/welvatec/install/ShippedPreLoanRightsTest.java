package ru.welvatec.install;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.faces.context.ExternalContextWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbSystem.GeneralSystemLogicBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;
import ru.welvatec.system.internal.SecurityBean;
import testsupport.FakeFacesContext;

/**
 * The shipped application types give each pre-loan role of schema 04 the rights of its job: the credit
 * officer makes and submits the application, the underwriter takes it on and sends it to the committee,
 * his head reassigns it, the SB officer decides his check; and of schema 01's route.
 */
class ShippedPreLoanRightsTest {

	private AmlTestBeans beans;
	private FakeFacesContext faces;

	@BeforeEach
	void setUp() {
		ShippedDataLoaderBean loader = new ShippedDataLoaderBean();
		beans = new AmlTestBeans(new GeneralSystemLogicBean(), new DeutscheCommonLogicBean(), new preloanGeneralLogicBean(),
				new SecurityBean() {
					@Override
					public boolean isAnonymous() {
						return false;
					}
				}, new XmlDataTransferBean(), loader);
		faces = FakeFacesContext.install(new ExternalContextWrapper(null) {
		}, FakeFacesContext.view("/mainWindow.jspx"));
		beans.list("USER", "ChangePassword:Boolean");
		beans.run(loader::load);
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	private State state(String type, String code) {
		return beans.docType.findState(beans.docType.find(type).getId(), code);
	}

	private boolean step(String type, String from, String to) {
		return beans.workFlow.hasStepAccess(from == null ? null : state(type, from), state(type, to));
	}

	@Test
	void theCreditOfficerMakesAndSubmitsTheApplication() {
		beans.user.roles("PreLoanTO");
		for (String type : new String[] { "LoanApplication", "Client", "RoleDebtor", "PrelCreditClientConnector" })
			assertTrue(step(type, null, "CREATED"));
		assertTrue(step("LoanApplication", "CREATED", "SUBMITTED"));
		assertFalse(step("LoanApplication", "SUBMITTED", "UNDERWRIGHT"));
	}

	@Test
	void theUnderwriterMovesTheSubmittedApplicationOnToTheCommittee() {
		beans.user.roles("PreLoanTAR");
		assertTrue(beans.docType.hasStateAccess(state("RoleDebtor", "CREATED").getId()));
		assertTrue(step("LoanApplication", "SUBMITTED", "UNDERWRIGHT"));
		assertTrue(step("LoanApplication", "UNDERWRIGHT", "ELC"));
		assertTrue(step("LoanApplicationJudical", "UNDERWRIGHT", "ELC"));
		assertFalse(step("LoanApplication", "CREATED", "SUBMITTED"));
	}

	@Test
	void theHeadOfUnderwritingReassignsTheApplicationHeReads() {
		beans.user.roles("PreLoanTARRUK");
		assertTrue(step("LoanApplication", "SUBMITTED", "SUBMITTED"));
		assertTrue(beans.docType.hasStateAccess(state("Client", "CREATED").getId()));
		assertFalse(step("LoanApplication", "SUBMITTED", "UNDERWRIGHT"));
	}

	@Test
	void theSbOfficerDecidesHisCheckOfTheApplicationUnderwritten() {
		beans.user.roles("PreLoanSB");
		assertTrue(beans.docType.hasStateAccess(state("LoanApplication", "UNDERWRIGHT").getId()));
		assertTrue(step("CheckSB", null, "CREATED"));
		assertTrue(step("CheckSB", "CREATED", "APPROVED"));
		assertFalse(step("LoanApplication", "UNDERWRIGHT", "ELC"));
	}

	@Test
	void theCreditOfficerTakesTheSchema01ApplicationThroughHisStates() {
		beans.user.roles("PreLoanTO");
		assertTrue(step("LoanApplication", "CREATED", "SUBMITTED1"));
		assertTrue(step("LoanApplication", "WAIT", "WAIT"));
		assertTrue(step("LoanApplication", "WAIT", "SUBMITTED2"));
		assertTrue(step("LoanApplication", "APPROVED2", "SIGNED"));
		assertFalse(step("LoanApplication", "SUBMITTED1", "APPROVED1"));
	}

	@Test
	void theUnderwriterDecidesTheSchema01ApplicationSubmitted() {
		beans.user.roles("PreLoanTAR");
		assertTrue(step("LoanApplication", "SUBMITTED1", "APPROVED1"));
		assertTrue(step("LoanApplication", "SUBMITTED2", "REJECTED2"));
		assertFalse(step("LoanApplication", "APPROVED1", "WAIT"));
	}

	@Test
	void theHeadOfUnderwritingChangesTheSchema01ResubmittedApplication() {
		beans.user.roles("PreLoanTARRUK");
		assertTrue(step("LoanApplication", "SUBMITTED2", "SUBMITTED2"));
		assertFalse(step("LoanApplication", "SUBMITTED2", "APPROVED2"));
	}

	@Test
	void theSbOfficerOpensTheSchema01ApplicationSubmittedForHisCheck() {
		beans.user.roles("PreLoanSB");
		assertTrue(step("LoanApplication", "SUBMITTED1", "SUBMITTED1"));
		assertFalse(step("LoanApplication", "SUBMITTED1", "APPROVED1"));
	}
}
