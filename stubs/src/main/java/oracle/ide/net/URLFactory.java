// Stand-in for JDeveloper's ide URLFactory (not served by any registry): builds file:, jar: and relative URLs.
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory
{
  private URLFactory()
  {
  }

  public static URL newFileURL(String path)
  {
    try
    {
      return new File(path).toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(path, e);
    }
  }

  /** The URL of an entry inside the archive at jarFile. */
  public static URL newJarURL(URL jarFile, String entry)
  {
    String path = entry == null ? "" : entry;
    if (path.startsWith("/"))
      path = path.substring(1);
    return _url("jar:" + jarFile.toExternalForm() + "!/" + path);
  }

  /** The URL of relativePath resolved against the directory base. */
  public static URL newURL(URL base, String relativePath)
  {
    if (JarUtil.isJarURL(base))
    {
      String entry = JarUtil.getJarEntry(base);
      String path = relativePath.startsWith("/") ? relativePath.substring(1) : entry + relativePath;
      return newJarURL(JarUtil.getJarFileURL(base), path);
    }
    try
    {
      return new URL(base, relativePath);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  static URL _url(String spec)
  {
    try
    {
      return new URL(spec);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(spec, e);
    }
  }
}
