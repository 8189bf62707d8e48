package ru.welvatec.cbr;

import java.io.File;

import javax.ejb.Local;

/**
 * The directory of banks (glossary BankList, a record a BIC) from the Bank of Russia's BIC directory
 * (electronic message ED807).
 */
@Local
public interface BankSeekController {

	/** Loads the newest ED807 file of the folder (an XML file, or a zip holding one). */
	void importED807(File dir);

	/** Fetches the ED807 file from the address of general option BankSeekUrl and loads it. */
	void importED807();
}
