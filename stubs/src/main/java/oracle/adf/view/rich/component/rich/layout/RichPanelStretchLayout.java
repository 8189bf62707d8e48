// Stand-in for Oracle ADF Faces (not served by any registry): stretch layout panel (top, bottom, start, end and center facets).
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXPanel;

public class RichPanelStretchLayout extends UIXPanel
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXPanel.TYPE);
  public static final PropertyKey TOP_HEIGHT_KEY = TYPE.registerKey("topHeight", String.class);
  public static final PropertyKey BOTTOM_HEIGHT_KEY = TYPE.registerKey("bottomHeight", String.class);
  public static final PropertyKey START_WIDTH_KEY = TYPE.registerKey("startWidth", String.class);
  public static final PropertyKey END_WIDTH_KEY = TYPE.registerKey("endWidth", String.class);
  public static final PropertyKey DIMENSIONS_FROM_KEY = TYPE.registerKey("dimensionsFrom", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXPanel.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichPanelStretchLayout";

  static
  {
    TYPE.lock();
  }

  public RichPanelStretchLayout()
  {
    this("oracle.adf.rich.PanelStretchLayout");
  }

  protected RichPanelStretchLayout(String rendererType)
  {
    super(rendererType);
  }

  public String getTopHeight()
  {
    return (String) getProperty(TOP_HEIGHT_KEY);
  }

  public void setTopHeight(String value)
  {
    setProperty(TOP_HEIGHT_KEY, value);
  }

  public String getBottomHeight()
  {
    return (String) getProperty(BOTTOM_HEIGHT_KEY);
  }

  public void setBottomHeight(String value)
  {
    setProperty(BOTTOM_HEIGHT_KEY, value);
  }

  public String getStartWidth()
  {
    return (String) getProperty(START_WIDTH_KEY);
  }

  public void setStartWidth(String value)
  {
    setProperty(START_WIDTH_KEY, value);
  }

  public String getEndWidth()
  {
    return (String) getProperty(END_WIDTH_KEY);
  }

  public void setEndWidth(String value)
  {
    setProperty(END_WIDTH_KEY, value);
  }

  public String getDimensionsFrom()
  {
    return (String) getProperty(DIMENSIONS_FROM_KEY);
  }

  public void setDimensionsFrom(String value)
  {
    setProperty(DIMENSIONS_FROM_KEY, value);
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

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
  }

  public boolean isVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean value)
  {
    setProperty(VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String[] getPartialTriggers()
  {
    return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
  }

  public void setPartialTriggers(String[] value)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, value);
  }

  public boolean isClientComponent()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(CLIENT_COMPONENT_KEY), false);
  }

  public void setClientComponent(boolean value)
  {
    setProperty(CLIENT_COMPONENT_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public oracle.adf.view.rich.event.ClientListenerSet getClientListeners()
  {
    return (oracle.adf.view.rich.event.ClientListenerSet) getProperty(CLIENT_LISTENERS_KEY);
  }

  public void setClientListeners(oracle.adf.view.rich.event.ClientListenerSet value)
  {
    setProperty(CLIENT_LISTENERS_KEY, value);
  }

  public java.util.Set getClientAttributes()
  {
    return (java.util.Set) getProperty(CLIENT_ATTRIBUTES_KEY);
  }

  public void setClientAttributes(java.util.Set value)
  {
    setProperty(CLIENT_ATTRIBUTES_KEY, value);
  }

  /** The component in the "top" facet. */
  public javax.faces.component.UIComponent getTop()
  {
    return getFacet("top");
  }

  public void setTop(javax.faces.component.UIComponent component)
  {
    getFacets().put("top", component);
  }

  /** The component in the "bottom" facet. */
  public javax.faces.component.UIComponent getBottom()
  {
    return getFacet("bottom");
  }

  public void setBottom(javax.faces.component.UIComponent component)
  {
    getFacets().put("bottom", component);
  }

  /** The component in the "start" facet. */
  public javax.faces.component.UIComponent getStart()
  {
    return getFacet("start");
  }

  public void setStart(javax.faces.component.UIComponent component)
  {
    getFacets().put("start", component);
  }

  /** The component in the "end" facet. */
  public javax.faces.component.UIComponent getEnd()
  {
    return getFacet("end");
  }

  public void setEnd(javax.faces.component.UIComponent component)
  {
    getFacets().put("end", component);
  }

  /** The component in the "center" facet. */
  public javax.faces.component.UIComponent getCenter()
  {
    return getFacet("center");
  }

  public void setCenter(javax.faces.component.UIComponent component)
  {
    getFacets().put("center", component);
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
