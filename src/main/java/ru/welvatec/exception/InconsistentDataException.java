/*
 * Unchecked exception for data that contradicts itself. It adds nothing to
 * PbAbstractRuntimeException and only passes constructor arguments through.
 */
package ru.welvatec.exception;

/**
 * Данные в базе противоречат друг другу.
 */
public class InconsistentDataException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public InconsistentDataException() {
		super();
	}

	public InconsistentDataException(String message) {
		super(message);
	}

	public InconsistentDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public InconsistentDataException(Throwable cause) {
		super(cause);
	}

	/**
	 * With an empty argument list the format is the message as written; otherwise String.format
	 * applies it.
	 */
	public InconsistentDataException(String format, Object... args) {
		super(format, args);
	}
}
