package ru.welvatec.install.temporalEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an export writes and where: the folders of the glossary files and of the document type
 * files, and the settings of each glossary and type by code.
 */
public class ExportDataSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pathDicts;
	private String pathDocTypes;
	private final Map<String, ExportDictionarySettings> dictsSettings = new LinkedHashMap<String, ExportDictionarySettings>();
	private final Map<String, ExportDocumentTypeSettings> docsSettings = new LinkedHashMap<String, ExportDocumentTypeSettings>();

	public String getPathDicts() {
		return pathDicts;
	}

	public void setPathDicts(String pathDicts) {
		this.pathDicts = pathDicts;
	}

	public String getPathDocTypes() {
		return pathDocTypes;
	}

	public void setPathDocTypes(String pathDocTypes) {
		this.pathDocTypes = pathDocTypes;
	}

	public Map<String, ExportDictionarySettings> getDictsSettings() {
		return dictsSettings;
	}

	public Map<String, ExportDocumentTypeSettings> getDocsSettings() {
		return docsSettings;
	}
}
