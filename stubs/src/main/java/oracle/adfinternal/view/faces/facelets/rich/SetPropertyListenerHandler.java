// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of af:setPropertyListener: adds a SetPropertyListener of its type (action by default) to the parent.
package oracle.adfinternal.view.faces.facelets.rich;

import javax.el.ValueExpression;
import javax.faces.component.ActionSource;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagException;
import javax.faces.view.facelets.TagHandler;

import oracle.adfinternal.view.faces.event.rich.SetPropertyListener;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * Attributes: from (a value or an expression), to (an expression), type (one of
 * SetPropertyListener.TYPES). On a Trinidad component the listener joins the component's
 * listeners; on another component only the action and valueChange types can be added.
 */
public class SetPropertyListenerHandler extends TagHandler
{
  public SetPropertyListenerHandler(TagConfig config)
  {
    super(config);
    _from = getAttribute("from");
    _to = getRequiredAttribute("to");
    _type = getAttribute("type");
  }

  @Override
  public void apply(FaceletContext ctx, UIComponent parent)
  {
    if (parent == null || !ComponentHandler.isNew(parent))
      return;
    String type = (_type == null) ? "action" : _type.getValue(ctx);
    if (!SetPropertyListener.TYPES.contains(type))
      throw new TagException(tag, "setPropertyListener type " + type + " is not one of " + SetPropertyListener.TYPES);
    ValueExpression from = (_from == null) ? null : _from.getValueExpression(ctx, Object.class);
    SetPropertyListener listener = new SetPropertyListener(type, from, _to.getValueExpression(ctx, Object.class));
    if (parent instanceof UIXComponent)
    {
      FacesBean bean = ((UIXComponent) parent).getFacesBean();
      PropertyKey listeners = bean.getType().findKey("listeners");
      if (listeners != null)
      {
        bean.addEntry(listeners, listener);
        return;
      }
    }
    if ("action".equals(type) && parent instanceof ActionSource)
      ((ActionSource) parent).addActionListener(listener);
    else if ("valueChange".equals(type) && parent instanceof EditableValueHolder)
      ((EditableValueHolder) parent).addValueChangeListener(listener);
    else
      throw new TagException(tag, "setPropertyListener of type " + type + " cannot be added to " + parent);
  }

  private final TagAttribute _from;
  private final TagAttribute _to;
  private final TagAttribute _type;
}
