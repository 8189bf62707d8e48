package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Map;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Taskbars facet for the resource utilization gantt. It adds a minor time axis, per-row heights, a
 * spacer flag and the highlighted time buckets.
 */
public class ResourceUtilizationTaskbars extends Taskbars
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

  public static final FacesBean.Type TYPE = new FacesBean.Type(Taskbars.TYPE);
  public static final String COMPONENT_FAMILY = 
                                "oracle.dss.adf.gantt.ResourceUtilizationTaskbars"; 
  public static final String COMPONENT_TYPE = 
                                "oracle.dss.adf.gantt.ResourceUtilizationTaskbars";

  /**
   * These keys are registered on TYPE during static initialisation, so TYPE must stay declared
   * above them.
   */
  public static final PropertyKey MINOR_AXIS_KEY = TYPE.registerKey(
    "minorTimeAxis");
  public static final PropertyKey ROW_HEIGHT_MAP_KEY = TYPE.registerKey(
    "rowHeightMap");
  public static final PropertyKey SPACER_ONLY_KEY = TYPE.registerKey(
    "spacerOnly");
  public static final PropertyKey SELECTED_TIMEBUCKET_KEY = TYPE.registerKey(
    "selectedTimeBucket");

  /**
   * Get the rowHeightMap property.
   * @return rowHeightMap property
   */
  public final Map getRowHeightMap() 
  { 
    return (Map)getProperty(ROW_HEIGHT_MAP_KEY);
  }

  /**
   * Set the rowHeightMap property.
   * @param requestedRowHeight the row height map
   */
  public final void setRowHeightMap(Map requestedRowHeight) 
  { 
    setProperty(ROW_HEIGHT_MAP_KEY, requestedRowHeight);
  }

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
   * Set the spacerOnly property.
   * @param spacerOnly Indicates whether a spacer should be rendered
   */
  public final void setSpacerOnly(boolean spacerOnly) 
  { 
    setProperty(SPACER_ONLY_KEY, spacerOnly);
  }

  /**
   * Get the selectedTimeBucket property.
   * @return selectedTimeBucket property
   */
  public final Map getSelectedTimeBucket() 
  { 
    // Null when no time bucket has been set.
    return (Map)getProperty(SELECTED_TIMEBUCKET_KEY);
  }

  /**
   * Set the selectedTimeBucket property.
   * @param selectedTimeBucket Indicates which time slice or time buckets 
   * should be highlighted for the selected resource node (i.e. Resource or 
   * ResourceSet)
   */
  public final void setSelectedTimeBucket(Map selectedTimeBucket) 
  { 
    setProperty(SELECTED_TIMEBUCKET_KEY, selectedTimeBucket);
  }

}
