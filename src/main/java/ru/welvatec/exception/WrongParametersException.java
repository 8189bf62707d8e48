/*
 * Unchecked exception for wrong call parameters. The constructors forward to
 * PbAbstractRuntimeException without adding behaviour.
 */
package ru.welvatec.exception;

/**
 * Неверные параметры вызова.
 */
public class WrongParametersException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public WrongParametersException() {
		super();
	}

	public WrongParametersException(String message) {
		super(message);
	}

	public WrongParametersException(String message, Throwable cause) {
		super(message, cause);
	}

	public WrongParametersException(Throwable cause) {
		super(cause);
	}

	/**
	 * String.format runs only with arguments, e.g. ("bad %s", "x") gives "bad x".
	 */
	public WrongParametersException(String format, Object... args) {
		super(format, args);
	}
}
