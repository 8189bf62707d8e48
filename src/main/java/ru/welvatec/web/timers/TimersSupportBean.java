/*
 * Lists the timers and their last runs, and starts a timer by hand. A manual start makes its calls
 * through the bean's own business object. First, startRun stores a TimerStatus document in its own
 * transaction, unless a run of that timer has no Result yet. Then executeTimerTask runs the
 * timer's implementation in the background, and finishRun writes DateEnd, Result and Info. A run
 * whose Result stays null counts as running until interruptUnfinishedRuns marks it interrupted.
 */
package ru.welvatec.web.timers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.TimerAbstract;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.timer.PbTimerTask;
import ru.welvatec.timer.PbTimerTaskStorage;

@Stateless(name = "TimersSupport")
public class TimersSupportBean implements TimersSupport {

	private static final Logger logger = Logger.getLogger(TimersSupportBean.class.getName());

	static final String TIMERS_DICT = "Timers";
	static final String STATUS_TYPE = "TimerStatus";
	static final String RESULT_DICT = "TimerStatusResult";

	/**
	 * Static, so all instances of the bean in this JVM share it, and two manual starts there
	 * cannot both pass the running check at once.
	 */
	private static final Object START_LOCK = new Object();

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Resource
	private SessionContext sessionContext;

	private TimersSupport self() {
		// Calls through the container's business object so that the transaction and asynchronous
		// annotations take effect; without a context it falls back to this, where they do not.
		return sessionContext == null ? this : sessionContext.getBusinessObject(TimersSupport.class);
	}

	@Override
	public List<Glossary> findAllTimers(Date date) {
		return ejbGloss.findAll(TIMERS_DICT, date);
	}

	@Override
	public Map<Long, PbDocument> findAllLastTimerStatusDocs() {
		Map<Long, PbDocument> ret = new HashMap<Long, PbDocument>();
		// the documents come in the order they were made, so the last one of a timer wins
		for (PbDocument doc : ejbDoc.find(STATUS_TYPE).where().state().ne("DELETED").readAllFields().getAll()) {
			// Keyed by the TimerRec id; a later document of the same timer replaces an earlier
			// one.
			ret.put((Long) doc.obtainFieldValue("TimerRec"), doc);
		}
		return ret;
	}

	@Override
	public boolean isTimerImplAvailable(String code) {
		// Looks only at the in-memory task storage; no glossary record is read.
		return PbTimerTaskStorage.getInstance().findByCode(code) != null;
	}

	private PbDocument findRunning(Long timerRecId) {
		// Takes the last status document of the timer that is not deleted and has no Result; null
		// when there is none.
		return ejbDoc.find(STATUS_TYPE).where().state().ne("DELETED").and().field("TimerRec").eq(timerRecId).and()
				.field("Result").isNull().readAllFields().getLast();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Boolean runTimerTask(String code) {
		// An unavailable implementation is refused before any status document is made.
		if (!isTimerImplAvailable(code))
			throw new BusinessLogicException("Реализация таймера %s недоступна", code);
		// the status document is stored (committed) before the run starts in the background
		Long statusDocId;
		synchronized (START_LOCK) {
			statusDocId = self().startRun(code);
		}
		if (statusDocId == null)
			return true;
		self().executeTimerTask(code, statusDocId);
		return false;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Long startRun(String code) {
		// Runs in a new transaction, so the check and the insert are committed together before
		// runTimerTask goes on.
		Glossary timerRec = ejbGloss.find(TIMERS_DICT, code);
		if (findRunning(timerRec.getId()) != null)
			return null;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("TimerRec", timerRec.getId());
		values.put("StartUserId", ejbMainSingleton.obtainCurrentUserId());
		values.put("DateStart", PbSystemData.getServerTime());
		return ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(STATUS_TYPE, null, values), "CREATED", null).getId();
	}

	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void executeTimerTask(String code, Long statusDocId) {
		PbTimerTask task = PbTimerTaskStorage.getInstance().findByCode(code);
		String result;
		String info;
		try {
			// Info is the text the implementation returns; on success the result code is ok.
			info = task.getImpl().doTimerWork();
			result = "ok";
		} catch (RuntimeException e) {
			logger.log(Level.SEVERE, "Ошибка при выполнении таймера " + code, e);
			info = String.valueOf(PbUtils.obtainCause(e).getMessage());
			result = "error";
			stopOnError(code, task.getImpl());
		}
		// Reached both after success and after a caught error.
		finishRun(statusDocId, result, info);
	}

	/** A timer whose record does not say otherwise (11_no_error_stop) is stopped by an error. */
	private void stopOnError(String code, TimerAbstract impl) {
		Glossary timerRec = ejbGloss.find(TIMERS_DICT, code);
		// A record with 11_no_error_stop set to true keeps its timers running and its active flag
		// unchanged.
		if (Boolean.TRUE.equals(timerRec.obtainAddFieldValue("11_no_error_stop")))
			return;
		TimerService timerService = impl.obtainTimerService();
		// Every timer of the implementation's TimerService is cancelled; an implementation without
		// a service skips this step.
		if (timerService != null)
			for (Timer timer : timerService.getTimers())
				timer.cancel();
		// The record is edited only when 00_active is true, so an inactive timer's record is not
		// rewritten.
		if (Boolean.TRUE.equals(timerRec.obtainAddFieldValue("00_active"))) {
			ejbGloss.putAddFieldValue(timerRec, "00_active", false);
			ejbGloss.edit(timerRec, PbSystemData.getServerDate());
		}
	}

	private void finishRun(Long statusDocId, String resultCode, String info) {
		// Read without an access check, then saved through moveStateAutomat in its current state.
		PbDocument status = ejbDoc.findNoAccessCheck(statusDocId, null);
		ejbDoc.putFieldValue(status, "DateEnd", PbSystemData.getServerTime());
		ejbDoc.putFieldValue(status, "Result", ejbGloss.find(RESULT_DICT, resultCode).getId());
		ejbDoc.putFieldValue(status, "Info", info);
		ejbWorkFlow.moveStateAutomat(status, status.getState().getCode(), null);
	}

	@Override
	public void interruptUnfinishedRuns(String code) {
		Glossary timerRec = ejbGloss.findOrNull(TIMERS_DICT, code);
		// An unknown timer code does nothing.
		if (timerRec == null)
			return;
		// Every run of this timer still without a Result is closed with the interrupted result and
		// the current time as DateEnd.
		for (PbDocument status : ejbDoc.find(STATUS_TYPE).where().state().ne("DELETED").and().field("TimerRec")
				.eq(timerRec.getId()).and().field("Result").isNull().readAllFields().getAll()) {
			ejbDoc.putFieldValue(status, "DateEnd", PbSystemData.getServerTime());
			ejbDoc.putFieldValue(status, "Result", ejbGloss.find(RESULT_DICT, "interrupted").getId());
			ejbWorkFlow.moveStateAutomat(status, status.getState().getCode(), null);
		}
	}
}
