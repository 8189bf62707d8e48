// Stand-in for Oracle ADF Faces (not served by any registry): rich list view.
package oracle.adf.view.rich.component.rich.data;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXListView;

public class RichListView extends UIXListView
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXListView.TYPE);
  public static final PropertyKey SELECTION_KEY = TYPE.registerKey("selection", String.class, "none");
  public static final PropertyKey EMPTY_TEXT_KEY = TYPE.registerKey("emptyText", String.class);
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey FETCH_SIZE_KEY = TYPE.registerKey("fetchSize", Integer.class, Integer.valueOf(25));
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXListView.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichListView";

  static
  {
    TYPE.lock();
  }

  public RichListView()
  {
    this("oracle.adf.rich.ListView");
  }

  protected RichListView(String rendererType)
  {
    super(rendererType);
  }

  public String getSelection()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(SELECTION_KEY), "none");
  }

  public void setSelection(String value)
  {
    setProperty(SELECTION_KEY, value);
  }

  public String getEmptyText()
  {
    return (String) getProperty(EMPTY_TEXT_KEY);
  }

  public void setEmptyText(String value)
  {
    setProperty(EMPTY_TEXT_KEY, value);
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
  }

  public int getFetchSize()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(FETCH_SIZE_KEY), 25);
  }

  public void setFetchSize(int value)
  {
    setProperty(FETCH_SIZE_KEY, Integer.valueOf(value));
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
