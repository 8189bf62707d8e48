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

	/** The version of the main database schema (PbMainDAO) the database is at; null when not noted. */
	Integer obtainVersionDAO();

	/** The version of the multimedia schema (MultiMediaDAO); null when not noted. */
	Integer obtainVersionMultimediaDAO();

	/** The version of the reports schema; null when not noted. */
	Integer obtainVersionReportsDAO();

	/** The version of the log schema (LogDAO); null when not noted. */
	Integer obtainVersionLogDAO();

	/** The version of the external data (loaded dictionaries); null when not noted. */
	Integer obtainVersionExternalData();

	/** The version of the main database schema this build needs. */
	Integer obtainRequiredVersionDAO();

	Integer obtainRequiredVersionMultimediaDAO();

	Integer obtainRequiredVersionReportsDAO();

	Integer obtainRequiredVersionLogDAO();

	Integer obtainRequiredVersionExternalData();

	/** Notes the versions this build needs as those the database is at. */
	void storeRequiredVersions();

	/**
	 * Loads the countries of the DBF file (the countries' classifier: fields KOD, NAME and FULLNAME)
	 * into the glossary: a record a country, by its numeric code; a country not found by code but by
	 * name keeps its record, and the pair (code in the file, code of the record) goes into
	 * newAndOldCodesEquivalency. Only the codes given (all when null); the glossary is created (named
	 * dictName) when createList and it is absent. As of the date.
	 */
	void importCountriesOfTheWorld(String path, String dictCode, java.util.Set<String> onlyCodes, boolean createList,
			java.util.Map<String, String> newAndOldCodesEquivalency, String dictName, java.util.Date date);

	/**
	 * Writes DocRelated.xml into the folder of general option PATH_XSD: every document type with its
	 * parent types and fields (code, type, the glossary or document type a field refers to), the
	 * description of the documents' XML for writing transformations.
	 */
	void generateDocRelatedXml();

	/** The client of the passport reading service at the address of setting ExternalService.passportReader.url. */
	PassportReaderClient obtainPassportReaderClient();
}
