package ru.welvatec.kbk;

import java.io.File;

import javax.ejb.Local;

/**
 * The budget classification codes (glossary KBK: a record a code, its visible value the name).
 */
@Local
public interface KbkController {

	/** Loads the text files of the folder (by name): lines "code;name" (codes of 20 digits; other lines skipped). */
	void update(File dir);
}
