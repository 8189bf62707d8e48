package oracle.dss.util.transform;

import oracle.dss.util.BIBaseRuntimeException;
import oracle.dss.util.BIException;
import oracle.javatools.annotations.Concealed;

/**
 * <code>TransformRuntimeException</code> should be thrown when
 * part of the transform package impl encounters a problem that
 * cannot practically be handled by a TransformException.
 */
@Deprecated
@Concealed
public class TransformRuntimeException extends BIBaseRuntimeException
{
	/**
	 * Unchecked, so checked transform errors can pass through Collection and Iterator methods.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new <code>TransformRuntimeException</code> instance.
	 * @param s determines the exception message.
	 */
	public TransformRuntimeException(String s, Throwable e)
	{
		super(s, e);
	}
	
	/**
	 * Uses the cause's message as its own.
	 */
	public TransformRuntimeException(BIException e)
	{
		this(e.getMessage(), e);
	}
}
