// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of af:clientListener: records the JavaScript method and event type in the parent's client listener set.
package oracle.adfinternal.view.faces.facelets.rich;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import oracle.adf.view.rich.event.ClientListenerSet;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * The listener is kept in the parent's "clientListeners" (as BehaviorHandler keeps behaviours);
 * the Trinidad renderers write no client listener, so no script calls it in the browser.
 */
public class ClientListenerHandler extends TagHandler
{
  public ClientListenerHandler(TagConfig config)
  {
    super(config);
    _method = getRequiredAttribute("method");
    _type = getRequiredAttribute("type");
  }

  @Override
  public void apply(FaceletContext ctx, UIComponent parent)
  {
    if (!(parent instanceof UIXComponent) || !ComponentHandler.isNew(parent))
      return;
    FacesBean bean = ((UIXComponent) parent).getFacesBean();
    ClientListenerSet set = listenerSet(bean);
    set.addListener(_type.getValue(ctx), _method.getValue(ctx));
    bean.setProperty(clientListenersKey(bean), set);
  }

  /** The key of the bean's client listener set. */
  static PropertyKey clientListenersKey(FacesBean bean)
  {
    PropertyKey key = bean.getType().findKey("clientListeners");
    return (key != null) ? key : PropertyKey.createPropertyKey("clientListeners");
  }

  /** The bean's client listener set, or a new one. */
  static ClientListenerSet listenerSet(FacesBean bean)
  {
    ClientListenerSet set = (ClientListenerSet) bean.getProperty(clientListenersKey(bean));
    return (set != null) ? set : new ClientListenerSet();
  }

  private final TagAttribute _method;
  private final TagAttribute _type;
}
