package ru.welvatec.exception;

/**
 * Base of the application's runtime exceptions. Messages may be given as a format with arguments.
 */
public abstract class PbAbstractRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	protected PbAbstractRuntimeException() {
		super();
	}

	protected PbAbstractRuntimeException(String message) {
		super(message);
	}

	protected PbAbstractRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected PbAbstractRuntimeException(Throwable cause) {
		super(cause);
	}

	protected PbAbstractRuntimeException(String format, Object... args) {
		super(args == null || args.length == 0 ? format : String.format(format, args));
	}

	/**
	 * The deepest cause of the chain: the exception that carries the original message.
	 */
	public static Throwable obtainCause(Throwable ex) {
		Throwable cause = ex;
		while (cause != null && cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		return cause;
	}
}
