// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of af:serverListener: the parent's client events of a type go to a method.
package oracle.adfinternal.view.faces.facelets.rich;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * Registers the method (void m(ClientEvent)) in the parent's client listener set and as a
 * ClientListenerSet.ServerListener among its listeners, so a client event of that type posted for
 * the parent (request parameter "event.&lt;clientId&gt;", see ClientEventUtils) reaches it through
 * the ClientEventPhaseListener.
 */
public class ServerListenerHandler extends TagHandler
{
  public ServerListenerHandler(TagConfig config)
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
    String type = _type.getValue(ctx);
    MethodExpression method = _method.getMethodExpression(ctx, null, new Class[] { ClientEvent.class });
    FacesBean bean = ((UIXComponent) parent).getFacesBean();
    ClientListenerSet set = ClientListenerHandler.listenerSet(bean);
    set.addCustomServerListener(type, method);
    bean.setProperty(ClientListenerHandler.clientListenersKey(bean), set);
    if (!ClientEventUtils.hasServerListener(bean, type))
      bean.addEntry(bean.getType().findKey("listeners"), new ClientListenerSet.ServerListener(type, method));
  }

  private final TagAttribute _method;
  private final TagAttribute _type;
}
