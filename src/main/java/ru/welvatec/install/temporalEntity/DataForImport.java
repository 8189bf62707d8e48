package ru.welvatec.install.temporalEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The glossaries and document types found in the files of an import folder, by code.
 */
public class DataForImport implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, DictionaryForImport> dictsForImport = new LinkedHashMap<String, DictionaryForImport>();
	private final Map<String, DocumentTypeForImport> docTypesForImport = new LinkedHashMap<String, DocumentTypeForImport>();

	public Map<String, DictionaryForImport> getDictsForImport() {
		return dictsForImport;
	}

	public Map<String, DocumentTypeForImport> getDocTypesForImport() {
		return docTypesForImport;
	}
}
