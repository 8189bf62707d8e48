/*
 * Builds a timeline series from a page tag. The attribute setters store expressions or plain
 * names, setProperties moves the ones that were set into the component's FacesBean, and release
 * nulls them so a reused handler starts empty. Value expressions go through the base class's
 * helpers, while the selection listener and the var and varStatus names are written to the bean
 * directly.
 */
package oracle.adfinternal.view.faces.bi.taglib.timeline;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class TimelineSeriesTag extends UIXComponentELTag
{
  public String getComponentType()
  {
    return "oracle.dss.adf.timeline.TimelineSeries";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.timeline.TimelineSeries";
  }

  public final void setContentDelivery(ValueExpression contentDelivery)
  {
    m_contentDelivery = contentDelivery;
  }

  public final void setEmptyText(ValueExpression emptyText)
  {
    m_emptyText = emptyText;
  }

  public final void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }

  public final void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }

  public final void setSelectedRowKeys(ValueExpression selectedRowKeys)
  {
    m_selectedRowKeys = selectedRowKeys;
  }

  public final void setSelectionListener(MethodExpression selectionListener)
  {
    m_selectionListener = selectionListener;
  }

  public final void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public final void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }

  public final void setValue(ValueExpression value)
  {
    m_value = value;
  }

  public final void setVar(String var)
  {
    m_var = var;
  }

  public final void setVarStatus(String varStatus)
  {
    m_varStatus = varStatus;
  }

  public final void setVisible(ValueExpression visible)
  {
    m_visible = visible;
  }

  /**
   * A null field means the page omitted that attribute, and skipping it leaves the component
   * default in place. The checks follow the same order as the setters.
   */
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);

    if (m_contentDelivery != null)
    {
      setProperty(bean, UITimelineSeries.CONTENT_DELIVERY_KEY, m_contentDelivery);
    }

    if (m_emptyText != null)
    {
      setProperty(bean, UITimelineSeries.EMPTY_TEXT_KEY, m_emptyText);
    }

    if (m_inlineStyle != null)
    {
      setProperty(bean, UITimelineSeries.INLINE_STYLE_KEY, m_inlineStyle);
    }

    if (m_partialTriggers != null)
    {
      setStringArrayProperty(bean, UITimelineSeries.PARTIAL_TRIGGERS_KEY, m_partialTriggers);
    }

    if (m_selectedRowKeys != null)
    {
      setProperty(bean, UITimelineSeries.SELECTED_ROW_KEYS_KEY, m_selectedRowKeys);
    }

    // A method expression is stored as it is, so the component can invoke it when a selection
    // happens rather than evaluating it here.
    if (m_selectionListener != null)
    {
      bean.setProperty(UITimelineSeries.SELECTION_LISTENER_KEY, m_selectionListener);
    }
    
    if (m_shortDesc != null)
    {
      setProperty(bean, UITimelineSeries.SHORT_DESC_KEY, m_shortDesc);
    }
    
    if (m_styleClass != null)
    {
      setProperty(bean, UITimelineSeries.STYLE_CLASS_KEY, m_styleClass);
    }

    if (m_value != null)
    {
      setProperty(bean, UITimelineSeries.VALUE_KEY, m_value);
    }

    // var and varStatus are plain strings that name variables, not expressions, so there is
    // nothing to evaluate and they go straight into the bean.
    if (m_var != null)
    {
      bean.setProperty(UITimelineSeries.VAR_KEY, m_var);
    }

    if (m_varStatus != null)
    {
      bean.setProperty(UITimelineSeries.VAR_STATUS_KEY, m_varStatus);
    }

    if (m_visible != null)
    {
      setProperty(bean, UITimelineSeries.VISIBLE_KEY, m_visible);
    }
  }

  /**
   * The string names and the listener are cleared too, after the base release. A field left set
   * would reach the next tag's setProperties through a pooled handler.
   */
  public void release()
  {
    super.release();

    m_contentDelivery = null;
    m_emptyText = null;
    m_inlineStyle = null;
    m_partialTriggers = null;
    m_selectedRowKeys = null;
    m_selectionListener = null;
    m_shortDesc = null;
    m_styleClass = null;
    m_value = null;
    m_var = null;
    m_varStatus = null;
    m_visible = null;
  }

  /**
   * Raw attribute strings naming the row variable and its status variable, unlike the expression
   * fields below.
   */
  private String m_var;
  private String m_varStatus;
  private ValueExpression m_contentDelivery;
  private ValueExpression m_emptyText;
  private ValueExpression m_inlineStyle;
  private ValueExpression m_partialTriggers;
  private ValueExpression m_selectedRowKeys;
  private ValueExpression m_shortDesc;
  private ValueExpression m_styleClass;
  private ValueExpression m_value;
  private ValueExpression m_visible;
  private MethodExpression m_selectionListener;
}
