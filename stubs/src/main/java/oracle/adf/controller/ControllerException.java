// Stand-in for Oracle ADF controller (not served by any registry): the controller's runtime error.
package oracle.adf.controller;

import oracle.adf.controller.resource.ExceptionKey;

/**
 * An error of the controller, from an {@link ExceptionKey} or a cause.
 */
public class ControllerException extends RuntimeException
{
  public ControllerException(Throwable cause)
  {
    super(cause);
  }

  public ControllerException(ExceptionKey key)
  {
    super(key.getMessage());
  }

  public ControllerException(ExceptionKey key, Throwable cause)
  {
    super(key.getMessage(), cause);
  }

  private static final long serialVersionUID = 1L;
}
