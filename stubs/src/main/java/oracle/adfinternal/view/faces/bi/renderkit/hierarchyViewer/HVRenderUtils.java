// Stand-in for the DVT faces runtime (not served by any registry): row key helpers of the hierarchy viewer.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

final class HVRenderUtils
{
  private HVRenderUtils()
  {
  }

  /** The row key of the client row key, through the collection's client row key manager; null if there is none. */
  static Object toServerRowKey(UIXCollection collection, String clientRowKey)
  {
    ClientRowKeyManager manager = collection.getClientRowKeyManager();
    return (manager == null || clientRowKey == null)
      ? null : manager.getRowKey(FacesContext.getCurrentInstance(), collection, clientRowKey);
  }
}
