// Stand-in for Oracle ADF Faces (not served by any registry): the components of a view that show active data.
package oracle.adf.view.rich.activedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.event.ActiveDataEvent;
import oracle.adf.view.rich.model.ActiveDataModel;

/**
 * Keeps, per client id, the active data model a component shows with the encoder of its changes,
 * and the events that arrived for it and were not sent yet. The registrations are not carried over
 * when the view holding this manager is serialized.
 */
public class DataUpdateManager implements Serializable
{
  public void registerComponent(FacesContext context, UIComponent component, ActiveDataModel model,
                                ActiveDataEncoder encoder)
  {
    String clientId = component.getClientId(context);
    _registrations().put(clientId, new Object[] { model, encoder });
  }

  public ActiveDataEncoder getRegisteredEncoder(FacesContext context, UIComponent component, ActiveDataModel model)
  {
    Object[] registration = _registrations().get(component.getClientId(context));
    return (registration != null && registration[0] == model) ? (ActiveDataEncoder) registration[1] : null;
  }

  /** Records an event of the model shown by the component of that client id. */
  public void addEvent(String clientId, ActiveDataEvent event)
  {
    List<ActiveDataEvent> events = _events().get(clientId);
    if (events == null)
      _events().put(clientId, events = new ArrayList<ActiveDataEvent>());
    events.add(event);
  }

  /** The pending events of the component; removing through the iterator drops them. Null when there are none. */
  public Iterator<ActiveDataEvent> getEventCache(String clientId)
  {
    List<ActiveDataEvent> events = _events().get(clientId);
    return events == null ? null : events.iterator();
  }

  private Map<String, Object[]> _registrations()
  {
    if (_registrations == null)
      _registrations = new HashMap<String, Object[]>();
    return _registrations;
  }

  private Map<String, List<ActiveDataEvent>> _events()
  {
    if (_events == null)
      _events = new HashMap<String, List<ActiveDataEvent>>();
    return _events;
  }

  private transient Map<String, Object[]> _registrations;
  private transient Map<String, List<ActiveDataEvent>> _events;
  private static final long serialVersionUID = 1L;
}
