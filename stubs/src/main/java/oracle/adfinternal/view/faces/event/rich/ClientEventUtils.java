// Stand-in for Oracle ADF Faces (not served by any registry): reads the client events a request carries.
package oracle.adfinternal.view.faces.event.rich;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import groovy.json.JsonSlurper;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * The client posts the events of a component in the request parameter "event.&lt;clientId&gt;": a JSON
 * object, or an array of them, each with a "type" member naming the event and the event's
 * parameters as its other members. The events are read once per request.
 */
public final class ClientEventUtils
{
  private ClientEventUtils()
  {
  }

  /** The event of that type posted for the component, or null. */
  public static ClientEvent getEvent(FacesContext context, String clientId, String type)
  {
    return getEventMap(context, clientId).get(type);
  }

  /** The events posted for the component, by type; empty when there are none. */
  public static Map<String, ClientEvent> getEventMap(FacesContext context, String clientId)
  {
    Map<String, ClientEvent> events = _events(context).get(clientId);
    return events == null ? Collections.<String, ClientEvent>emptyMap() : events;
  }

  /** The client ids of the components the request carries events for. */
  public static Set<String> getClientIdsWithEvents(FacesContext context)
  {
    return _events(context).keySet();
  }

  /** Whether the bean's listeners hold a server listener of ClientEvents of that type. */
  public static boolean hasServerListener(FacesBean bean, String type)
  {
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

  @SuppressWarnings("unchecked")
  private static Map<String, Map<String, ClientEvent>> _events(FacesContext context)
  {
    Map<Object, Object> attributes = context.getAttributes();
    Map<String, Map<String, ClientEvent>> events = (Map<String, Map<String, ClientEvent>>) attributes.get(_KEY);
    if (events != null)
      return events;
    events = new LinkedHashMap<String, Map<String, ClientEvent>>();
    for (Map.Entry<String, String> param : context.getExternalContext().getRequestParameterMap().entrySet())
    {
      if (!param.getKey().startsWith(_PREFIX))
        continue;
      String clientId = param.getKey().substring(_PREFIX.length());
      Object parsed = new JsonSlurper().parseText(param.getValue());
      List<Object> list = (parsed instanceof List) ? (List<Object>) parsed : Collections.singletonList(parsed);
      Map<String, ClientEvent> byType = new LinkedHashMap<String, ClientEvent>();
      UIComponent source = _findSource(context, clientId);
      for (Object item : list)
      {
        Map<String, Object> parameters = new HashMap<String, Object>((Map<String, Object>) item);
        String type = (String) parameters.remove("type");
        byType.put(type, new ClientEvent(source, type, parameters));
      }
      events.put(clientId, byType);
    }
    attributes.put(_KEY, events);
    return events;
  }

  /** The component of the client id, or the view root when the id names no component of the tree. */
  private static UIComponent _findSource(FacesContext context, String clientId)
  {
    UIComponent root = context.getViewRoot();
    try
    {
      UIComponent found = root.findComponent(":" + clientId);
      return found != null ? found : root;
    }
    catch (IllegalArgumentException e)
    {
      // an id through a stamped row or a non naming container
      return root;
    }
  }

  private static final String _PREFIX = "event.";
  private static final String _KEY = ClientEventUtils.class.getName();
}
