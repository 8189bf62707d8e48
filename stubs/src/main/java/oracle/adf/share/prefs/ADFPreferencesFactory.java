// Stand-in for Oracle ADF share's preferences factory (not served by any registry).
package oracle.adf.share.prefs;

/**
 * Entry point of the ADF preferences of an application. This stand-in opens no preferences store per
 * application class loader, so an application's state needs no cleaning when it is undeployed.
 */
public class ADFPreferencesFactory
{
  /** Drops the preferences kept for the application of the class loader; this stand-in keeps none. */
  public static void cleanUpApplicationState(ClassLoader applicationLoader)
  {
  }
}
