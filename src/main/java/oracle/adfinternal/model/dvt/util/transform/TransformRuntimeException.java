/*
 * Unchecked wrapper that lets TransformException cross methods that cannot throw it, such as
 * RowsetCollection's Collection and Iterator methods.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.dss.util.BIBaseRuntimeException;
import oracle.dss.util.BIException;
import oracle.javatools.annotations.Concealed;

@Concealed
public class TransformRuntimeException extends BIBaseRuntimeException
{

  private static final long serialVersionUID = 1L;

  public TransformRuntimeException( String s, Throwable e )
  {
    super( s, e );
  }

  public TransformRuntimeException( BIException e )
  {
    // Keeps the BIException as cause and reuses its message.
    this( e.getMessage(), e );
  }

}
