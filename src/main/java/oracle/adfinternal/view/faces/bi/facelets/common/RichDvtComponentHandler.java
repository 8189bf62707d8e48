package oracle.adfinternal.view.faces.bi.facelets.common;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.TagAttribute;

import oracle.adfinternal.view.faces.bi.facelets.ColorConversionRule;
import oracle.adfinternal.view.faces.bi.facelets.NumberConversionRule;
import oracle.adfinternal.view.faces.facelets.rich.RichComponentHandler;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/**
 * Common handler for DVT components which mainly provides for conversion of rich hex color codes and attributes which are defined as datetime but are expected to
 * respond to numeric values.
 */
public class RichDvtComponentHandler extends RichComponentHandler
{
  public RichDvtComponentHandler(ComponentConfig config)
  {
    super(config);
  }

  /**
   * Adds the hex color and numeric conversion rules on top of the inherited rules, so every
   * subclass that starts from super.createMetaRuleset gets both.
   */
  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    MetaRuleset m = super.createMetaRuleset(type);
    m.addRule(ColorConversionRule.INSTANCE);
    m.addRule(NumberConversionRule.INSTANCE);
    return m;
  }

  @Override
  public void onComponentPopulated(FaceletContext context, UIComponent component, UIComponent parent)
  {
    super.onComponentPopulated(context, component, parent);

    //Conduct some postprocessing of "action" attribute
    TagAttribute action = getAttribute("action");
    if (action != null && component instanceof UIXComponentBase)
    {
      // The action attribute is read again as a no-argument method expression returning String and
      // stored under the "actionExpression" key, replacing whatever the inherited population put
      // there. Components that are not UIXComponentBase keep the inherited handling only.
      MethodExpression me = action.getMethodExpression(context, String.class, new Class[0]);
      FacesBean bean = ((UIXComponentBase)component).getFacesBean();
      bean.setProperty(bean.getType().findKey("actionExpression"), me);
    }
  }
}
