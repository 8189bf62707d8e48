package oracle.adfinternal.view.faces.bi.taglib.common;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.util.CSSStyleUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * An Abstract class for basic common to all DVT components tags attributes handling
 *  
 */
public abstract class AbstractDvtTag extends UIXComponentELTag 
{
  /**
   * Sets the color property handling literal and expression EL values
   */
  protected void setColorProperty(FacesBean bean, 
                                  PropertyKey propertyKey, 
                                  ValueExpression valueExpression)
  {
    // A null expression leaves the property untouched. A non-literal expression is stored
    // unevaluated for later evaluation. Literal text is evaluated once now and stored as a parsed
    // color, which needs a current FacesContext.
    if (valueExpression != null)
    {
      if (!valueExpression.isLiteralText())
      {      
        bean.setValueExpression(propertyKey, valueExpression);
      }
      else
      {
        bean.setProperty(propertyKey, 
                         CSSStyleUtils.parseColor(valueExpression.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }
    }
  }
}
