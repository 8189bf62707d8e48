/*
 * Unchecked exception for a value already set for a later date. Each constructor passes straight
 * through to the base class.
 */
package ru.welvatec.exception;

/**
 * Значение уже задано на более позднюю дату.
 */
public class ValueInFutureExistException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ValueInFutureExistException() {
		super();
	}

	public ValueInFutureExistException(String message) {
		super(message);
	}

	public ValueInFutureExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValueInFutureExistException(Throwable cause) {
		super(cause);
	}

	/**
	 * With no extra arguments the format text is used unchanged, so a lone % is not an error.
	 */
	public ValueInFutureExistException(String format, Object... args) {
		super(format, args);
	}
}
