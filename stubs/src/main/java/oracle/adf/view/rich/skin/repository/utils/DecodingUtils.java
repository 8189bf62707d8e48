// Stand-in for the ADF Faces skin repository (not served by any registry): reads the URLs of stored style sheets.
package oracle.adf.view.rich.skin.repository.utils;

import oracle.javatools.util.Tuple;

/**
 * A stored skin's style sheet refers to the skin's own resources by URLs relative to the skin.
 */
public final class DecodingUtils
{
  private DecodingUtils()
  {
  }

  /** What the first url(...) of a line of CSS holds, without quotes; null when the line has none. */
  public static String getCssUrlPath(String line)
  {
    int start = line.indexOf("url(");
    if (start < 0)
      return null;
    int end = line.indexOf(')', start);
    if (end < 0)
      return null;
    String path = line.substring(start + 4, end).trim();
    if (path.length() >= 2 && (path.charAt(0) == '\'' || path.charAt(0) == '"')
        && path.charAt(path.length() - 1) == path.charAt(0))
      path = path.substring(1, path.length() - 1);
    return path;
  }

  /**
   * The skin resource a URL of a stored style sheet refers to, as (the URL, the resource's path in the
   * skin); null when the URL leads elsewhere (an absolute path, a URL with a scheme).
   */
  public static Tuple<String, String> decodeSkinReferenceCssPath(String url)
  {
    if (url.isEmpty() || url.startsWith("/") || url.indexOf(':') >= 0)
      return null;
    String path = url.startsWith("./") ? url.substring(2) : url;
    return Tuple.tuple(url, path);
  }
}
