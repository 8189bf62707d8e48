/*
 * Unchecked exception of the PbAbstractRuntimeException family, forwarding each constructor
 * unchanged.
 */
package ru.welvatec.exception;

/**
 * Ошибка логики приложения.
 */
public class LogicException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public LogicException() {
		super();
	}

	public LogicException(String message) {
		super(message);
	}

	public LogicException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message comes from the cause, as RuntimeException does.
	 */
	public LogicException(Throwable cause) {
		super(cause);
	}

	public LogicException(String format, Object... args) {
		super(format, args);
	}
}
