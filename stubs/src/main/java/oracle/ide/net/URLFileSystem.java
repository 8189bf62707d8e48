// Stand-in for JDeveloper's ide URLFileSystem (not served by any registry): file operations on file: and jar: URLs.
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Serves only file: URLs, through java.io.File, and jar: URLs, by scanning the archive's entries.
 * Any other protocol gets no listing (list gives null), is never a directory, and is read or
 * checked only by opening a URLConnection. This differs from JDeveloper's URLFileSystem, which
 * hands each protocol to a helper registered for it.
 */
public final class URLFileSystem
{
  private URLFileSystem()
  {
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    if (url == null)
      throw new IOException("No URL");
    URLConnection connection = url.openConnection();
    connection.setUseCaches(false);
    return connection.getInputStream();
  }

  /** The last-modified time in milliseconds, or 0 when it can't be read. */
  public static long lastModified(URL url)
  {
    File file = _file(url);
    if (file != null)
      return file.lastModified();
    try
    {
      URLConnection connection = url.openConnection();
      connection.setUseCaches(false);
      return connection.getLastModified();
    }
    catch (IOException e)
    {
      return 0L;
    }
  }

  public static boolean exists(URL url)
  {
    if (url == null)
      return false;
    File file = _file(url);
    if (file != null)
      return file.exists();
    try (InputStream in = openInputStream(url))
    {
      return true;
    }
    catch (IOException e)
    {
      return isDirectory(url);
    }
  }

  public static boolean isDirectory(URL url)
  {
    if (url == null)
      return false;
    File file = _file(url);
    if (file != null)
      return file.isDirectory();
    if (JarUtil.isJarURL(url))
    {
      String dir = _dirEntry(JarUtil.getJarEntry(url));
      File jar = _file(JarUtil.getJarFileURL(url));
      if (jar == null || !jar.isFile())
        return false;
      if (dir.isEmpty())
        return true;
      try (JarFile jarFile = new JarFile(jar))
      {
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements())
        {
          if (entries.nextElement().getName().startsWith(dir))
            return true;
        }
      }
      catch (IOException e)
      {
        return false;
      }
    }
    return false;
  }

  /** The direct children of a directory URL, or null when it is not a directory. */
  public static URL[] list(URL directory)
  {
    return list(directory, null);
  }

  public static URL[] list(URL directory, URLFilter filter)
  {
    List<URL> children = new ArrayList<URL>();
    File dir = _file(directory);
    if (dir != null)
    {
      File[] files = dir.listFiles();
      if (files == null)
        return null;
      for (File f : files)
        children.add(URLFactory.newFileURL(f.getPath()));
    }
    else if (JarUtil.isJarURL(directory))
    {
      URL jarUrl = JarUtil.getJarFileURL(directory);
      File jar = _file(jarUrl);
      if (jar == null || !jar.isFile())
        return null;
      String prefix = _dirEntry(JarUtil.getJarEntry(directory));
      Set<String> names = new LinkedHashSet<String>();
      try (JarFile jarFile = new JarFile(jar))
      {
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements())
        {
          String name = entries.nextElement().getName();
          if (name.startsWith(prefix) && name.length() > prefix.length())
          {
            String rest = name.substring(prefix.length());
            int slash = rest.indexOf('/');
            names.add(prefix + (slash == -1 ? rest : rest.substring(0, slash + 1)));
          }
        }
      }
      catch (IOException e)
      {
        return null;
      }
      for (String name : names)
        children.add(URLFactory.newJarURL(jarUrl, name));
    }
    else
    {
      return null;
    }
    List<URL> kept = new ArrayList<URL>();
    for (URL child : children)
    {
      if (filter == null || filter.accept(child))
        kept.add(child);
    }
    return kept.toArray(new URL[kept.size()]);
  }

  public static String getPath(URL url)
  {
    return url.getPath();
  }

  /** The last path segment, without a trailing slash. */
  public static String getFileName(URL url)
  {
    String path = _trimSlash(url.getPath());
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The file name's extension with its dot (".tld"), or "" when it has none. */
  public static String getSuffix(URL url)
  {
    String name = getFileName(url);
    int dot = name.lastIndexOf('.');
    return dot == -1 ? "" : name.substring(dot);
  }

  /** The URL of the directory that holds url, ending with a slash. */
  public static URL getParent(URL url)
  {
    if (JarUtil.isJarURL(url) && JarUtil.getJarEntry(url).isEmpty())
      return null;
    String spec = _trimSlash(url.toExternalForm());
    int slash = spec.lastIndexOf('/');
    if (slash == -1)
      return null;
    return URLFactory._url(spec.substring(0, slash + 1));
  }

  /**
   * The directory from which relativePath (a file path such as WEB-INF/tlds/a.tld) was taken, given the
   * directory that holds that file: one level up for each directory named in relativePath.
   */
  public static URL getBaseParent(URL directory, String relativePath)
  {
    URL base = directory;
    String path = relativePath == null ? "" : relativePath;
    int levels = 0;
    for (int i = 0; i < path.length(); i++)
    {
      if (path.charAt(i) == '/' && i > 0)
        levels++;
    }
    for (int i = 0; i < levels && base != null; i++)
      base = getParent(base);
    return base;
  }

  private static String _dirEntry(String entry)
  {
    if (entry.isEmpty() || entry.endsWith("/"))
      return entry;
    return entry + "/";
  }

  private static String _trimSlash(String path)
  {
    return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
  }

  private static File _file(URL url)
  {
    if (url == null || !"file".equals(url.getProtocol()))
      return null;
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException | IllegalArgumentException e)
    {
      return new File(url.getPath());
    }
  }
}
