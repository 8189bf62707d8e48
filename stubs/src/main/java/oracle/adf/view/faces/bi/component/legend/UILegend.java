// Stand-in for the DVT faces runtime (not served by any registry): the legend of a DVT component: its title and sections.
package oracle.adf.view.faces.bi.component.legend;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** The legend of a DVT component: its title and sections. */
public class UILegend extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class);
  public static final PropertyKey POSITION_KEY = TYPE.registerKey("position", String.class);
  public static final PropertyKey MAX_WIDTH_KEY = TYPE.registerKey("maxWidth", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.legend.Legend";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.legend.Legend";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, null);
  }

  public UILegend()
  {
    super(null);
  }

  protected UILegend(String rendererType)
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

  public String getPosition()
  {
    return (String) getProperty(POSITION_KEY);
  }

  public void setPosition(String value)
  {
    setProperty(POSITION_KEY, value);
  }

  public String getMaxWidth()
  {
    return (String) getProperty(MAX_WIDTH_KEY);
  }

  public void setMaxWidth(String value)
  {
    setProperty(MAX_WIDTH_KEY, value);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String value)
  {
    setProperty(INLINE_STYLE_KEY, value);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String value)
  {
    setProperty(STYLE_CLASS_KEY, value);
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
