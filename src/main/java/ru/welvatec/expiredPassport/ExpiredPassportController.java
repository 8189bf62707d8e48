package ru.welvatec.expiredPassport;

import java.io.File;

import javax.ejb.Local;

@Local
public interface ExpiredPassportController {

	/** True when the passport (its series and number, compared by digits) is in the list of invalid passports. */
	Boolean isExpired(String series, String number);

	/**
	 * Replaces the list of invalid passports by the file's (in the background): a text file (or a zip
	 * holding one) of lines "series,number" (a first line of titles is skipped).
	 */
	void update(File file);

	/** Fetches the file from the address of general option ExpiredPassportsUrl and loads it (in the background). */
	void update();

	/** Stops the running update after the part being written. */
	void interruptUpdate();

	/** True while an update runs. */
	Boolean obtainIsUpdateRunning();
}
