// Stand-in for Oracle ADF Faces (not served by any registry): queues the client events a request carries on the components
// whose server listeners (see ClientListenerSet) take them.
package oracle.adfinternal.view.faces.lifecycle;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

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

  /**
   * Once the components have decoded, each posted client event is queued for the server listeners of its type, to be
   * delivered in Invoke Application.
   */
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
          {
            // delivered after the model is updated, as a custom event the client queues not immediate
            ClientEvent queued = new ClientEvent(component, posted.getType(), posted.getParameters());
            queued.setPhaseId(PhaseId.INVOKE_APPLICATION);
            component.queueEvent(queued);
          }
        }
      });
    }
  }

  private static boolean _hasServerListener(UIComponent component, String type)
  {
    return (component instanceof UIXComponent)
      && ClientEventUtils.hasServerListener(((UIXComponent) component).getFacesBean(), type);
  }

  private static final long serialVersionUID = 1L;
}
