// Stand-in for Oracle ADF controller (not served by any registry): the controller's loggers.
package oracle.adfinternal.controller.util;

import oracle.adf.share.logging.ADFLogger;

public final class ControllerLogger
{
  private ControllerLogger()
  {
  }

  public static ADFLogger createADFLogger(Class<?> clazz)
  {
    return ADFLogger.createADFLogger(clazz);
  }
}
