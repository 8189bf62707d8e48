// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.util;

public final class FacesConfigUtil
{
  private FacesConfigUtil()
  {
  }

  /** A faces-config version such as "2.0" as (major &lt;&lt; 8 | minor), 0x200 for 2.0; 0 when unknown. */
  public static int getJSFVersion(Object version)
  {
    if (version == null)
      return 0;
    String[] parts = version.toString().trim().split("\\.");
    try
    {
      int major = Integer.parseInt(parts[0]);
      int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
      return major << 8 | minor;
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }
}
