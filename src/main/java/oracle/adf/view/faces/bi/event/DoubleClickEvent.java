/*
 * Reports a double click as a JSF ActionEvent, built one of two ways: with a task id and task
 * object, or with a row key and date. Fields the chosen constructor does not set stay null.
 */
package oracle.adf.view.faces.bi.event;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

public class DoubleClickEvent
  extends ActionEvent
{
  private static final long serialVersionUID = 1L;
  private String m_taskId;
  private Object m_task;
  private Object m_rowKey;
  private Date m_date;

  public DoubleClickEvent(UIComponent component, String taskId, Object task)
  {
    super(component);
    m_taskId = taskId;
    m_task = task;
  }
  
  public DoubleClickEvent(UIComponent component, Object rowKey, Date date)
  {
    super(component);
    m_rowKey = rowKey;
    m_date = date;
  }

  public String getTaskId()
  {
    return m_taskId;
  }
  
  public Object getTask()
  {
    return m_task;
  }

  public Object getRowKey()
  {
    return m_rowKey;
  }

  /**
   * Returns the date given to the row-key constructor, and null for events built from a task.
   */
  public Date getTime()
  {
    return m_date;
  }
}
