package ru.welvatec.preloan.fsfm.cb550p.rejection;

import java.util.Map;

import javax.ejb.Local;

/**
 * The import of the files of refusals (764-P) from the folder of general option CB550pImportPath.
 */
@Local
public interface Cb550pRejectionController {

	/** importPath (the folder; null when not set) and fileLast (the last file imported; null when none), in a map that may be changed. */
	Map<String, Object> getSettings();

	/** How the last import since the start of the application went. */
	Cb550pLoaderFileRejection.StatusImport getStatusImport();

	/**
	 * Starts the import in the background: the folder's .xml files after the last one imported (by
	 * name), or all of them when all; a ConcurrentAccessException while an import runs.
	 */
	void import550p(boolean all);

	boolean isImportRunning();

	/** Asks the running import to stop after the file being imported. */
	void cancelImport550p();
}
