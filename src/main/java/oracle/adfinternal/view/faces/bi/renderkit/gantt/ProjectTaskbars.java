/*
 * Taskbars facet component for the project Gantt; it reuses the base Taskbars property type and
 * returns one string as both its component family and its renderer type.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * ProjectGantt's taskbars facet component
 */
public class ProjectTaskbars extends Taskbars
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
   * Built from Taskbars.TYPE, so it carries the base property keys and registers none of its own.
   */
  public static final FacesBean.Type TYPE
    = new FacesBean.Type(Taskbars.TYPE);
  public static final String COMPONENT_FAMILY =
    "oracle.dss.adf.gantt.ProjectTaskbars";
  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.gantt.ProjectTaskbars";

}
