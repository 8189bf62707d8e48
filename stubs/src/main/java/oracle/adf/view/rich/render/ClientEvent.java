// Stand-in for Oracle ADF Faces (not served by any registry): a custom event sent from the client to the server listeners of a component.
package oracle.adf.view.rich.render;

import java.util.Collections;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import oracle.adf.view.rich.event.ClientListenerSet;

public class ClientEvent extends FacesEvent
{
  public ClientEvent(UIComponent source, String type, Map<String, Object> parameters)
  {
    super(source);
    _type = type;
    _parameters = (parameters == null) ? Collections.<String, Object>emptyMap() : parameters;
  }

  /** An event the server sends to the client; it has no source component of its own. */
  public ClientEvent(String type, Map<String, Object> parameters)
  {
    this(_NO_SOURCE, type, parameters);
  }

  public String getType()
  {
    return _type;
  }

  public Map<String, Object> getParameters()
  {
    return _parameters;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return (listener instanceof ClientListenerSet.ServerListener)
      && _type.equals(((ClientListenerSet.ServerListener) listener).getType());
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((ClientListenerSet.ServerListener) listener).processClientEvent(this);
  }

  private final String _type;
  private final Map<String, Object> _parameters;
  private static final UIComponent _NO_SOURCE = new javax.faces.component.UIPanel();
  private static final long serialVersionUID = 1L;
}
