// Stand-in for Oracle ADF Faces (not served by any registry): the auto-suggest behaviour: its server listener runs the component's suggest method for what the user typed.
package oracle.adfinternal.view.faces.taglib.behaviors;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.model.AutoSuggestUIHints;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.myfaces.trinidad.context.RequestContext;

public final class AutoSuggestBehaviorTag
{
  /** Component attribute holding the suggest method: (FacesContext, AutoSuggestUIHints) or (String), returning a List. */
  public static final String ITEMS_EXPR_ATTR = "_afrAutoSuggestItemsExpr";
  /** Component attribute where the suggestions of the current request are put for rendering. */
  public static final String ITEMS_ATTR = "_afrAutoSuggestItems";

  private AutoSuggestBehaviorTag()
  {
  }

  /** The method expression to register as server listener of the "_autoSuggest" client event. */
  public static MethodExpression getAutoSuggestME()
  {
    return new AutoSuggestME();
  }

  /**
   * Handles one "_autoSuggest" ClientEvent: calls the component's suggest method with the typed
   * value (parameter "value") and the limit (parameter "maxSuggestedItems", -1 when absent),
   * keeps the result on the component and re-renders it.
   */
  private static final class AutoSuggestME extends MethodExpression implements Serializable
  {
    @Override
    public MethodInfo getMethodInfo(ELContext context)
    {
      return new MethodInfo("autoSuggest", void.class, new Class[] { ClientEvent.class });
    }

    @Override
    public Object invoke(ELContext elContext, Object[] params)
    {
      ClientEvent event = (ClientEvent) params[0];
      UIComponent component = event.getComponent();
      Map<String, Object> attributes = component.getAttributes();
      MethodExpression items = (MethodExpression) attributes.get(ITEMS_EXPR_ATTR);
      if (items == null)
        return null;

      Map<String, Object> parameters = event.getParameters();
      Object value = parameters.get("value");
      String submitted = (value == null) ? null : value.toString();
      Object max = parameters.get("maxSuggestedItems");
      int maxSuggestedItems = (max == null) ? -1 : Integer.parseInt(max.toString());

      FacesContext context = FacesContext.getCurrentInstance();
      Class<?>[] types = items.getMethodInfo(elContext).getParamTypes();
      Object[] args = (types != null && types.length == 2)
        ? new Object[] { context, new AutoSuggestUIHints(submitted, maxSuggestedItems) }
        : new Object[] { submitted };
      List<?> suggestions = (List<?>) items.invoke(elContext, args);
      attributes.put(ITEMS_ATTR, suggestions);
      RequestContext.getCurrentInstance().addPartialTarget(component);
      return null;
    }

    @Override
    public String getExpressionString()
    {
      return null;
    }

    @Override
    public boolean equals(Object other)
    {
      return other instanceof AutoSuggestME;
    }

    @Override
    public int hashCode()
    {
      return AutoSuggestME.class.hashCode();
    }

    @Override
    public boolean isLiteralText()
    {
      return false;
    }

    private static final long serialVersionUID = 1L;
  }
}
