/*
 * Defines a thematic-map custom-area component that keeps four string attributes (label,
 * description, areaId and areaList) in its FacesBean, under keys registered on TYPE, which extends
 * the base component type's keys. Each getter reads its key with getProperty and passes the result
 * through ComponentUtils.resolveString, and each setter stores the value with setProperty. The
 * renderer type returned is the same string as the component type and family, so rendering is
 * looked up under that single identifier.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UICustomArea extends UIXComponentBase
{
  public UICustomArea()
  {
    super(COMPONENT_TYPE);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }

  /**
   * TYPE must stay declared above the PropertyKey fields, because their static initializers call
   * TYPE.registerKey; placed after them, it would still be null when they run.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  /**
   * Broadcast an event.
   * @param event The event to broadcast.
   * @throws AbortProcessingException Signal the JavaServer Faces 
   *                                  implementation that no further 
   *                                  processing on the current event 
   *                                  should be performed.
   */
  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    // Only delegates to the base class, so this component adds no handling of its own for any
    // event type.
    super.broadcast(event);
  }

  /**
   * All four keys are registered with String.class, so areaList is held as a single string rather
   * than as a collection.
   */
  public static final PropertyKey LABEL_KEY =
    TYPE.registerKey("label", String.class);
  public static final PropertyKey DESCRIPTION_KEY = 
    TYPE.registerKey("description", String.class);
  public static final PropertyKey AREA_ID_KEY = 
    TYPE.registerKey("areaId", String.class);
  public static final PropertyKey AREA_LIST_KEY = 
    TYPE.registerKey("areaList", String.class);


  public final String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY));
  }
  public final void setLabel(String label)
  {
    setProperty(LABEL_KEY, label);
  }
  public final String getDescription()
  {
    return ComponentUtils.resolveString(getProperty(DESCRIPTION_KEY));
  }
  public final void setDescription(String description)
  {
    setProperty(DESCRIPTION_KEY, description);
  }

  public final String getAreaId()
  {
    return ComponentUtils.resolveString(getProperty(AREA_ID_KEY));
  }
  public final void setAreaId(String areaId)
  {
    setProperty(AREA_ID_KEY, areaId);
  }
  public final String getAreaList()
  {
    return ComponentUtils.resolveString(getProperty(AREA_LIST_KEY));
  }
  public final void setAreaList(String areaList)
  {
    setProperty(AREA_LIST_KEY, areaList);
  }

  public static final String COMPONENT_FAMILY = 
    "oracle.dss.adf.thematicMap.CustomArea";
  public static final String COMPONENT_TYPE = 
    "oracle.dss.adf.thematicMap.CustomArea";
}
