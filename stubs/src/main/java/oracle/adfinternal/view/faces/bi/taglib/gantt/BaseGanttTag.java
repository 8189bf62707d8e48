// Stand-in for the DVT faces runtime (not served by any registry): base of the JSP tags of the gantts.
package oracle.adfinternal.view.faces.bi.taglib.gantt;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/** The attributes every gantt tag has: its tasks (value, var), the time range shown and its style. */
public abstract class BaseGanttTag extends UIXComponentELTag
{
  public final void setValue(ValueExpression value)
  {
    m_value = value;
  }

  public final void setVar(String var)
  {
    m_var = var;
  }

  public final void setStartTime(ValueExpression startTime)
  {
    m_startTime = startTime;
  }

  public final void setEndTime(ValueExpression endTime)
  {
    m_endTime = endTime;
  }

  public final void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }

  public final void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    setProperty(bean, UIGantt.VALUE_KEY, m_value);
    if (m_var != null)
      bean.setProperty(bean.getType().findKey("var"), m_var);
    setProperty(bean, UIGantt.START_TIME_KEY, m_startTime);
    setProperty(bean, UIGantt.END_TIME_KEY, m_endTime);
    setProperty(bean, UIGantt.INLINE_STYLE_KEY, m_inlineStyle);
    setProperty(bean, UIGantt.STYLE_CLASS_KEY, m_styleClass);
  }

  @Override
  public void release()
  {
    super.release();
    m_value = null;
    m_var = null;
    m_startTime = null;
    m_endTime = null;
    m_inlineStyle = null;
    m_styleClass = null;
  }

  private ValueExpression m_value;
  private String m_var;
  private ValueExpression m_startTime;
  private ValueExpression m_endTime;
  private ValueExpression m_inlineStyle;
  private ValueExpression m_styleClass;
}
