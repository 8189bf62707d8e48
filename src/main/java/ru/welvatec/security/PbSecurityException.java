package ru.welvatec.security;

import ru.welvatec.exception.PbAbstractRuntimeException;

/**
 * Failure of a security operation: encryption, decryption, password or access checks.
 */
public class PbSecurityException extends PbAbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public PbSecurityException(String message) {
		super(message);
	}

	public PbSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The first PbSecurityException in the cause chain; null when there is none.
	 */
	public static PbSecurityException extractSecurityException(Throwable ex) {
		for (Throwable t = ex; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof PbSecurityException)
				return (PbSecurityException) t;
		}
		return null;
	}

	/**
	 * The message followed by the messages of the causes.
	 */
	public String buildFullMessage() {
		StringBuilder sb = new StringBuilder(String.valueOf(getMessage()));
		for (Throwable t = getCause(); t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t.getMessage() != null)
				sb.append(": ").append(t.getMessage());
		}
		return sb.toString();
	}
}
