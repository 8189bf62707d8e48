/*
 * Unchecked exception for business rule violations. Each constructor forwards to the matching base
 * constructor, so the message rules are the base class's.
 */
package ru.welvatec.exception;

/**
 * Нарушение правил бизнес-логики.
 */
public class BusinessLogicException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessLogicException() {
		super();
	}

	public BusinessLogicException(String message) {
		super(message);
	}

	/**
	 * Chosen over the format constructor whenever the second argument is a Throwable, so the
	 * message is kept as given.
	 */
	public BusinessLogicException(String message, Throwable cause) {
		super(message, cause);
	}

	public BusinessLogicException(Throwable cause) {
		super(cause);
	}

	public BusinessLogicException(String format, Object... args) {
		super(format, args);
	}
}
