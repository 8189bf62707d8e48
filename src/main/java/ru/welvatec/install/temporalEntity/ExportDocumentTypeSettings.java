/*
 * Holds the export choice for one document type. The code and the visible value are fixed at
 * construction. The export flag starts as true and is the only state that can change.
 * ExportDataSettings keeps these objects in a map keyed by code.
 */
package ru.welvatec.install.temporalEntity;

import java.io.Serializable;

/**
 * Whether a document type is exported.
 */
public class ExportDocumentTypeSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String docTypeCode;
	private final String docTypeVisibleValue;
	/**
	 * The setter stores the value as given, so null can replace this default.
	 */
	private Boolean export = true;

	public ExportDocumentTypeSettings(String docTypeCode, String docTypeVisibleValue) {
		this.docTypeCode = docTypeCode;
		this.docTypeVisibleValue = docTypeVisibleValue;
	}

	public String getDocTypeCode() {
		return docTypeCode;
	}

	public String getDocTypeVisibleValue() {
		return docTypeVisibleValue;
	}

	public Boolean getExport() {
		return export;
	}

	public void setExport(Boolean export) {
		this.export = export;
	}
}
