// Stand-in for Oracle ADF Faces (not served by any registry): table column.
package oracle.adf.view.rich.component.rich.data;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.data.CoreColumn;

public class RichColumn extends CoreColumn
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreColumn.TYPE);
  public static final PropertyKey FILTERABLE_KEY = TYPE.registerKey("filterable", Boolean.class, Boolean.FALSE);
  public static final PropertyKey FILTER_FEATURES_KEY = TYPE.registerKey("filterFeatures", java.util.Set.class);
  public static final PropertyKey MINIMUM_WIDTH_KEY = TYPE.registerKey("minimumWidth", String.class);
  public static final PropertyKey DISPLAY_INDEX_KEY = TYPE.registerKey("displayIndex", Integer.class, Integer.valueOf(-1));
  public static final PropertyKey FROZEN_KEY = TYPE.registerKey("frozen", Boolean.class, Boolean.FALSE);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = CoreColumn.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichColumn";

  static
  {
    TYPE.lock();
  }

  public RichColumn()
  {
    this("org.apache.myfaces.trinidad.Column");
  }

  protected RichColumn(String rendererType)
  {
    super(rendererType);
  }

  /**
   * Sets the row header as text: "true" and "unstyled" make the column a row header, any other
   * value does not.
   */
  public void setRowHeader(String rowHeader)
  {
    // In ADF Faces rowHeader stays a string, so "unstyled" remains distinct from "true"; this stub
    // stores Trinidad's boolean instead, so after "unstyled" the column reads back exactly as it
    // would after "true".
    setRowHeader("true".equals(rowHeader) || "unstyled".equals(rowHeader));
  }

  public boolean isFilterable()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(FILTERABLE_KEY), false);
  }

  public void setFilterable(boolean value)
  {
    setProperty(FILTERABLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public java.util.Set getFilterFeatures()
  {
    return (java.util.Set) getProperty(FILTER_FEATURES_KEY);
  }

  public void setFilterFeatures(java.util.Set value)
  {
    setProperty(FILTER_FEATURES_KEY, value);
  }

  public String getMinimumWidth()
  {
    return (String) getProperty(MINIMUM_WIDTH_KEY);
  }

  public void setMinimumWidth(String value)
  {
    setProperty(MINIMUM_WIDTH_KEY, value);
  }

  public int getDisplayIndex()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(DISPLAY_INDEX_KEY), -1);
  }

  public void setDisplayIndex(int value)
  {
    setProperty(DISPLAY_INDEX_KEY, Integer.valueOf(value));
  }

  public boolean isFrozen()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(FROZEN_KEY), false);
  }

  public void setFrozen(boolean value)
  {
    setProperty(FROZEN_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean value)
  {
    setProperty(VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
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
