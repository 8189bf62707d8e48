/*
 * Defines the JSP tag handler for a scheduling gantt chart. The page sets attributes through the
 * setters, and each one is held as an unevaluated ValueExpression or MethodExpression. When the
 * component's bean is filled, setProperties copies only the attributes the page actually set,
 * after the base gantt tag has applied its own. Release clears every field so the same handler
 * instance can serve another tag.
 */
package oracle.adfinternal.view.faces.bi.taglib.gantt;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class SchedulingGanttTag extends BaseGanttTag
{
  @Override
  public String getComponentType()
  {
    // getRendererType returns this same string, so a rename here usually has to be matched there.
    return "oracle.dss.adf.gantt.SchedulingGantt";
  }

  @Override
  public String getRendererType()
  {
    return "oracle.dss.adf.gantt.SchedulingGantt";
  }

  /**
   * Set the workingTimeColor for this component
   */
  public final void setWorkingTimeColor(ValueExpression workingTimeColor)
  {
    m_workingTimeColor = workingTimeColor;
  }

  /**
   * Set  showTasksAsDailyBar for this component
   */
  public final void setShowTasksAsDailyBar(ValueExpression showTasksAsDailyBar)
  {
    m_showTasksAsDailyBar = showTasksAsDailyBar;
  }

  /**
   * Set horizontal grid visible for this component
   */
  public final void setHorizontalGridVisible(ValueExpression horizontalGridVisible)
  {
    m_horizontalGridVisible = horizontalGridVisible;
  }

  /**
   * Set resource selection listener
   */
  public final void setResourceSelectionListener(MethodExpression
                                                 resourceSelectionListener)
  {
    m_resourceSelectionListener = resourceSelectionListener;
  }

  /**
   * set task selection listener
   */
  public final void setTaskSelectionListener(MethodExpression
                                             taskSelectionListener)
  {
    m_taskSelectionListener = taskSelectionListener;
  }

  /**
   * set double click listener
   */
  public final void setDoubleClickListener(MethodExpression
                                           doubleClickListener)
  {
    m_doubleClickListener = doubleClickListener;
  }

  /**
   * Set action listener
   */
  public final void setResourceActionListener(MethodExpression
                                              resourceActionListener)
  {
    m_resourceActionListener = resourceActionListener;
  }

  /**
   * Set task icon placement
   */
  public final void setIconPlacement(ValueExpression placement)
  {
    m_iconPlacement = placement;
  }

  /**
   * Set if dependency lines should be drawn
   */
  public final void setDependencyLinesVisible(ValueExpression
                                              dependencyLinesVisible)
  {
    m_dependencyLinesVisible = dependencyLinesVisible;
  }
  
  /**
   * Set the List of RowKey objects of selected tasks
   */
  public final void setSelectedTaskRowKeys(ValueExpression
      selectedTaskRowKeys)
  {
    m_selectedTaskRowKeys = selectedTaskRowKeys;
  }

  /**
   * Calls the superclass first so the shared gantt attributes are applied before the ones specific
   * to this tag. Every block below is guarded by a null check. As a result, an attribute missing
   * from the page leaves its bean key untouched rather than storing null.
   */
  @Override
  protected void setProperties(FacesBean facesBean)
  {
    super.setProperties(facesBean);
    if(m_workingTimeColor!=null)
    {
      setProperty(facesBean,UISchedulingGantt.WORKINGTIME_COLOR_KEY,
                    m_workingTimeColor);
    }
    if(m_showTasksAsDailyBar!=null)
    {
      setProperty(facesBean,UISchedulingGantt.SHOWTASKS_AS_DAILYBAR_KEY,
                    m_showTasksAsDailyBar);
    }
    if(m_taskSelectionListener != null)
    {
      // The four listener attributes are MethodExpressions, and they are stored on the bean as
      // plain property values with facesBean.setProperty. The ValueExpression attributes instead
      // go through the inherited setProperty helper.
      facesBean.setProperty(UISchedulingGantt.TASK_SELECTION_LISTENER_KEY,
                    m_taskSelectionListener);
    }
    if(m_resourceSelectionListener != null)
    {
      facesBean.setProperty(
                    UISchedulingGantt.RESOURCE_SELECTION_LISTENER_KEY,
                    m_resourceSelectionListener);
    }
    if(m_doubleClickListener != null)
    {
      facesBean.setProperty(UISchedulingGantt.DOUBLE_CLICK_LISTENER_KEY,
                 m_doubleClickListener);
    }

    if(m_resourceActionListener != null)
    {
      facesBean.setProperty(UISchedulingGantt.RESOURCE_ACTION_LISTENER_KEY,
          m_resourceActionListener);
    }
    if(m_horizontalGridVisible != null)
    {
      setProperty(facesBean,UISchedulingGantt.HORIZONTAL_GRID_VISIBLE_KEY,
                              m_horizontalGridVisible);
    }
    if(m_iconPlacement != null)
    {
      setProperty(facesBean,UISchedulingGantt.ICON_PLACEMENT_KEY,m_iconPlacement);
    }
    if(m_dependencyLinesVisible != null)
    {
      setProperty(facesBean,UISchedulingGantt.DEPENDENCY_LINES_VISIBLE_KEY,
                    m_dependencyLinesVisible);
    }
    // The selected task row keys come from an expression, so the bean holds the binding rather
    // than a fixed list.
    if(m_selectedTaskRowKeys != null)
    {
      setProperty(facesBean,UISchedulingGantt.SELECTED_TASK_ROW_KEYS_KEY,
                    m_selectedTaskRowKeys);
    }
  }
  
  /**
   * Prepares for reuse.
   */
  @Override
  public void release()
  {
    // Every field set by a setter must be nulled here. Otherwise a pooled handler reused for
    // another gantt tag would carry over attributes that the new tag never set.
    super.release();
    
    m_taskSelectionListener = null;
    m_workingTimeColor = null;
    m_showTasksAsDailyBar = null;
    m_resourceSelectionListener = null;
    m_doubleClickListener = null;
    m_resourceActionListener = null;
    m_horizontalGridVisible = null;
    m_iconPlacement = null;
    m_dependencyLinesVisible = null;
    m_selectedTaskRowKeys = null;
  }

  // holds workingTimeColor attribute values
  private ValueExpression m_workingTimeColor;

  // holds showAsDailyBar attribute values
  private ValueExpression m_showTasksAsDailyBar;

  // show/hide horizontal grid lines
  private ValueExpression m_horizontalGridVisible;
  // holds resource selection listener
  private MethodExpression m_resourceSelectionListener;
  
  // holds task selection listener
  private MethodExpression m_taskSelectionListener;
  
  // holds double click listener
  private MethodExpression m_doubleClickListener;
  
  // holds action listener
  private MethodExpression m_resourceActionListener;
  
  // holds placement of the icon for a task
  private ValueExpression m_iconPlacement;

  // holds whether to show/hide the dependency lines for the tasks.
  private ValueExpression m_dependencyLinesVisible;
  
  //holds selected rowKeys
  private ValueExpression m_selectedTaskRowKeys;
}
