// Stand-in for the DVT faces runtime (not served by any registry): follows the row key changes of a hierarchy viewer's model.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.RowKeyChangeEvent;
import org.apache.myfaces.trinidad.model.RowKeyChangeListener;

/** When the model changes a row's key, the new key takes over the old one's client key and the viewer is re-rendered. */
class HVRowKeyChangeListenerImpl implements RowKeyChangeListener, Serializable
{
  HVRowKeyChangeListenerImpl(UIComponent component)
  {
    _component = component;
  }

  @Override
  public void onRowKeyChange(RowKeyChangeEvent event)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    if (_component instanceof UIXCollection)
      ((UIXCollection) _component).getClientRowKeyManager()
        .replaceRowKey(context, _component, event.getOldRowKey(), event.getNewRowKey());
    RequestContext requestContext = RequestContext.getCurrentInstance();
    if (requestContext != null)
      requestContext.addPartialTarget(_component);
  }

  private final transient UIComponent _component;
  private static final long serialVersionUID = 1L;
}
