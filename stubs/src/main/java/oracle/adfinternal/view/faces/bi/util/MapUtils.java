// Stand-in for the DVT faces runtime (not served by any registry): URLs of map resources.
package oracle.adfinternal.view.faces.bi.util;

import javax.faces.context.FacesContext;

public final class MapUtils
{
  private MapUtils()
  {
  }

  /** The resource path, absolute in the web application, as a URL the browser can fetch. */
  public static Object getResourceURL(FacesContext context, String path)
  {
    String url = context.getExternalContext().getRequestContextPath() + path;
    return context.getExternalContext().encodeResourceURL(url);
  }
}
