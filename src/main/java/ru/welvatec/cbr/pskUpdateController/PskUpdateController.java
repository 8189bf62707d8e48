package ru.welvatec.cbr.pskUpdateController;

import java.io.File;

import javax.ejb.Local;

/**
 * The average market values of the full cost of consumer loans (PSK) the Bank of Russia publishes
 * (glossary PSK: a record a category of loans).
 */
@Local
public interface PskUpdateController {

	/**
	 * Loads the file: a text file of lines "category code;name;average value;limit value" (values in
	 * percent; lines whose third part is not a number are skipped), valid from the server date.
	 */
	void update(File file);
}
