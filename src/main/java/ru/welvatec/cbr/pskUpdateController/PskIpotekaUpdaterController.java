package ru.welvatec.cbr.pskUpdateController;

import java.io.File;

import javax.ejb.Local;

/**
 * The average market values of the full cost of mortgage loans (glossary PSKIpoteka: a record a
 * category of loans), from files of the same form as those of PskUpdateController.
 */
@Local
public interface PskIpotekaUpdaterController {

	/** Loads the text files of the folder (by name). */
	void update(File dir);

	/** Fetches the file from the address of general option PskIpotekaUrl and loads it. */
	void update();
}
