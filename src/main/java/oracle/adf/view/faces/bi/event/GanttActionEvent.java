package oracle.adf.view.faces.bi.event;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import oracle.javatools.annotations.Concealed;

/**
 * Event raised when a toolbar action is invoked on the GanttChart UI.
 * <p> 
 * This event will be raised when a standard toolbar action is invoked (eg. undo, redo,
 * zoom, print).
 */
public class GanttActionEvent
  extends ActionEvent
{
  private static final long serialVersionUID = 1L;
  /**
   * Codes are compared with getActionType. They start at 1 and overlap DataChangeEvent's codes, so
   * a value only has meaning together with its event class.
   */
  public static final int UNDO = 1;
  public static final int REDO = 2;
  public static final int PRINT = 3;
  public static final int SHOW_AS_LIST = 4;
  public static final int SHOW_AS_HIER = 5;
  public static final int ZOOM = 6;
  public static final int ZOOM_TO_FIT = 7;
  private int m_type;
  private Object m_edit;
  private String m_major;
  private String m_minor;
  private String m_zoomto;
  
  /**
   * Used for actions without time scales. Major, minor and zoom-to stay null.
   */
  public GanttActionEvent(UIComponent component, int type)
  {
    super(component);
    m_type = type;
  }
  
  /**
   * Time scales are set, but zoom-to stays null. Use the five-argument form when a target level is
   * needed.
   */
  public GanttActionEvent(UIComponent component, int type, 
                          String major,
                          String minor)
  {
    super(component);
    m_type = type;
    m_major = major;
    m_minor = minor;
  }
  
  public GanttActionEvent(UIComponent component,
                          int type, 
                          String major,
                          String minor,
                          String zoomTo)
  {
    super(component);
    m_type = type;
    m_major = major;
    m_minor = minor;
    m_zoomto = zoomTo;
  }  

  /**
   * Returns the type of action invoked
   * 
   * @return int  Type of action invoked
   */
  public int getActionType() 
  {
    return m_type;
  }
  
  /**
   * Returns the major time scale for the gantt chart component.
   * <p>
   * This value will be set only when a zoom action is raised.
   * 
   * @return String  The name of the major time scale
   */
  public String getMajorTimeScale()
  {
    return m_major;
  }
  
  /**
   * Returns the minor time scale for the gantt chart component.
   * <p>
   * This value will be set only when a zoom action is raised.
   * 
   * @return String  The name of the minor time scale
   */  
  public String getMinorTimeScale()
  {
    return m_minor;
  }
  
  /**
   * Sets the edit object base on the undo action invoked
   * 
   * @param edit The edit object
   */
  @Concealed
  public void setUndoableEdit(Object edit)
  {
    // The edit is null until this setter is called after construction. No constructor sets it.
    m_edit = edit;
  }
  
  /**
   * Gets the edit object base on the undo action invoked
   * 
   * @return Object The edit object
   */
  public Object getUndoableEdit()
  {
    return m_edit;
  }  

  /**
   * Returns the time scale level to zoom to.
   * <p>
   * This value wil be set only when a zoom action is raised.
   * 
   * @return The name of the time scale level to zoom to 
   */    
  public String getZoomTo()
  {
    return m_zoomto;
  }
}
