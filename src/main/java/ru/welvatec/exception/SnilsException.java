/*
 * Unchecked exception in the PbAbstractRuntimeException family; constructors forward their
 * arguments unchanged.
 */
package ru.welvatec.exception;

/**
 * Ошибка логики приложения.
 */
public class SnilsException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public SnilsException() {
		super();
	}

	public SnilsException(String message) {
		super(message);
	}

	public SnilsException(String message, Throwable cause) {
		super(message, cause);
	}

	public SnilsException(Throwable cause) {
		super(cause);
	}

	/**
	 * Formatted only when args are non-empty, e.g. ("%s!", "a") gives "a!".
	 */
	public SnilsException(String format, Object... args) {
		super(format, args);
	}
}
