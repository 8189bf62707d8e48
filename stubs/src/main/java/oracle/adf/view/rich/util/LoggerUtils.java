// Stand-in for Oracle ADF Faces (not served by any registry): creates the loggers of the ADF Faces classes.
package oracle.adf.view.rich.util;

import oracle.adf.share.logging.ADFLogger;

public final class LoggerUtils
{
  private LoggerUtils()
  {
  }

  public static ADFLogger createADFLogger(Class<?> type)
  {
    return ADFLogger.createADFLogger(type);
  }
}
