/*
 * Defines a Trinidad UI component whose one bean property is a String group, stored under
 * GROUP_KEY on its own bean type. Its family and renderer type are the same string as
 * COMPONENT_TYPE. getGroup turns the stored value into a String with ComponentUtils.resolveString.
 */
package oracle.adf.view.faces.bi.component.attributeGroups;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIAttributeMatchRule
  extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey GROUP_KEY;
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.attributeGroups.AttributeMatchRule";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.attributeGroups.AttributeMatchRule";
  
  public UIAttributeMatchRule()
  {
    super("oracle.dss.adf.attributeGroups.AttributeMatchRule");
  }
  
  public String getFamily()
  {
    return "oracle.dss.adf.attributeGroups.AttributeMatchRule";
  }
  
  public String getRendererType()
  {
    return "oracle.dss.adf.attributeGroups.AttributeMatchRule";
  }
  
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  public final String getGroup()
  {
    return ComponentUtils.resolveString(getProperty(GROUP_KEY));
  }
  
  public final void setGroup(String group)
  {
    setProperty(GROUP_KEY, group);
  }
  
  /**
   * This runs after TYPE is initialized because static initializers execute in textual order, so
   * registerKey is never called on a null type.
   */
  static
  {
    GROUP_KEY = TYPE.registerKey("group", String.class);
  }
}
