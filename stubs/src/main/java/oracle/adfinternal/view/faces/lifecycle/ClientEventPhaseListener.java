// Stand-in for Oracle ADF Faces (not served by any registry): queues the client events a request carries on the components
// whose server listeners (see ClientListenerSet) take them.
package oracle.adfinternal.view.faces.lifecycle;

import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

public class ClientEventPhaseListener implements PhaseListener
{
  @Override
  public PhaseId getPhaseId()
  {
    return PhaseId.APPLY_REQUEST_VALUES;
  }

  @Override
  public void beforePhase(PhaseEvent event)
  {
  }

  /** Once the components have decoded, each posted client event goes to the server listeners of its type. */
  @Override
  public void afterPhase(PhaseEvent event)
  {
    FacesContext context = event.getFacesContext();
    UIViewRoot root = context.getViewRoot();
    if (root == null)
      return;
    for (final String clientId : ClientEventUtils.getClientIdsWithEvents(context))
    {
      final Map<String, ClientEvent> events = ClientEventUtils.getEventMap(context, clientId);
      root.invokeOnComponent(context, clientId, (ctx, component) -> {
        for (ClientEvent posted : events.values())
        {
          if (_hasServerListener(component, posted.getType()))
            component.queueEvent(new ClientEvent(component, posted.getType(), posted.getParameters()));
        }
      });
    }
  }

  private static boolean _hasServerListener(UIComponent component, String type)
  {
    if (!(component instanceof UIXComponent))
      return false;
    FacesBean bean = ((UIXComponent) component).getFacesBean();
    PropertyKey key = bean.getType().findKey("listeners");
    if (key == null)
      return false;
    Iterator<? extends Object> entries = bean.entries(key);
    while (entries.hasNext())
    {
      Object entry = entries.next();
      if (entry instanceof ClientListenerSet.ServerListener
          && type.equals(((ClientListenerSet.ServerListener) entry).getType()))
        return true;
    }
    return false;
  }

  private static final long serialVersionUID = 1L;
}
