package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.List;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * SchedulingGantt's taskbars facet component
 */
public class SchedulingTaskbars extends Taskbars
{

  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }

  /**
   * Keys below are registered on this TYPE during static initialisation, so it must stay declared
   * before them.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(Taskbars.TYPE);
  public static final String COMPONENT_FAMILY = 
                                "oracle.dss.adf.gantt.SchedulingTaskbars"; 
  public static final String COMPONENT_TYPE = 
                                "oracle.dss.adf.gantt.SchedulingTaskbars";

  // this property is used to keep track if this taskbar is used only as a spacer.
  public static final PropertyKey SPACER_ONLY_KEY          = TYPE.registerKey("spacerOnly");
  public static final PropertyKey SELECTED_TASKS_KEY       = TYPE.registerKey("selectedTasks");

  /**
   * Get the spacerOnly property.
   * @return spacerOnly property
   */
  public final boolean isSpacerOnly() 
  { 
    // An unset spacerOnly resolves to false.
    return ComponentUtils.resolveBoolean(getProperty(SPACER_ONLY_KEY), false);
  }

  /**
   * @param spacerOnly Indicates whether a spacer should be rendered
   */
  public final void setSpacerOnly(boolean spacerOnly) 
  { 
    setProperty(SPACER_ONLY_KEY, spacerOnly);
  }

  /**
   * Null when no selected tasks have been set.
   */
  public final List getSelectedTasks()
  {
    return (List)getProperty(SELECTED_TASKS_KEY);
  }

  public final void setSelectedTasks(List selectedTasks)
  {
    setProperty(SELECTED_TASKS_KEY, selectedTasks);
  }
}
