// Stand-in for Oracle ADF Faces (not served by any registry): the requests a client sends to fetch the content of a component.
package oracle.adfinternal.view.faces.renderkit.rich;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.context.RenderingContext;

public final class ContentFetchUtils
{
  private ContentFetchUtils()
  {
  }

  /** Whether this rendering renders parts of the page only: a partial page request. */
  public static boolean isSubencodableRequest(RenderingContext rc)
  {
    return rc.getPartialPageContext() != null;
  }

  /** The "fetch" event the client posted for the component, or null. */
  public static ClientEvent getFetchEvent(FacesContext context, String clientId)
  {
    return ClientEventUtils.getEvent(context, clientId, FETCH_EVENT);
  }

  public static final String FETCH_EVENT = "fetch";
}
