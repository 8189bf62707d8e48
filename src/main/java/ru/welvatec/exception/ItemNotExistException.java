/*
 * Unchecked exception for a requested item that is not found; constructors simply pass their
 * arguments to the base class.
 */
package ru.welvatec.exception;

/**
 * Запрошенный элемент не найден.
 */
public class ItemNotExistException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ItemNotExistException() {
		super();
	}

	public ItemNotExistException(String message) {
		super(message);
	}

	public ItemNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public ItemNotExistException(Throwable cause) {
		super(cause);
	}

	/**
	 * Arguments fill the format through String.format, e.g. ("id %d", 5) gives "id 5".
	 */
	public ItemNotExistException(String format, Object... args) {
		super(format, args);
	}
}
