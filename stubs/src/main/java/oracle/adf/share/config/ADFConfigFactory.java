// Stand-in for Oracle ADF share's configuration factory (not served by any registry).
package oracle.adf.share.config;

/**
 * Entry point of the ADF configuration of an application. This stand-in loads no configuration per
 * application class loader, so an application's state needs no cleaning when it is undeployed.
 */
public class ADFConfigFactory
{
  /** Drops the configuration kept for the application of the class loader; this stand-in keeps none. */
  public static void cleanUpApplicationState(ClassLoader applicationLoader)
  {
  }
}
