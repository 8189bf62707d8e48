// Stand-in for Oracle ADF share's GlassFish platform support (not served by any registry).
package oracle.adf.share.platform.glassfish;

/**
 * ADF's view of the GlassFish host: the name of the application that the current thread works for.
 */
public class GlassFishAdfServerPlatformSupport
{
  /** Makes the current thread work for the named application; null ends the override. */
  public static void setApplicationNameOverride(String applicationName)
  {
    if (applicationName == null)
      _APPLICATION_NAME.remove();
    else
      _APPLICATION_NAME.set(applicationName);
  }

  private static final ThreadLocal<String> _APPLICATION_NAME = new ThreadLocal<String>();
}
