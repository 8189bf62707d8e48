/*
 * Unchecked exception raised when an item with the same code exists. All five constructors forward
 * unchanged to the base class.
 */
package ru.welvatec.exception;

/**
 * Элемент с таким кодом уже существует.
 */
public class ItemAlreadyExistException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ItemAlreadyExistException() {
		super();
	}

	/**
	 * A single String picks this constructor rather than the format one, so any % stays untouched.
	 */
	public ItemAlreadyExistException(String message) {
		super(message);
	}

	public ItemAlreadyExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public ItemAlreadyExistException(Throwable cause) {
		super(cause);
	}

	public ItemAlreadyExistException(String format, Object... args) {
		super(format, args);
	}
}
