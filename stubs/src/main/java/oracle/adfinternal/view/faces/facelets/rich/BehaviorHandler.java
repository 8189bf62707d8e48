// Stand-in for Oracle ADF Faces (not served by any registry): Facelets tag handler that attaches a client behaviour to its parent component.
package oracle.adfinternal.view.faces.facelets.rich;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

public abstract class BehaviorHandler extends TagHandler
{
  /** Request-map key of the set of client features (scripts) the behaviours of the page need. */
  public static final String FEATURES_KEY = BehaviorHandler.class.getName() + ".FEATURES";

  public BehaviorHandler(TagConfig config)
  {
    super(config);
  }

  /** The JavaScript expression that creates the client behaviour, or null to attach none. */
  protected abstract String getBehavior(FaceletContext context, UIComponent parent);

  /** The client feature (script) the behaviour needs. */
  protected abstract String getFeatureDependency();

  /** Lets a subclass add listeners to the parent's client listener set before it is stored. */
  protected void updateClientListenerSet(FaceletContext context, UIComponent parent, ClientListenerSet listenerSet)
  {
  }

  /**
   * When the parent is new, adds the behaviour to the parent's client listener set (kept in its
   * FacesBean as "clientListeners"), registers the set's server listeners on the parent and
   * records the client feature the behaviour needs.
   */
  public void apply(FaceletContext context, UIComponent parent)
  {
    if (!ComponentHandler.isNew(parent))
      return;

    String behavior = getBehavior(context, parent);
    if (behavior == null)
      return;

    FacesBean bean = ((UIXComponent) parent).getFacesBean();
    PropertyKey key = bean.getType().findKey("clientListeners");
    if (key == null)
      key = PropertyKey.createPropertyKey("clientListeners");
    ClientListenerSet listenerSet = (ClientListenerSet) bean.getProperty(key);
    if (listenerSet == null)
      listenerSet = new ClientListenerSet();

    updateClientListenerSet(context, parent, listenerSet);
    listenerSet.addBehavior(behavior);
    bean.setProperty(key, listenerSet);

    for (Map.Entry<String, MethodExpression> listener : listenerSet.getCustomServerListeners().entrySet())
    {
      if (!ClientEventUtils.hasServerListener(bean, listener.getKey()))
        bean.addEntry(bean.getType().findKey("listeners"),
                      new ClientListenerSet.ServerListener(listener.getKey(), listener.getValue()));
    }

    Map<String, Object> requestMap = context.getFacesContext().getExternalContext().getRequestMap();
    @SuppressWarnings("unchecked")
    Set<String> features = (Set<String>) requestMap.get(FEATURES_KEY);
    if (features == null)
    {
      features = new LinkedHashSet<String>();
      requestMap.put(FEATURES_KEY, features);
    }
    features.add(getFeatureDependency());
  }
}
