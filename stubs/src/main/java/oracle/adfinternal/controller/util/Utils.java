// Stand-in for Oracle ADF controller (not served by any registry): helpers of the controller.
package oracle.adfinternal.controller.util;

import java.util.logging.Level;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.logging.ADFLogger;

public final class Utils
{
  private Utils()
  {
  }

  /** An error of the activity's logic, logged, for the caller to throw. */
  public static ControllerException createAndLogActivityLogicException(ExceptionKey key, Throwable cause)
  {
    ControllerException e = new ControllerException(key, cause);
    _LOG.log(Level.SEVERE, e.getMessage(), e);
    return e;
  }

  /** Logs, at FINEST, the method that called this one. */
  public static void logMethodInvoke(ADFLogger logger)
  {
    if (logger.isFinest())
    {
      StackTraceElement caller = new Throwable().getStackTrace()[1];
      logger.finest(caller.getClassName() + "." + caller.getMethodName());
    }
  }

  private static final ADFLogger _LOG = ControllerLogger.createADFLogger(Utils.class);
}
