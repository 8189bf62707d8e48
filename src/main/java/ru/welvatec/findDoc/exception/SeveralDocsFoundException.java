package ru.welvatec.findDoc.exception;

import ru.welvatec.exception.PbAbstractRuntimeException;

/**
 * A search that must find at most one document found several.
 */
public class SeveralDocsFoundException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public SeveralDocsFoundException(String message) {
		super(message);
	}
}
