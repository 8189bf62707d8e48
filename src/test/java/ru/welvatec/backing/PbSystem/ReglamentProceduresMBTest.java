/*
 * Drives the routine-procedures page the way a user would. It builds a world of glossaries
 * (timers, timer results, closing steps) and two document types (TimerStatus, DayFinishResult),
 * then registers three Step actions in the test CDI container and presses the page's timer button.
 * The test checks the steps' own `ran` list and the documents the run wrote. setUp must run before
 * startedPage, because each Step reads its IsActive and Dependance from the glossary records made
 * there. Both setUp and tearDown clear the day-finish timer from the shared PbTimerTaskStorage
 * singleton, so no test sees another's registration.
 */
package ru.welvatec.backing.PbSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.enterprise.inject.spi.CDI;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;

import org.apache.myfaces.trinidad.component.UIXGroup;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbUtils;
import ru.welvatec.general.DayFinishActionsRunner;
import ru.welvatec.service.PbService;
import ru.welvatec.web.timers.TimersSupport;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.DayFinishTimer;
import ru.welvatec.general.dayFinish.DayFinishAction;
import ru.welvatec.timer.PbTimerTaskStorage;
import ru.welvatec.web.timers.TemporalEntity.TimerRecItem;
import ru.welvatec.backing.PbSystem.temporalEntity.DayFinishRecItem;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The day-finish timer started by hand on the page of the routine procedures: its run is recorded,
 * runs the active steps of the closing in their order, and a step whose required step failed does
 * not run.
 */
class ReglamentProceduresMBTest {

	private FrontOfficeWorld world;
	/**
	 * Shared by every Step of one test instance; the order of its entries is the order the steps
	 * really executed, so it is the evidence of sequencing.
	 */
	private final List<String> ran = new ArrayList<>();

	/** A step of the closing: records that it ran, or fails. */
	private class Step implements DayFinishAction {
		/**
		 * Serves as the action code, the short description and the key of the matching
		 * DayFinishActions record, so it must equal a code recorded in setUp.
		 */
		private final String code;
		/**
		 * Returned as the sort code; startedPage registers Accrue (2) before Load (1), so the
		 * order seen in `ran` comes from this value and not from registration.
		 */
		private final int order;
		private final boolean fails;

		Step(String code, int order, boolean fails) {
			this.code = code;
			this.order = order;
			this.fails = fails;
		}

		@Override
		public String obtainActionCode() {
			return code;
		}

		@Override
		public Glossary obtainActionGloss() {
			// Non-static inner class so it can reach `world`; activity and the required step are
			// therefore read from the glossary record, not from the Step.
			return world.gloss.find("DayFinishActions", code);
		}

		@Override
		public Integer obtainSortCode() {
			return order;
		}

		@Override
		public String obtainShortDescription() {
			return code;
		}

