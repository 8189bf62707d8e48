// Stand-in for Oracle ADF Faces (not served by any registry): rich table.
package oracle.adf.view.rich.component.rich.data;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.data.CoreTable;

public class RichTable extends CoreTable
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreTable.TYPE);
  public static final PropertyKey COLUMN_SELECTION_KEY = TYPE.registerKey("columnSelection", String.class, "none");
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey FILTER_VISIBLE_KEY = TYPE.registerKey("filterVisible", Boolean.class, Boolean.FALSE);
  public static final PropertyKey FILTER_MODEL_KEY = TYPE.registerKey("filterModel", Object.class);
  public static final PropertyKey QUERY_LISTENER_KEY = TYPE.registerKey("queryListener", javax.el.MethodExpression.class);
  public static final PropertyKey AUTO_HEIGHT_ROWS_KEY = TYPE.registerKey("autoHeightRows", Integer.class, Integer.valueOf(-1));
  public static final PropertyKey COLUMN_STRETCHING_KEY = TYPE.registerKey("columnStretching", String.class);
  public static final PropertyKey DISPLAY_ROW_KEY = TYPE.registerKey("displayRow", String.class);
  public static final PropertyKey DISPLAY_ROW_KEY_KEY = TYPE.registerKey("displayRowKey", Object.class);
  public static final PropertyKey FETCH_SIZE_KEY = TYPE.registerKey("fetchSize", Integer.class, Integer.valueOf(25));
  public static final PropertyKey EDITING_MODE_KEY = TYPE.registerKey("editingMode", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = CoreTable.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichTable";

  static
  {
    TYPE.lock();
  }

  public RichTable()
  {
    // The default renderer type here is Trinidad's table renderer, whereas ADF Faces draws its
    // rich table with a renderer of its own.
    this("org.apache.myfaces.trinidad.Table");
  }

  protected RichTable(String rendererType)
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

  public boolean isFilterVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(FILTER_VISIBLE_KEY), false);
  }

  public void setFilterVisible(boolean value)
  {
    setProperty(FILTER_VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public Object getFilterModel()
  {
    return getProperty(FILTER_MODEL_KEY);
  }

  public void setFilterModel(Object value)
  {
    setProperty(FILTER_MODEL_KEY, value);
  }

  public javax.el.MethodExpression getQueryListener()
  {
    return (javax.el.MethodExpression) getProperty(QUERY_LISTENER_KEY);
  }

  public void setQueryListener(javax.el.MethodExpression value)
  {
    setProperty(QUERY_LISTENER_KEY, value);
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

  public String getDisplayRow()
  {
    return (String) getProperty(DISPLAY_ROW_KEY);
  }

  public void setDisplayRow(String value)
  {
    setProperty(DISPLAY_ROW_KEY, value);
  }

  public Object getDisplayRowKey()
  {
    return getProperty(DISPLAY_ROW_KEY_KEY);
  }

  public void setDisplayRowKey(Object value)
  {
    setProperty(DISPLAY_ROW_KEY_KEY, value);
  }

  public int getFetchSize()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(FETCH_SIZE_KEY), 25);
  }

  public void setFetchSize(int value)
  {
    setProperty(FETCH_SIZE_KEY, Integer.valueOf(value));
  }

  public String getEditingMode()
  {
    return (String) getProperty(EDITING_MODE_KEY);
  }

  public void setEditingMode(String value)
  {
    setProperty(EDITING_MODE_KEY, value);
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

  /** A QueryEvent (a search with the table's filter model) reaches the table's queryListener. */
  @Override
  public void broadcast(javax.faces.event.FacesEvent event) throws javax.faces.event.AbortProcessingException
  {
    super.broadcast(event);
    if (event instanceof oracle.adf.view.rich.event.QueryEvent)
      broadcastToMethodExpression(event, getQueryListener());
  }

  /** ADF's table posts each row chosen as it is chosen: Trinidad's selection column posts itself with autoSubmit. */
  @Override
  public void encodeAll(javax.faces.context.FacesContext context) throws java.io.IOException
  {
    if (!ROW_SELECTION_NONE.equals(getRowSelection()))
      setAutoSubmit(true);
    super.encodeAll(context);
  }

  /**
   * A visit with the SKIP_ITERATION hint goes through the columns once, without reading the rows (Trinidad's own
   * visit reads the value first whenever the old context attribute is not set).
   */
  @Override
  protected boolean visitChildren(javax.faces.component.visit.VisitContext visitContext,
                                  javax.faces.component.visit.VisitCallback callback)
  {
    if (visitContext.getHints().contains(javax.faces.component.visit.VisitHint.SKIP_ITERATION))
      return visitChildrenWithoutIterating(visitContext, callback);
    return super.visitChildren(visitContext, callback);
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
