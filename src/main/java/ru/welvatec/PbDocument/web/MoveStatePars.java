package ru.welvatec.PbDocument.web;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;

/**
 * One move of a batch: the document, the state to move it to and the parameter for the type's
 * logic.
 */
public class MoveStatePars implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final String stateCode;
	private final Object additionalParameter;

	public MoveStatePars(PbDocument doc, String stateCode) {
		this(doc, stateCode, null);
	}

	public MoveStatePars(PbDocument doc, String stateCode, Object additionalParameter) {
		this.doc = doc;
		this.stateCode = stateCode;
		this.additionalParameter = additionalParameter;
	}

	public PbDocument getDoc() {
		return doc;
	}

	public String getStateCode() {
		return stateCode;
	}

	public Object getAdditionalParameter() {
		return additionalParameter;
	}
}