		@Override
		public String execute(Date dateToClose, List<PbDocument> docs) {
			// Thrown before `ran` is touched, so a failing step never appears in the list.
			if (fails)
				throw new IllegalStateException("нет связи");
			ran.add(code);
			return "ok " + code;
		}
	}

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("Timers", "00_active:Boolean", "11_no_error_stop:Boolean");
		world.list("TimerStatusResult");
		for (String r : new String[] { "ok", "error", "interrupted" })
			world.record("TimerStatusResult", r);
		// Dependance points to another record of the same glossary; it is how one step requires
		// another.
		world.list("DayFinishActions", "IsActive:Boolean", "Dependance:OtherDict:DayFinishActions");
		world.list("GENERALOPTIONS", "OPTIONVALUE:String");
		// The only Timers record, which is why selectTimer can take row 0.
		world.record("Timers", DayFinishTimer.CODE);
		world.type("TimerStatus", Arrays.asList("CREATED", "DELETED"), "PbAdmin", "TimerRec:Dict:Timers", "Result:Dict:TimerStatusResult",
				"Info:String", "StartUserId:Dict", "DateStart:DateTime", "DateEnd:DateTime");
		world.type("DayFinishResult", Arrays.asList("CREATED", "DELETED"), "PbAdmin", "Action:Dict:DayFinishActions",
				"DateToClose:Date", "Responsible:Dict", "Selected:Boolean", "Successfull:Boolean", "Comment:String",
				"TimeStart:DateTime", "TimeFinish:DateTime");
		// Load and Accrue active, Accrue requiring Load, Report inactive: a clean run executes 2
		// of the 2 active steps and Report (sort 3) never.
		Glossary load = world.record("DayFinishActions", "Load", "IsActive", true);
		world.record("DayFinishActions", "Accrue", "IsActive", true, "Dependance", load.getId());
		world.record("DayFinishActions", "Report", "IsActive", false);
		world.faces("/reglament.jspx");
		// Clears any registration a previous test or run left in the singleton storage.
		PbTimerTaskStorage.getInstance().unregister(DayFinishTimer.CODE);
	}

	@AfterEach
	void tearDown() {
		PbTimerTaskStorage.getInstance().unregister(DayFinishTimer.CODE);
		world.close();
	}

	/**
	 * loadFails makes the Load step throw, which is the only difference between the two run tests.
	 */
	private ReglamentProceduresMB startedPage(boolean loadFails) {
		((TestCdi) CDI.current()).add(new Step("Accrue", 2, false)).add(new Step("Load", 1, loadFails))
				.add(new Step("Report", 3, false));
		// the timer as the container starts it, its beans seen through their business interfaces
		DayFinishTimer timer = JpaTestSupport.inject(new DayFinishTimer(), PbUtils.lookupEjb(TimersSupport.class),
				PbUtils.lookupEjb(PbService.class), PbUtils.lookupEjb(DayFinishActionsRunner.class));
		// The timer is built with new, so its post-construct hook is called by hand, after its
		// injected beans are set.
		JpaTestSupport.postConstruct(timer);
		ReglamentProceduresMB page = new ReglamentProceduresMB();
		// The page works with a toolbar found in the view by its id, so it is added to the view
		// root before the page gets it.
		RichToolbar toolbar = new RichToolbar();
		toolbar.setId("tbTimers");
		world.faces().viewRoot().getChildren().add(toolbar);
		page.setCntrToolbarTimers(toolbar);
		return page;
	}

	private TimerRecItem selectTimer(ReglamentProceduresMB page) {
		TimerRecItem item = page.getTimersDictModel().getOriginalData().get(0);
		// Selection by key without firing an event; the page's timer actions act on this selected
		// row.
		page.getTimersDictModel().setSelectedRowKey(item.getKey(), false);
		return item;
	}

	@Test
	void timerRunIsRecordedAndRunsTheActiveStepsInOrder() {
		ReglamentProceduresMB page = startedPage(false);
		TimerRecItem item = selectTimer(page);
		assertTrue(page.isTimerImplAvailable(DayFinishTimer.CODE));
		assertNull(item.getStatus().getDescr());
		assertTrue(page.getCanInitTimer());

		// The assertions follow directly with no waiting, so in this setup the closing run has
		// finished when the call returns.
		page.doInitTimer(null);

		assertEquals(Arrays.asList("Load", "Accrue"), ran);
		PbDocument status = world.doc.find("TimerStatus").where().state().ne("DELETED").readAllFields().getSingle();
		assertEquals(world.gloss.find("TimerStatusResult", "ok").getId(), status.obtainFieldValue("Result"));
		// "2 из 2" counts only active steps: Report, inactive, is not in the total.
		assertEquals("Выполнено успешно пунктов закрытия дня: 2 из 2", status.obtainFieldValue("Info"));
		assertNotNull(status.obtainFieldValue("DateEnd"));
		TimerRecItem after = page.getTimersDictData().get(0);
		assertEquals("Процедура завершена", after.getStatus().getDescr());
		assertFalse(after.getStatus().isInProgress());
		// One successful DayFinishResult per executed step, Load and Accrue.
		assertEquals(2, world.doc.find("DayFinishResult").where().field("Successfull").eq(true).count());
	}

	@Test
	void aStepWhoseRequiredStepFailedDoesNotRun() {
		ReglamentProceduresMB page = startedPage(true);
		selectTimer(page);
		page.doInitTimer(null);

		// Load fails before recording itself and Accrue is skipped, so nothing ran.
		assertEquals(new ArrayList<String>(), ran);
		// Both the failed step and the skipped one are recorded as unsuccessful: 2.
		assertEquals(2, world.doc.find("DayFinishResult").where().field("Successfull").eq(false).count());
		PbDocument accrue = world.doc.find("DayFinishResult").where().field("Action")
				.eq(world.gloss.find("DayFinishActions", "Accrue").getId()).readAllFields().getSingle();
		// The skipped step's comment names the required step that failed.
		assertEquals("Не выполнен успешно пункт Load", accrue.obtainFieldValue("Comment"));
	}

	@Test
	void aRunLeftUnfinishedIsInterruptedWhenTheTimerStartsAgain() {
		Long timerRec = world.gloss.find("Timers", DayFinishTimer.CODE).getId();
		// A TimerStatus left in CREATED with no end date, as an unfinished run leaves it, is made
		// before the page and timer are built.
		world.newDoc("TimerStatus", null, "CREATED", "TimerRec", timerRec);
		ReglamentProceduresMB page = startedPage(false);
		selectTimer(page);
		// The leftover run is shown as interrupted and does not block a new start.
		assertEquals("Процедура прервана", page.getTimersDictData().get(0).getStatus().getDescr());
		assertTrue(page.getCanInitTimer());
	}

	@Test
	void aStepsRecordEditedIsSavedWithTheStepItNowDependsOn() {
		ReglamentProceduresMB page = startedPage(false);
		UIXGroup group = new UIXGroup();
		group.setId("dayFinishEdit");
		world.faces().viewRoot().getChildren().add(group);
		// The edit form is addressed by this group, so it is placed in the view and handed to the
		// page before editing.
		page.setCntrMainGroupDayFinish(group);
		DayFinishRecItem report = page.getDayFinishDictModel().getOriginalData().stream()
				.filter(i -> "Report".equals(i.getCode())).findFirst().get();
		page.getDayFinishDictModel().setSelectedRowKey(report.getKey(), false);

		page.onEditDayFinishRec(null);
		// Report was inactive; the edit turns it on and sets Load as its required step before
		// saving.
		page.getEditItemDayFinish().obtainAddField("IsActive").setLogical(true);
		Long load = world.gloss.find("DayFinishActions", "Load").getId();
		page.setEditItemDependance(load);
		page.onSaveDayFinishRec(null);

		// Saving leaves edit mode, and the glossary record then holds both changed fields.
		assertFalse(page.getEditModeDayFinish());
		Glossary saved = world.gloss.find("DayFinishActions", "Report");
		assertEquals(load, saved.obtainAddFieldValue("Dependance"));
		assertEquals(Boolean.TRUE, saved.obtainAddFieldValue("IsActive"));
	}
}
