// Stand-in for Oracle ADF controller (not served by any registry): logging helpers of the controller.
package oracle.adfinternal.controller.util;

import oracle.adf.share.logging.ADFLogger;

public final class LogUtils
{
  private LogUtils()
  {
  }

  public static ADFLogger createADFLogger(Class<?> clazz)
  {
    return ControllerLogger.createADFLogger(clazz);
  }

  /** A timer for the event, reported to the logger. */
  public static TimedEvent createTimedEvent(TimedEventKey key, ADFLogger logger)
  {
    return new TimedEvent(key, logger);
  }
}
