// Stand-in for Oracle ADF Faces (not served by any registry): input with a list-of-values popup.
package oracle.adf.view.rich.component.rich.input;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import oracle.adf.view.rich.component.UIXInputPopup;

public class RichInputListOfValues extends UIXInputPopup
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXInputPopup.TYPE);
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class);
  public static final PropertyKey POPUP_TITLE_KEY = TYPE.registerKey("popupTitle", String.class);
  public static final PropertyKey SEARCH_DESC_KEY = TYPE.registerKey("searchDesc", String.class);
  public static final PropertyKey MODEL_KEY = TYPE.registerKey("model", Object.class);
  public static final PropertyKey READ_ONLY_KEY = TYPE.registerKey("readOnly", Boolean.class, Boolean.FALSE);
  public static final PropertyKey DISABLED_KEY = TYPE.registerKey("disabled", Boolean.class, Boolean.FALSE);
  public static final PropertyKey AUTO_SUBMIT_KEY = TYPE.registerKey("autoSubmit", Boolean.class, Boolean.FALSE);
  public static final PropertyKey COLUMNS_KEY = TYPE.registerKey("columns", Integer.class, Integer.valueOf(0));
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXInputPopup.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichInputListOfValues";

  static
  {
    TYPE.lock();
  }

  public RichInputListOfValues()
  {
    this("oracle.adf.rich.InputListOfValues");
  }

  protected RichInputListOfValues(String rendererType)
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

  public String getPopupTitle()
  {
    return (String) getProperty(POPUP_TITLE_KEY);
  }

  public void setPopupTitle(String value)
  {
    setProperty(POPUP_TITLE_KEY, value);
  }

  public String getSearchDesc()
  {
    return (String) getProperty(SEARCH_DESC_KEY);
  }

  public void setSearchDesc(String value)
  {
    setProperty(SEARCH_DESC_KEY, value);
  }

  public Object getModel()
  {
    return getProperty(MODEL_KEY);
  }

  public void setModel(Object value)
  {
    setProperty(MODEL_KEY, value);
  }

  public boolean isReadOnly()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(READ_ONLY_KEY), false);
  }

  public void setReadOnly(boolean value)
  {
    setProperty(READ_ONLY_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isDisabled()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(DISABLED_KEY), false);
  }

  public void setDisabled(boolean value)
  {
    setProperty(DISABLED_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isAutoSubmit()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(AUTO_SUBMIT_KEY), false);
  }

  public void setAutoSubmit(boolean value)
  {
    setProperty(AUTO_SUBMIT_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public int getColumns()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(COLUMNS_KEY), 0);
  }

  public void setColumns(int value)
  {
    setProperty(COLUMNS_KEY, Integer.valueOf(value));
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
