package ru.welvatec.install.temporalEntity;

import java.io.File;
import java.io.Serializable;

/**
 * A document type file found for import and how it is to be loaded: whether fields, states and
 * access rights missing in the file are removed (the flags come from the file and may be changed).
 */
public class DocumentTypeForImport implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String docTypeCode;
	private final String docTypeVisibleValue;
	private final File file;
	private Boolean importFlag = true;
	private Boolean removeMissingFields = false;
	private Boolean removeMissingStates = false;
	private Boolean removeMissingAccess = false;

	public DocumentTypeForImport(String docTypeCode, String docTypeVisibleValue, File file) {
		this.docTypeCode = docTypeCode;
		this.docTypeVisibleValue = docTypeVisibleValue;
		this.file = file;
	}

	public String getDocTypeCode() {
		return docTypeCode;
	}

	public String getDocTypeVisibleValue() {
		return docTypeVisibleValue;
	}

	public File getFile() {
		return file;
	}

	public Boolean getImport() {
		return importFlag;
	}

	public void setImport(Boolean importFlag) {
		this.importFlag = Boolean.TRUE.equals(importFlag);
	}

	public Boolean getRemoveMissingFields() {
		return removeMissingFields;
	}

	public void setRemoveMissingFields(Boolean removeMissingFields) {
		this.removeMissingFields = Boolean.TRUE.equals(removeMissingFields);
	}

	public Boolean getRemoveMissingStates() {
		return removeMissingStates;
	}

	public void setRemoveMissingStates(Boolean removeMissingStates) {
		this.removeMissingStates = Boolean.TRUE.equals(removeMissingStates);
	}

	public Boolean getRemoveMissingAccess() {
		return removeMissingAccess;
	}

	public void setRemoveMissingAccess(Boolean removeMissingAccess) {
		this.removeMissingAccess = Boolean.TRUE.equals(removeMissingAccess);
	}
}
