// Stand-in for the DVT faces runtime (not served by any registry): a group of legend sections that can be shown or hidden together.
package oracle.adf.view.faces.bi.component.legend;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** A group of legend sections that can be shown or hidden together. */
public class UIShowLegendGroup extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class);
  public static final PropertyKey DISCLOSED_KEY = TYPE.registerKey("disclosed", Boolean.class, Boolean.TRUE);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.legend.ShowLegendGroup";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.legend.ShowLegendGroup";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, null);
  }

  public UIShowLegendGroup()
  {
    super(null);
  }

  protected UIShowLegendGroup(String rendererType)
  {
    super(rendererType);
  }

  public String getLabel()
  {
    return (String) getProperty(LABEL_KEY);
  }

  public void setLabel(String value)
  {
    setProperty(LABEL_KEY, value);
  }

  public boolean isDisclosed()
  {
    return ComponentUtils.resolveBoolean(getProperty(DISCLOSED_KEY), true);
  }

  public void setDisclosed(boolean value)
  {
    setProperty(DISCLOSED_KEY, Boolean.valueOf(value));
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
