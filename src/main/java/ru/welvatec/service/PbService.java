package ru.welvatec.service;

import javax.ejb.Local;

import java.util.List;

import javax.ejb.TimerService;

import ru.welvatec.entity.Glossary;
import ru.welvatec.timer.PbTimerTask;

/**
 * Service functions of the application: input masks of document series and numbers, server
 * folders, caches, the timer settings (glossary Timers).
 */
@Local
public interface PbService {

	/**
	 * The input mask of a series or number pattern of glossary DocType: N (or 9, #) a digit, A (or Б,
	 * L) a letter, X (or *) a letter or digit, other characters as they are.
	 */
	String convertDocSeriesNumberPatternToInputMask(String pattern);

	/** The folder of the general option (PATH_XSL...), with a trailing separator. */
	String obtainFolderPath(String optionCode);

	/** Forgets the glossary reads and the server modes read. */
	void clearCache();

	/** The timer's record in glossary Timers; null when there is none. */
	Glossary findTimerRec(String timerCode);

	/** True when the timer's field 00_active is set. */
	Boolean isTimerActive(Glossary timerRec);

	/** The timers whose implementations have started, by their registration. */
	List<PbTimerTask> obtainTimerList();

	/**
	 * Schedules the timer service by the timer's record: fields 01_year, 02_month, 03_dayOfMonth,
	 * 04_dayOfWeek, 05_hour, 06_minute, 07_second as in a calendar schedule (an empty field is
	 * "*", seconds "0"); the timers the service had are cancelled first.
	 */
	void createTimer(Glossary timerRec, TimerService timerService);
}
