// Stand-in for the DVT faces runtime (not served by any registry): the picto chart: a collection whose rows its item children draw as counts of shapes.
package oracle.adf.view.faces.bi.component.pictoChart;

import javax.el.MethodExpression;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXIterator;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.RowKeySet;

/** The picto chart: a collection whose rows its item children draw as counts of shapes. */
public class UIPictoChart extends UIXIterator
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXIterator.TYPE);
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey SELECTION_MODE_KEY = TYPE.registerKey("selectionMode", String.class, "none");
  public static final PropertyKey SELECTED_ROW_KEYS_KEY = TYPE.registerKey("selectedRowKeys", RowKeySet.class);
  public static final PropertyKey POPUP_CONTEXT_KEY = TYPE.registerKey("popupContext", RowKeySet.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey SELECTION_LISTENER_KEY = TYPE.registerKey("selectionListener", MethodExpression.class, PropertyKey.CAP_NOT_BOUND);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.pictoChart.PictoChart";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.pictoChart.PictoChart";
  public static final String RENDERER_TYPE = "oracle.dss.adf.pictoChart.PictoChart";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIPictoChart()
  {
    super(RENDERER_TYPE);
  }

  protected UIPictoChart(String rendererType)
  {
    super(rendererType);
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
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

  public String getSelectionMode()
  {
    return (String) getProperty(SELECTION_MODE_KEY);
  }

  public void setSelectionMode(String value)
  {
    setProperty(SELECTION_MODE_KEY, value);
  }

  public RowKeySet getSelectedRowKeys()
  {
    return (RowKeySet) getProperty(SELECTED_ROW_KEYS_KEY);
  }

  public void setSelectedRowKeys(RowKeySet value)
  {
    setProperty(SELECTED_ROW_KEYS_KEY, value);
  }

  public RowKeySet getPopupContext()
  {
    return (RowKeySet) getProperty(POPUP_CONTEXT_KEY);
  }

  public void setPopupContext(RowKeySet value)
  {
    setProperty(POPUP_CONTEXT_KEY, value);
  }

  public MethodExpression getSelectionListener()
  {
    return (MethodExpression) getProperty(SELECTION_LISTENER_KEY);
  }

  public void setSelectionListener(MethodExpression value)
  {
    setProperty(SELECTION_LISTENER_KEY, value);
  }

  public SelectionListener[] getSelectionListeners()
  {
    return (SelectionListener[]) getFacesListeners(SelectionListener.class);
  }

  public void addSelectionListener(SelectionListener listener)
  {
    addFacesListener(listener);
  }

  public void removeSelectionListener(SelectionListener listener)
  {
    removeFacesListener(listener);
  }

  /** A selection event also reaches the selectionListener method expression. */
  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    super.broadcast(event);
    if (event instanceof SelectionEvent)
      broadcastToMethodExpression(event, getSelectionListener());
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
