// Stand-in for Oracle ADF share's performance sensor table (not served by any registry).
package oracle.adf.share.logging.internal.perf;

/**
 * The performance sensors of the applications. This stand-in creates no sensors, so an application has
 * none to drop when it is undeployed.
 */
public class SensorTable
{
  /** Drops the sensors created by the application of the class loader; this stand-in creates none. */
  public static void cleanupSensors(ClassLoader applicationLoader)
  {
  }
}
