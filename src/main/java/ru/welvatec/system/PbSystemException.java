package ru.welvatec.system;

import ru.welvatec.exception.PbAbstractRuntimeException;

/**
 * Failure of the application's system layer: licence, server security bridge, system settings.
 */
public class PbSystemException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public PbSystemException(String message) {
		super(message);
	}

	public PbSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public PbSystemException(Throwable cause) {
		super(cause);
	}
}
