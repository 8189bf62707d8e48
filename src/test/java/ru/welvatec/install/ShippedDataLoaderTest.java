package ru.welvatec.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import javax.faces.context.ExternalContextWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.GlossaryCache;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.GeneralSystemLogicBean;
import ru.welvatec.ReportHelper;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.preloan.schema04.LoanApplicationList04MB;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;
import ru.welvatec.system.internal.SecurityBean;
import ru.welvatec.web.preloan.PlSchema01EJB;
import testsupport.FakeFacesContext;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The program's shipped data loaded at the start on a fresh database (pre-loan schema 01): the
 * administrator's main menu holds the folders by area with the items of the schema's pages, the courts
 * list among them, the court type and the client's actual address field are there, and a glossary the
 * database already has is left as it is but for the fields its file names that it lacks (the users'
 * absence fields), which are added; the debt's type gives each collection role the rights of its job, and the
 * contacts' and promises' types those of the debt card's contacts and promises; the application types give each
 * pre-loan role of schemas 04 and 01 the rights of its job: the credit officer makes and submits the application, the
 * underwriter takes it on and sends it to the committee, his head reassigns it, the SB officer decides his check.
 */
class ShippedDataLoaderTest {

	private final ShippedDataLoaderBean loader = new ShippedDataLoaderBean();
	private AmlTestBeans beans;
	private FakeFacesContext faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new GeneralSystemLogicBean(), new DeutscheCommonLogicBean(), new preloanGeneralLogicBean(),
				new SecurityBean() {
					@Override
					public boolean isAnonymous() {
						return false;
					}
				}, new XmlDataTransferBean(), loader);
		faces = FakeFacesContext.install(new ExternalContextWrapper(null) {
		}, FakeFacesContext.view("/mainWindow.jspx"));
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	private static List<String> codes(List<Glossary> records) {
		return records.stream().map(Glossary::getCode).collect(Collectors.toList());
	}

	@Test
	void theAdministratorSeesTheMenuOfTheSchemaAndTheCourtTypeIsLoaded() {
		beans.list("GENERALOPTIONS", "OPTIONVALUE:String");
		Long users = beans.list("USER", "ChangePassword:Boolean").getId();
		beans.run(loader::load);

		beans.user.roles("PbAdmin");
		UIManager manager = new UIManager();
		List<Glossary> folders = manager.getFolders();
		assertEquals(List.of("Clients", "Loans", "Collection", "AML", "Deutsche", "Reports", "Settings"), codes(folders));
		List<Glossary> collection = manager.obtainItems(folders.get(2));
		Glossary courts = collection.stream().filter(i -> i.getCode().equals("COURTSLIST")).findFirst().orElseThrow();
		assertEquals("Суды", courts.getVisibleValue());
		// a page of schema 06 only
		assertFalse(codes(collection).contains("LOANDISCARDLIST"));
		assertTrue(codes(manager.obtainItems(folders.get(6))).contains("SERVICE"));

		PbDocumentType court = beans.docType.find("CollectionCourt");
		assertNotNull(beans.docType.findField("Name", court.getId()));
		assertNotNull(beans.docType.findState(court.getId(), "FINISHED"));
		// the client's actual address is the one address field the code reads (an address id)
		assertEquals("Kladr", beans.docType.findField("AddrFact", beans.docType.find("Client").getId()).getType());
		assertNull(beans.gloss.obtainGeneralOptionVal("TabHeader"));
		assertNotNull(beans.glossList.findField("TemporaryResponsible", users));
		assertNotNull(beans.glossList.findField("ChangePassword", users));
	}

	@Test
	void aLaterStartPointsTheReportFolderGoneAtItsCopyOfTheTemplates() throws Exception {
		beans.run(loader::load);
		File first = new File(beans.gloss.obtainGeneralOptionVal("PATH_REPORT"));
		for (File template : first.listFiles())
			assertTrue(template.delete());
		assertTrue(first.delete());
		GlossaryCache.clear();

		beans.run(loader::load);
		GlossaryCache.clear();
		File second = new File(beans.gloss.obtainGeneralOptionVal("PATH_REPORT"));
		assertTrue(new File(second, "AMLCalcDetails.docx").isFile());
	}

	@Test
	void eachCollectionRoleMayDoItsJobOnTheShippedDebtType() {
		beans.list("USER", "ChangePassword:Boolean");
		beans.run(loader::load);
		Long debt = beans.docType.find("PrelCredit").getId();
		Long connector = beans.docType.find("CreditClientConnector").getId();

		// a borrower's debt found through its connector and client, in any stage
		beans.user.roles("Lawyer");
		assertTrue(beans.docType.hasStateAccess(beans.docType.findState(connector, "CREATED").getId()));
		assertTrue(beans.docType.hasStateAccess(beans.docType.findState(beans.docType.find("Client").getId(), "ACTIVE").getId()));
		assertTrue(beans.docType.hasStateAccess(state(debt, "SOFT").getId()));
		assertTrue(beans.docType.hasStateAccess(state(debt, "LEGAL").getId(), true));
		assertFalse(beans.docType.hasStateAccess(state(debt, "SOFT").getId(), true));

		// the RUK gives a debt of the soft stage its responsible and returns a discarded one to its stage
		beans.user.roles("CollectionRUK");
		assertTrue(beans.workFlow.hasStepAccess(state(debt, "SOFT"), state(debt, "SOFT")));
		assertTrue(beans.workFlow.hasStepAccess(state(debt, "DISCARD"), state(debt, "SOFT")));
		assertFalse(beans.workFlow.hasStepAccess(state(debt, "SOFT"), state(debt, "PREPARATION")));

		// the soft responsible takes it to court and to the legal stage
		beans.user.roles("Collector");
		assertTrue(beans.workFlow.hasStepAccess(state(debt, "SOFT"), state(debt, "PREPARATION")));
		assertTrue(beans.workFlow.hasStepAccess(state(debt, "PREPARATION"), state(debt, "LEGAL")));

		beans.user.roles("CollectionUSRRBOOS");
		assertTrue(beans.workFlow.hasStepAccess(state(debt, "DEATH"), state(debt, "DEATH")));
		assertEquals("Collector,CollectionVisitor,CollectionExecutive,Lawyer,TO,CollectionUSRRBOOS,SB",
				beans.gloss.obtainGeneralOptionVal("COLLECTIONPOSITIONS"));
		assertNotNull(beans.gloss.findOrNull("USERPOSITION", "Collector"));
	}

	@Test
	void theCollectorPlansAndHoldsTheContactsOfHisDebt() {
		PbDocument debt = softDebt();
		beans.user.roles("Collector");
		for (String type : new String[] { "CollectionPhoneCall", "CollectionVisit", "CollectionLetter", "CollectionTask" }) {
			// saved in the card ("Сохранить контакт"), then "Состоялся"
			PbDocument contact = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, debt.getId(), null), "PLAN", null));
			assertEquals("FINISHED", beans.tx(() -> beans.workFlow.moveState(contact, "FINISHED", null)).getState().getCode());
		}
	}

	@Test
	void theCollectorGivesAPromiseAndMarksItKept() {
		PbDocument debt = softDebt();
		beans.user.roles("Collector");
		PbDocument promise = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("CollectionPromise", debt.getId(), null),
				"GIVEN", null));
		PbDocument confirmed = beans.tx(() -> beans.workFlow.moveState(promise, "CONFIRMED", null));
		assertEquals("FINISHED", beans.tx(() -> beans.workFlow.moveState(confirmed, "FINISHED", null)).getState().getCode());
	}

	@Test
	void theCollectionRolesSeeTheCallAndPromiseOfADebt() {
		PbDocument debt = softDebt();
		beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("CollectionPhoneCall", debt.getId(), null), "PLAN", null));
		beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("CollectionPromise", debt.getId(), null), "GIVEN", null));
		for (String role : new String[] { "CollectionRUK", "Collector", "Lawyer", "CollectionUSRRBOOS" }) {
			beans.user.roles(role);
			for (String type : new String[] { "CollectionPhoneCall", "CollectionPromise" })
				assertEquals(1, beans.tx(() -> beans.doc.find(type).where().parent().eq(debt.getId()).getAll()).size(), role);
		}
	}

	@Test
	void theCreditOfficerMakesAndSubmitsTheApplication() {
		loadedAs("PreLoanTO");
		for (String type : new String[] { "LoanApplication", "Client", "RoleDebtor", "PrelCreditClientConnector" })
			assertTrue(step(type, null, "CREATED"));
		assertTrue(step("LoanApplication", "CREATED", "SUBMITTED"));
		assertFalse(step("LoanApplication", "SUBMITTED", "UNDERWRIGHT"));
	}

	@Test
	void theUnderwriterMovesTheSubmittedApplicationOnToTheCommittee() {
		loadedAs("PreLoanTAR");
		assertTrue(reads("RoleDebtor", "CREATED"));
		assertTrue(step("LoanApplication", "SUBMITTED", "UNDERWRIGHT"));
		assertTrue(step("LoanApplication", "UNDERWRIGHT", "ELC"));
		assertTrue(step("LoanApplicationJudical", "UNDERWRIGHT", "ELC"));
		assertFalse(step("LoanApplication", "CREATED", "SUBMITTED"));
	}

	@Test
	void theHeadOfUnderwritingReassignsTheApplicationHeReads() {
		loadedAs("PreLoanTARRUK");
		assertTrue(step("LoanApplication", "SUBMITTED", "SUBMITTED"));
		assertTrue(reads("Client", "CREATED"));
		assertFalse(step("LoanApplication", "SUBMITTED", "UNDERWRIGHT"));
	}

	@Test
	void theSbOfficerDecidesHisCheckOfTheApplicationUnderwritten() {
		loadedAs("PreLoanSB");
		assertTrue(reads("LoanApplication", "UNDERWRIGHT"));
		assertTrue(step("CheckSB", null, "CREATED"));
		assertTrue(step("CheckSB", "CREATED", "APPROVED"));
		// confirmed, his check is decided, not changed again; returned for rework, it is changed and decided again
		assertTrue(step("CheckSB", "ESTIMATED", "REJECT") && !step("CheckSB", "ESTIMATED", "ESTIMATED"));
		assertTrue(step("CheckSB", "TOCORRECT", "TOCORRECT") && step("CheckSB", "TOCORRECT", "APPROVED"));
		assertFalse(step("LoanApplication", "UNDERWRIGHT", "ELC"));
	}

	@Test
	void theCommitteeMemberReadsTheBorrowerOfTheApplicationHeVotesOn() {
		loadedAs("PreLoanELC");
		assertTrue(reads("RoleDebtor", "CREATED"));
	}

	@Test
	void theCreditOfficerTakesTheSchema01ApplicationThroughHisStates() {
		loadedAs("PreLoanTO");
		assertTrue(step("LoanApplication", "CREATED", "SUBMITTED1"));
		assertTrue(step("LoanApplication", "WAIT", "WAIT"));
		assertTrue(step("LoanApplication", "WAIT", "SUBMITTED2"));
		assertTrue(step("LoanApplication", "APPROVED2", "SIGNED"));
		assertFalse(step("LoanApplication", "SUBMITTED1", "APPROVED1"));
	}

	@Test
	void theUnderwriterDecidesTheSchema01ApplicationSubmitted() {
		loadedAs("PreLoanTAR");
		assertTrue(step("LoanApplication", "SUBMITTED1", "APPROVED1"));
		assertTrue(step("LoanApplication", "SUBMITTED2", "REJECTED2"));
		assertFalse(step("LoanApplication", "APPROVED1", "WAIT"));
	}

	@Test
	void theUnderwriterSavesTheBorrowerInTheCardOfTheApplicationHeChanges() {
		loadedAs("PreLoanTAR");
		for (String type : new String[] { "Client", "RoleDebtor", "PrelCreditClientConnector" })
			assertTrue(step(type, "CREATED", "CREATED"), type);
	}

	@Test
	void theHeadOfUnderwritingChangesTheSchema01ResubmittedApplication() {
		loadedAs("PreLoanTARRUK");
		assertTrue(step("LoanApplication", "SUBMITTED2", "SUBMITTED2"));
		assertFalse(step("LoanApplication", "SUBMITTED2", "APPROVED2"));
	}

	@Test
	void theSbOfficerOpensTheSchema01ApplicationSubmittedForHisCheck() {
		loadedAs("PreLoanSB");
		assertTrue(step("LoanApplication", "SUBMITTED1", "SUBMITTED1"));
		assertFalse(step("LoanApplication", "SUBMITTED1", "APPROVED1"));
	}

	@Test
	void theSchema04ListOpensToChangeTheApplicationOfWhoActsOnItInItsState() {
		beans.list("USER", "ChangePassword:Boolean");
		beans.run(loader::load);
		PbDocument submitted = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("LoanApplication", null, null), "SUBMITTED", null));
		PbDocument onCommittee = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("LoanApplication", null, null), "ELC", null));
		// the list's other session beans, which its "Изменить" does not call
		for (Class<?> view : new Class<?>[] { EsiaReports.class, ReportHelper.class, PlSchema01EJB.class })
			((TestCdi) CDI.current()).add(JpaTestSupport.absent(view));
		PbDocument[] selected = new PbDocument[1];
		// the list's page in place of the main window's
		faces.close();
		try (TestFaces list = beans.faces()) {
			LoanApplicationList04MB bean = new LoanApplicationList04MB() {
				@Override
				public PbDocument getSelectedItem() {
					return selected[0];
				}
			};

			// the underwriter takes the submitted one in its card; his head only reads it on the committee
			beans.user.roles("PreLoanTAR");
			selected[0] = submitted;
			assertTrue(bean.getCanEdit());
			beans.user.roles("PreLoanTARRUK");
			selected[0] = onCommittee;
			assertFalse(bean.getCanEdit());
		}
	}

	/** The shipped data loaded and a debt in the soft stage made by the administrator. */
	private PbDocument softDebt() {
		beans.list("USER", "ChangePassword:Boolean");
		beans.run(loader::load);
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("PrelCredit", null, null), "SOFT", null));
	}

	/** The shipped data loaded, the user in the role. */
	private void loadedAs(String role) {
		beans.list("USER", "ChangePassword:Boolean");
		beans.run(loader::load);
		beans.user.roles(role);
	}

	private boolean reads(String type, String code) {
		return beans.docType.hasStateAccess(state(beans.docType.find(type).getId(), code).getId());
	}

	private boolean step(String type, String from, String to) {
		Long typD = beans.docType.find(type).getId();
		return beans.workFlow.hasStepAccess(from == null ? null : state(typD, from), state(typD, to));
	}

	private State state(Long typD, String code) {
		return beans.docType.findState(typD, code);
	}
}
