/*
 * Unchecked exception in the PbAbstractRuntimeException family; each constructor hands its
 * arguments unchanged to the matching base constructor.
 */
package ru.welvatec.exception;

/**
 * Ошибка логики приложения.
 */
public class ABSInteractionException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ABSInteractionException() {
		super();
	}

	public ABSInteractionException(String message) {
		super(message);
	}

	public ABSInteractionException(String message, Throwable cause) {
		super(message, cause);
	}

	public ABSInteractionException(Throwable cause) {
		super(cause);
	}

	/**
	 * The base class formats only when arguments are given. For example, ("no %s", "X") gives "no
	 * X".
	 */
	public ABSInteractionException(String format, Object... args) {
		super(format, args);
	}
}
