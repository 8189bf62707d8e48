/*
 * Exercises the SB check on the schema-04 application card, ApplicationEdit04MB, for an
 * application in UNDERWRIGHT. The tests save, approve, confirm and return a check, test which
 * roles may start a new one, and send the application to the credit committee. The tests change
 * world.roles to act as a user of another role. sbOfficer grants the PreLoanSB role the state and
 * step rights those tests need. cardUnderwritten saves the application with any extra field
 * values, opens the faces context with it and binds the checks panels. setUp declares the three
 * document types, the committee stages and the current user sb, and registers the real browse
 * bean. The card's other session beans are registered through JpaTestSupport.absent.
 */
package ru.welvatec.backing.preloan.schema04;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.BlackListClients;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.general.generalLogic;
import ru.welvatec.preloan.cb.calc.CalculatePdn;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJBBean;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.service.PbService;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.backing.PlMBSupport01;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The schema-04 application card's SB check: the SB officer's new check, saved in the "Андеррайтинг" tab, is
 * decided there at once and shown decided, or confirmed as typed (then it takes his decision typed, not a save); returned
 * for rework, it is decided again; no other role is offered a new one, nor he once the application has one. "На ЭКК"
 * with no committee to be had says so.
 */
class ApplicationEdit04MBTest {

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		// The state list runs through the whole application path, but every test here starts in
		// UNDERWRIGHT.
		world.tx(() -> world.type("LoanApplication", Arrays.asList("CREATED", "CORRECT", "SUBMITTED", "UNDERWRIGHT",
				"ELCPRELIMINARY", "ELCDONEPRELIMINARY", "ELC", "ELCDONE", "APPROVED", "INFORMED", "REJECTED", "DELETED"), "LoanProduct:Dict",
				"PrcStav:Float", "RateInterestType:Dict", "Filial:Dict", "Elc:Dict"));
		// OUTDATED and TOCORRECT are check states besides those of a decision, and TOCORRECT is
		// the one doReturnCheckSB moves a check to.
		world.tx(() -> world.type("CheckSB", Arrays.asList("CREATED", "ESTIMATED", "APPROVED", "REJECT", "TOCORRECT", "DELETED", "OUTDATED"),
				"Responsible:Dict", "Result:String"));
		world.tx(() -> world.type("ELC", Arrays.asList("CREATED", "DELETED", "OUTDATED"), "Stage:Dict"));
		world.glossary("ElcStage", new String[0], "Solvency", "Guaranty");
		world.glossary("USER", new String[0], "sb");
		// The user sb is the current user, and so the responsible person of any check these tests
		// make.
		world.userId = world.record("USER", "sb").getId();
		Application01BrowseEJBBean browse = JpaTestSupport.inject(new Application01BrowseEJBBean(), world.em, world.doc,
				world.docType, world.utility, world.gloss);
		TestCdi cdi = (TestCdi) CDI.current();
		// The card lists its checks through this real browse bean on the world's EntityManager, so
		// a saved check shows at once.
		cdi.add(JpaTestSupport.transactional(world.em, Application01BrowseEJB.class, browse));
		// the card's other session beans, which these steps do not call
		for (Class<?> view : new Class<?>[] { generalLogic.class, PlSchema01EJB.class, PlMBSupport01.class,
				SparkLibrary.class, IntegrumLibrary.class, KonturLibrary.class, PbService.class, CalculatePdn.class,
				EsiaReports.class, BlackListClients.class })
			cdi.add(JpaTestSupport.absent(view));
	}

	@AfterEach
	void tearDown() {
		if (faces != null)
			faces.close();
		world.close();
	}

	@Test
	void theNewSBCheckSavedIsDecidedAtOnce() {
		ApplicationEdit04MB card = cardUnderwritten();
		// the tab drawn before the check is made
		card.getCheckSBGroupRendered();

		// The tab was evaluated while there was no check. Saving must turn it on and offer the
		// decision without a new card being built.
		card.doSaveCheck(null);

		assertTrue(card.getCheckSBGroupRendered());
		assertTrue(card.getCanApproveCheckSB());
	}

	@Test
	void theSBCheckDecidedIsShownDecidedAtOnce() {
		ApplicationEdit04MB card = cardUnderwritten();
		card.doSaveCheck(null);
		assertTrue(card.getCanApproveCheckSB());

		// Approving moves the single check to APPROVED, so the decision is no longer offered.
		card.doApproveCheckSB();

		assertFalse(card.getCanApproveCheckSB());
		assertEquals("APPROVED", card.getChecksList().get(0).getStateName());
	}

	@Test
	void aNewSBCheckIsTheSBOfficersAloneToMake() {
		ApplicationEdit04MB card = cardUnderwritten();
		// With PreLoanTAR as the only role, the card offers no new check even though the
		// application has none.
		world.roles.clear();
		world.roles.add("PreLoanTAR");

		assertTrue(card.getReadOnlyModeCheck());
	}

	@Test
	void theSBOfficersNewCheckConfirmedIsMadeAndConfirmedAndTakesHisDecisionButNoSave() {
		ApplicationEdit04MB card = cardUnderwritten();
		sbOfficer();
		// The result goes into the card's check being edited, as if typed, before confirming.
		world.doc.putFieldValue(card.getEditItemCheck(), "Result", "Замечаний нет");

		// Confirming creates the check and moves it from CREATED to ESTIMATED in one step, taking
		// the typed result along.
		card.doConfirmCheck(null);

		assertEquals("ESTIMATED", card.getChecksList().get(0).getStateName());
		assertEquals("Замечаний нет", card.getChecksList().get(0).getResult());
		assertFalse(card.getReadOnlyModeCheckSB());
		// After confirming, the check can still be decided but there is nothing left to save.
		assertFalse(card.getCanSaveCheckSB());
	}

	@Test
	void theSBOfficersCheckReturnedForReworkIsDecidedAgain() {
		ApplicationEdit04MB card = cardUnderwritten();
		sbOfficer();
		card.doSaveCheck(null);

		// The return needs the CREATED to TOCORRECT step that sbOfficer grants.
		card.doReturnCheckSB();

		assertEquals("TOCORRECT", card.getChecksList().get(0).getStateName());
		// From TOCORRECT both steps, to APPROVED and to REJECT, are open to PreLoanSB again.
		assertTrue(card.getCanApproveCheckSB() && card.getCanRejectCheckSB());
	}

	@Test
	void theSBOfficerIsOfferedNoNewCheckOnceTheApplicationHasOne() {
		ApplicationEdit04MB card = cardUnderwritten();
		// The check is saved first; only then is the role narrowed to PreLoanSB.
		card.doSaveCheck(null);
		world.roles.clear();
		world.roles.add("PreLoanSB");

		// The application already holds a check, so even the SB officer is offered no new one.
		assertTrue(card.getReadOnlyModeCheck());
	}

	@Test
	void onTheCommitteeWithNoCommitteeToBeHadIsRefusedSayingSo() {
		world.glossary("FILIALS", new String[0], "F1");
		// The application has a branch but no Elc value, so no committee is set for it.
		ApplicationEdit04MB card = cardUnderwritten("Filial", world.record("FILIALS", "F1").getId());

		card.sendToEKK();

		// The refusal is reported as exactly one message in the card's error list.
		assertEquals(Arrays.asList("Не указан кредитный комитет заявки: выберите его через «На кредитный комитет...»"),
				card.getErrorLst());
		// The application is reloaded from the store, and it is still in UNDERWRIGHT, so the
		// refused step changed nothing.
		assertEquals("UNDERWRIGHT", world.reload(card.getApplication()).getState().getCode());
	}

	/**
	 * The SB officer, with the rights CheckSB ships that these steps use: a check made and changed in CREATED, moved on to
	 * ESTIMATED (there read) or TOCORRECT (there changed), and from either moved on to APPROVED or REJECT.
	 */
	private void sbOfficer() {
		// Earlier roles are cleared so that PreLoanSB is the only role in effect.
		world.roles.clear();
		world.roles.add("PreLoanSB");
		Set<String> sb = Collections.singleton("PreLoanSB");
		world.tx(() -> {
			Long typD = world.docType.find("CheckSB").getId();
			Long created = world.docType.findState(typD, "CREATED").getId();
			Long estimated = world.docType.findState(typD, "ESTIMATED").getId();
			Long toCorrect = world.docType.findState(typD, "TOCORRECT").getId();
			// For states the second argument gives the roles that read and the third the roles
			// that change: CREATED and TOCORRECT can be changed, ESTIMATED only read.
			world.docType.updateAccessState(created, null, sb);
			world.docType.updateAccessState(estimated, sb, null);
			world.docType.updateAccessState(toCorrect, null, sb);
			world.docType.updateAccessStep(created, estimated, sb);
			world.docType.updateAccessStep(created, toCorrect, sb);
			// Both decisions can be reached from ESTIMATED and from TOCORRECT, so a check returned
			// for rework can be approved or rejected again.
			for (String to : Arrays.asList("APPROVED", "REJECT")) {
				world.docType.updateAccessStep(estimated, world.docType.findState(typD, to).getId(), sb);
				world.docType.updateAccessStep(toCorrect, world.docType.findState(typD, to).getId(), sb);
			}
			Long underwright = world.docType.findState(world.docType.find("LoanApplication").getId(), "UNDERWRIGHT").getId();
			// The SB role also needs read access to the application in UNDERWRIGHT to work on its
			// checks.
			world.docType.updateAccessState(underwright, sb, null);
			return null;
		});
	}

	/** The card of an application underwritten, its "Андеррайтинг" tab's checks' panels bound. */
	private ApplicationEdit04MB cardUnderwritten(Object... values) {
		// values are passed on as extra field pairs for the saved application, as the committee
		// test does with Filial.
		PbDocument application = world.save("LoanApplication", null, "UNDERWRIGHT", CollectionWorld.date("2026-12-15"), values);
		faces = world.faces("PbReadOnly", false, "application", application, "mainApplicant", world.client("Смирнов", "Олег"));
		ApplicationEdit04MB card = new ApplicationEdit04MB();
		RichPanelGroupLayout outer = new RichPanelGroupLayout();
		// As in the schema-01 test, only the outer checks panel is attached to the view root.
		faces.viewRoot().getChildren().add(outer);
		card.setCntPanelVneshnChecks(outer);
		card.setCntrPanelEditChecks(new RichPanelGroupLayout());
		card.setCntrPanelForTableChecks(new RichPanelGroupLayout());
		return card;
	}
}
