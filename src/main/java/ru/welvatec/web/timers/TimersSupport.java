package ru.welvatec.web.timers;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * The timers for the screens: their records in glossary Timers, their runs (TimerStatus
 * documents: TimerRec, StartUserId, DateStart, DateEnd, Result from glossary TimerStatusResult -
 * empty while running -, Info) and their start by hand.
 */
@Local
public interface TimersSupport {

	/** The records of glossary Timers at the date. */
	List<Glossary> findAllTimers(Date date);

	/** The last run of each timer that has run, by the id of its record. */
	Map<Long, PbDocument> findAllLastTimerStatusDocs();

	/** True when the timer's implementation has started. */
	boolean isTimerImplAvailable(String code);

	/**
	 * Starts a run of the timer, carried out in the background. True when the timer is running
	 * already (nothing is started then).
	 */
	Boolean runTimerTask(String code);

	/** Records the start of a run of the timer; null when the timer is running already. */
	Long startRun(String code);

	/** Carries out the run recorded in the status document (in the background). */
	void executeTimerTask(String code, Long statusDocId);

	/** Ends the runs of the timer that have no result as interrupted. */
	void interruptUnfinishedRuns(String code);
}
