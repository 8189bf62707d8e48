// Stand-in for JDeveloper's ide DefaultURLFilter (not served by any registry).
package oracle.ide.net;

import java.net.URL;

/** Accepts the files whose name starts with the prefix and ends with the suffix (either may be empty). */
public class DefaultURLFilter implements URLFilter
{
  public DefaultURLFilter(String prefix, String suffix)
  {
    _prefix = prefix == null ? "" : prefix;
    _suffix = suffix == null ? "" : suffix;
  }

  public boolean accept(URL url)
  {
    String name = URLFileSystem.getFileName(url);
    return name.startsWith(_prefix) && name.endsWith(_suffix);
  }

  private final String _prefix;
  private final String _suffix;
}
