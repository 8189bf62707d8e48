package ru.welvatec.preloan;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.install.Script;

/**
 * The scripts of the application's update: which there are, which have not run yet, running them;
 * writing the install files of the dictionaries and document types; the dictionaries kept in step
 * with the core banking system.
 */
@Local
public interface InstallLibrary {

	/** Every script of the application (new instances). */
	List<Script> obtainAllScripts();

	/** The scripts that have not run yet. */
	List<Script> obtainOnlyNewScripts();

	/** The required scripts that have not run yet. */
	List<Script> obtainOnlyNewRequiredScripts();

	/**
	 * Runs the scripts in turn and notes each as run (with the date and the user); when no required
	 * script is left to run, the database is noted as at the versions this build needs.
	 */
	void doUpdate(List<Script> scripts);

	/**
	 * Writes the install files of every glossary (with its history) and every document type into the
	 * folders Dictionaries and DocumentTypes of the folder of general option PATH_INSTALL.
	 */
	void doGenerateScript();

	/**
	 * Brings the glossaries named in general option ABSSyncDicts (codes separated by commas) in step
	 * with the core banking system's dictionaries of the same codes: new codes are added, names changed.
	 */
	void syncDictsWithAbs();
}
