/*
 * Finds DayFinishAction CDI beans, keeps those with a record in glossary DayFinishActions, orders
 * them by sort code, and runs them, writing one DayFinishResult document per step. A manual
 * closing packs the step codes, document ids, date and user into a non-persistent single-action
 * EJB timer. When it fires, onScheduledRun rebuilds the steps and documents and calls the same run
 * method as runActions. A step's Dependance is judged by querying DayFinishResult documents for
 * the date, so the sort order decides which results exist when a step is checked.
 */
package ru.welvatec.general;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.spi.CDI;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.dayFinish.DayFinishAction;
import ru.welvatec.system01.PbMainSingleton;

@Stateless(name = "DayFinishActionsRunner")
public class DayFinishActionsRunnerBean implements DayFinishActionsRunner {

	private static final Logger logger = Logger.getLogger(DayFinishActionsRunnerBean.class.getName());

	static final String ACTIONS_DICT = "DayFinishActions";
	static final String RESULT_TYPE = "DayFinishResult";

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Resource
	private TimerService timerService;

	/** What a scheduled closing runs: the codes of the steps, the documents, the date and who asked. */
	static class ScheduledRun implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Stores codes and ids rather than beans and documents, because timer info must be
		 * Serializable. The beans are looked up again when the timer fires.
		 */
		final List<String> actionCodes = new ArrayList<String>();
		final List<Long> docIds;
		final Date dateToClose;
		final Long responsible;

		ScheduledRun(List<DayFinishAction> actions, List<PbDocument> docs, Date dateToClose, Long responsible) {
			for (DayFinishAction action : actions)
				actionCodes.add(action.obtainActionCode());
			// Null keeps the meaning "all documents" and stays distinct from an empty selection.
			this.docIds = docs == null ? null : new ArrayList<Long>();
			if (docs != null)
				for (PbDocument doc : docs)
					docIds.add(doc.getId());
			this.dateToClose = dateToClose;
			this.responsible = responsible;
		}
	}

	private List<DayFinishAction> allImplementations() {
		List<DayFinishAction> ret = new ArrayList<DayFinishAction>();
		// The Any qualifier selects every implementation, whatever qualifiers it carries.
		for (DayFinishAction action : CDI.current().select(DayFinishAction.class, Any.Literal.INSTANCE))
			ret.add(action);
		return ret;
	}

	@Override
	public List<DayFinishAction> obtainAllActions() {
		List<DayFinishAction> ret = new ArrayList<DayFinishAction>();
		for (DayFinishAction action : allImplementations()) {
			// An implementation with no glossary record is left out of every list and run.
			if (ejbGloss.findOrNull(ACTIONS_DICT, action.obtainActionCode()) != null)
				ret.add(action);
		}
		// Steps with a null sort code come last.
		ret.sort(Comparator.comparing(DayFinishAction::obtainSortCode, Comparator.nullsLast(Comparator.naturalOrder())));
		return ret;
	}

	@Override
	public List<DayFinishAction> obtainActiveActions() {
		List<DayFinishAction> ret = new ArrayList<DayFinishAction>();
		for (DayFinishAction action : obtainAllActions()) {
			// A missing or null IsActive counts as inactive.
			if (Boolean.TRUE.equals(action.obtainActionGloss().obtainAddFieldValue("IsActive")))
				ret.add(action);
		}
		return ret;
	}

	@Override
	public void doFinishDayManually(List<DayFinishAction> actions, List<PbDocument> docs) {
		String minutes = ejbGloss.obtainGeneralOptionVal("DayFinishPreparationTime");
		// A blank option means no delay; "15" gives 15 * 60000 = 900000 ms. A non-numeric value
		// throws NumberFormatException.
		long delay = PbUtils.isStringEmpty(minutes) ? 0 : Long.parseLong(minutes.trim()) * 60000L;
		ScheduledRun run = new ScheduledRun(actions, docs, PbSystemData.getServerDate(),
				ejbMainSingleton.obtainCurrentUserId());
		// Non-persistent (false), so a pending manual closing does not survive a server restart.
		timerService.createSingleActionTimer(delay, new TimerConfig(run, false));
	}

	@Timeout
	public void onScheduledRun(Timer timer) {
		ScheduledRun run = (ScheduledRun) timer.getInfo();
		Map<String, DayFinishAction> byCode = new HashMap<String, DayFinishAction>();
		for (DayFinishAction action : obtainAllActions())
			byCode.put(action.obtainActionCode(), action);
		List<DayFinishAction> actions = new ArrayList<DayFinishAction>();
		// Codes whose step no longer has a glossary record are dropped silently.
		for (String code : run.actionCodes)
			if (byCode.containsKey(code))
				actions.add(byCode.get(code));
		List<PbDocument> docs = run.docIds == null ? null : ejbDoc.find(run.docIds, null);
		run(actions, docs, run.dateToClose, run.responsible);
	}

	@Override
	public int runActions(List<DayFinishAction> actions, List<PbDocument> docs, Date dateToClose) {
		return run(actions, docs, dateToClose, ejbMainSingleton.obtainCurrentUserId());
	}

	private int run(List<DayFinishAction> actions, List<PbDocument> docs, Date dateToClose, Long responsible) {
		// Sorts a copy so that the caller's list keeps its order.
		List<DayFinishAction> ordered = new ArrayList<DayFinishAction>(actions);
		ordered.sort(Comparator.comparing(DayFinishAction::obtainSortCode, Comparator.nullsLast(Comparator.naturalOrder())));
		// The date is normalised by PbUtils.setMinTime and stored as java.sql.Date, so
		// hasSucceeded can match DateToClose by equality.
		java.sql.Date date = new java.sql.Date(PbUtils.setMinTime(dateToClose).getTime());
		int succeeded = 0;
		for (DayFinishAction action : ordered) {
			Glossary rec = action.obtainActionGloss();
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("Action", rec.getId());
			values.put("DateToClose", date);
			values.put("Responsible", responsible);
			values.put("Selected", docs != null);
			values.put("TimeStart", new Timestamp(System.currentTimeMillis()));
			Boolean ok;
			String comment;
			Long dependance = (Long) rec.obtainAddFieldValue("Dependance");
			// A step whose dependency has no successful result for the date is recorded as failed
			// and not executed.
			if (dependance != null && !hasSucceeded(dependance, date)) {
				ok = false;
				comment = "Не выполнен успешно пункт " + ejbGloss.find(dependance, date).getVisibleValue();
			} else {
				try {
					comment = action.execute(date, docs);
					ok = true;
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "Ошибка в пункте закрытия дня " + action.obtainActionCode(), e);
					comment = String.valueOf(PbUtils.obtainCause(e).getMessage());
					ok = false;
				}
			}
			values.put("Successfull", ok);
			values.put("Comment", comment);
			values.put("TimeFinish", new Timestamp(System.currentTimeMillis()));
			// Every step gets a result document, including those skipped for their dependency;
			// each is created and moved to state CREATED.
			ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(RESULT_TYPE, null, values), "CREATED", null);
			if (ok)
				succeeded++;
		}
		return succeeded;
	}

	/**
	 * Counts results that are not DELETED and that record a success of this action for this date.
	 */
	private boolean hasSucceeded(Long actionId, java.sql.Date date) {
		return ejbDoc.find(RESULT_TYPE).where().state().ne("DELETED").and().field("Action").eq(actionId).and()
				.field("DateToClose").eq(date).and().field("Successfull").eq(true).count() > 0;
	}
}
