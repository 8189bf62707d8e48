// Stand-in for Oracle ADF Faces (not served by any registry): changes the URL the browser shows.
package oracle.adf.view.rich.context;

import java.io.IOException;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Rewrites the URL shown in the browser's address bar. That needs ADF Faces' client side, which this
 * program does not render: the methods answer that no support was found.
 */
public class UriManager
{
  protected UriManager()
  {
  }

  /** Adds (or, with add false, updates) query parameters of the browser's URL; true if support was found. */
  public boolean addQueryParameters(FacesContext context, Map<String, String> parameters, boolean add)
    throws IOException
  {
    return false;
  }

  /** Makes the browser's URL lead to the view with the parameters; true if support was found. */
  public boolean makeBookmarkable(FacesContext context, String viewId, Map<String, String> parameters)
    throws IOException
  {
    return false;
  }
}
