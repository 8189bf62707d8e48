package ru.welvatec.install;

import java.io.File;
import java.util.concurrent.Future;

import javax.ejb.Local;

import ru.welvatec.general.UpdateModel;
import ru.welvatec.install.temporalEntity.DataForImport;
import ru.welvatec.install.temporalEntity.ExportDataSettings;

/**
 * Transfer of glossaries and document types between installations as XML files: a file a glossary
 * (its fields, records with their values and the roles of the records) in folder Dictionaries, a
 * file a document type (its fields, states and access rights) in folder DocumentTypes. References to
 * other records and glossaries are written by code, so that they are found again in the other
 * installation.
 */
@Local
public interface XmlDataTransfer {

	/** Reads the files of the folder's Dictionaries and DocumentTypes folders (in the background). */
	Future<DataForImport> scanDirectory(File dir, UpdateModel updateModel);

	/** Loads the chosen glossaries, then the chosen document types (in the background). */
	Future<Object> importData(DataForImport data, UpdateModel updateModel);

	/** Writes the files of the glossaries and document types chosen in the settings. */
	void exportData(ExportDataSettings settings);
}
