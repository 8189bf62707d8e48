// Stand-in for Oracle ADF Faces (not served by any registry): rich tree table.
package oracle.adf.view.rich.component.rich.data;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.data.CoreTreeTable;

public class RichTreeTable extends CoreTreeTable
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreTreeTable.TYPE);
  public static final PropertyKey COLUMN_SELECTION_KEY = TYPE.registerKey("columnSelection", String.class, "none");
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey AUTO_HEIGHT_ROWS_KEY = TYPE.registerKey("autoHeightRows", Integer.class, Integer.valueOf(-1));
  public static final PropertyKey COLUMN_STRETCHING_KEY = TYPE.registerKey("columnStretching", String.class);
  public static final PropertyKey FETCH_SIZE_KEY = TYPE.registerKey("fetchSize", Integer.class, Integer.valueOf(25));
  public static final PropertyKey DISPLAY_ROW_KEY = TYPE.registerKey("displayRow", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = CoreTreeTable.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichTreeTable";

  static
  {
    TYPE.lock();
  }

  public RichTreeTable()
  {
    this("oracle.adf.rich.TreeTable");
  }

  protected RichTreeTable(String rendererType)
  {
    super(rendererType);
  }

  public String getColumnSelection()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(COLUMN_SELECTION_KEY), "none");
  }

  public void setColumnSelection(String value)
  {
    setProperty(COLUMN_SELECTION_KEY, value);
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
  }

  public int getAutoHeightRows()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(AUTO_HEIGHT_ROWS_KEY), -1);
  }

  public void setAutoHeightRows(int value)
  {
    setProperty(AUTO_HEIGHT_ROWS_KEY, Integer.valueOf(value));
  }

  public String getColumnStretching()
  {
    return (String) getProperty(COLUMN_STRETCHING_KEY);
  }

  public void setColumnStretching(String value)
  {
    setProperty(COLUMN_STRETCHING_KEY, value);
  }

  public int getFetchSize()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(FETCH_SIZE_KEY), 25);
  }

  public void setFetchSize(int value)
  {
    setProperty(FETCH_SIZE_KEY, Integer.valueOf(value));
  }

  public String getDisplayRow()
  {
    return (String) getProperty(DISPLAY_ROW_KEY);
  }

  public void setDisplayRow(String value)
  {
    setProperty(DISPLAY_ROW_KEY, value);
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
