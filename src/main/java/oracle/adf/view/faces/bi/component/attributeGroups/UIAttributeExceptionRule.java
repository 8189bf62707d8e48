/*
 * Defines a Trinidad UI component that carries a Boolean condition and a String label as bean
 * properties. Both values are stored under property keys registered on this class's own bean type.
 * The constructor, getFamily and getRendererType all use the same string, so the component's
 * family and renderer type equal its COMPONENT_TYPE.
 */
package oracle.adf.view.faces.bi.component.attributeGroups;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIAttributeExceptionRule
  extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey CONDITION_KEY;
  public static final PropertyKey LABEL_KEY;
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.attributeGroups.AttributeExceptionRule";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.attributeGroups.AttributeExceptionRule";
  
  public UIAttributeExceptionRule()
  {
    super("oracle.dss.adf.attributeGroups.AttributeExceptionRule");
  }
  
  public String getFamily()
  {
    return "oracle.dss.adf.attributeGroups.AttributeExceptionRule";
  }
  
  public String getRendererType()
  {
    return "oracle.dss.adf.attributeGroups.AttributeExceptionRule";
  }
  
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  public final Boolean getCondition()
  {
    return ComponentUtils.resolveBoolean(getProperty(CONDITION_KEY));
  }
  
  public final void setCondition(Boolean condition)
  {
    setProperty(CONDITION_KEY, condition);
  }
  
  public final String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY));
  }
  
  public final void setLabel(String label)
  {
    setProperty(LABEL_KEY, label);
  }
  
  /**
   * Static initializers run in textual order, so TYPE is already built when these keys are
   * registered on it.
   */
  static
  {
    CONDITION_KEY = TYPE.registerKey("condition", Boolean.class);
    LABEL_KEY = TYPE.registerKey("label", String.class);
  }
}
