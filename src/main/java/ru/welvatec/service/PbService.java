package ru.welvatec.service;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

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
}
