// Stand-in for Oracle ADF Faces (not served by any registry): the client listeners, behaviours and server listeners of a component.
package oracle.adf.view.rich.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesListener;

import oracle.adf.view.rich.render.ClientEvent;

public class ClientListenerSet implements Serializable
{
  /** Adds a client listener: the JavaScript method to call for a client event type. */
  public void addListener(String type, String method)
  {
    _listeners.add(new String[] { type, method });
  }

  /** Adds a client behaviour: a JavaScript expression that creates the behaviour object. */
  public void addBehavior(String behavior)
  {
    _behaviors.add(behavior);
  }

  /** Registers the method expression that handles custom client events of the given type. */
  public void addCustomServerListener(String type, MethodExpression method)
  {
    _serverListeners.put(type, method);
  }

  public List<String[]> getListeners()
  {
    return Collections.unmodifiableList(_listeners);
  }

  public List<Object> getBehaviors()
  {
    return Collections.<Object>unmodifiableList(_behaviors);
  }

  public Map<String, MethodExpression> getCustomServerListeners()
  {
    return Collections.unmodifiableMap(_serverListeners);
  }

  /** The behaviours as a JSON array of their JavaScript expressions, or null when there is none. */
  public String encodeBehaviorsAsJson()
  {
    if (_behaviors.isEmpty())
      return null;
    StringBuilder json = new StringBuilder("[");
    for (String behavior : _behaviors)
    {
      if (json.length() > 1)
        json.append(',');
      json.append('"');
      for (char c : behavior.toCharArray())
      {
        if (c == '"' || c == '\\')
          json.append('\\').append(c);
        else if (c < 0x20)
          json.append(String.format("\\u%04x", (int) c));
        else
          json.append(c);
      }
      json.append('"');
    }
    return json.append(']').toString();
  }

  public boolean isEmpty()
  {
    return _listeners.isEmpty() && _behaviors.isEmpty() && _serverListeners.isEmpty();
  }

  /** The faces listener through which a ClientEvent of one type reaches its method expression. */
  public static class ServerListener implements FacesListener, StateHolder, Serializable
  {
    public ServerListener()
    {
    }

    public ServerListener(String type, MethodExpression method)
    {
      _type = type;
      _method = method;
    }

    public String getType()
    {
      return _type;
    }

    public void processClientEvent(ClientEvent event)
    {
      FacesContext context = FacesContext.getCurrentInstance();
      _method.invoke(context.getELContext(), new Object[] { event });
    }

    @Override
    public Object saveState(FacesContext context)
    {
      return new Object[] { _type, _method };
    }

    @Override
    public void restoreState(FacesContext context, Object state)
    {
      Object[] values = (Object[]) state;
      _type = (String) values[0];
      _method = (MethodExpression) values[1];
    }

    @Override
    public boolean isTransient()
    {
      return false;
    }

    @Override
    public void setTransient(boolean newTransientValue)
    {
    }

    private String _type;
    private MethodExpression _method;
    private static final long serialVersionUID = 1L;
  }

  private final List<String[]> _listeners = new ArrayList<String[]>();
  private final List<String> _behaviors = new ArrayList<String>();
  private final Map<String, MethodExpression> _serverListeners = new LinkedHashMap<String, MethodExpression>();
  private static final long serialVersionUID = 1L;
}
