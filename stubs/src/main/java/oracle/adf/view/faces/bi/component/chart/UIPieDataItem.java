// Stand-in for the DVT faces runtime (not served by any registry): a data item of a pie chart: the value and label of a row.
package oracle.adf.view.faces.bi.component.chart;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** A data item of a pie chart: the value and label of a row. */
public class UIPieDataItem extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", Object.class);
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class);
  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color", String.class);
  public static final PropertyKey BORDER_COLOR_KEY = TYPE.registerKey("borderColor", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.chart.PieDataItem";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.chart.PieDataItem";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, null);
  }

  public UIPieDataItem()
  {
    super(null);
  }

  protected UIPieDataItem(String rendererType)
  {
    super(rendererType);
  }

  public Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public String getLabel()
  {
    return (String) getProperty(LABEL_KEY);
  }

  public void setLabel(String value)
  {
    setProperty(LABEL_KEY, value);
  }

  public String getColor()
  {
    return (String) getProperty(COLOR_KEY);
  }

  public void setColor(String value)
  {
    setProperty(COLOR_KEY, value);
  }

  public String getBorderColor()
  {
    return (String) getProperty(BORDER_COLOR_KEY);
  }

  public void setBorderColor(String value)
  {
    setProperty(BORDER_COLOR_KEY, value);
  }

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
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
