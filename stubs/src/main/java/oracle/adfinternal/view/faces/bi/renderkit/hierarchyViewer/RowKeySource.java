// Stand-in for the DVT faces runtime (not served by any registry): converts between the server and client row keys of a collection.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;

/** How a renderer turns client row keys into row keys and back. */
public abstract class RowKeySource
{
  public abstract Object getRowKey(FacesContext context, UIXCollection collection, String clientRowKey);

  public abstract String getClientRowKey(FacesContext context, UIXCollection collection, Object rowKey);
}
