// Stand-in for JDeveloper's ide JarUtil (not served by any registry): jar: URL helpers.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class JarUtil
{
  private JarUtil()
  {
  }

  public static boolean isJarURL(URL url)
  {
    return url != null && "jar".equals(url.getProtocol());
  }

  /** The URL of the archive itself, e.g. file:/lib/a.jar for jar:file:/lib/a.jar!/META-INF/a.tld. */
  public static URL getJarFileURL(URL jarUrl)
  {
    if (!isJarURL(jarUrl))
      return null;
    String spec = jarUrl.toExternalForm().substring("jar:".length());
    int sep = spec.indexOf("!/");
    if (sep != -1)
      spec = spec.substring(0, sep);
    try
    {
      return new URL(spec);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  /** The entry path inside the archive, without a leading slash ("" for the root). */
  static String getJarEntry(URL jarUrl)
  {
    String spec = jarUrl.toExternalForm();
    int sep = spec.indexOf("!/");
    return sep == -1 ? "" : spec.substring(sep + 2);
  }
}
