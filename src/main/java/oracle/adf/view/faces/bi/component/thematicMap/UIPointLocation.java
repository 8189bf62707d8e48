/*
 * Defines a thematic-map point-location component whose four string attributes (pointName, pointX,
 * pointY and type) live in its FacesBean under keys registered on TYPE. Getters pass the stored
 * value through ComponentUtils.resolveString and setters call setProperty; getType is the only
 * getter that supplies a default. The component type also serves as the family and the renderer
 * type.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIPointLocation extends UIXComponentBase
{
  public UIPointLocation()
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
   * Declared ahead of the keys because their initializers call TYPE.registerKey, which would fail
   * on a field that is still null.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  public static final PropertyKey POINT_NAME_KEY = 
    TYPE.registerKey("pointName", String.class);
  /**
   * Both coordinates are registered as String values, not as numbers.
   */
  public static final PropertyKey POINT_X_KEY = 
    TYPE.registerKey("pointX", String.class);
  public static final PropertyKey POINT_Y_KEY =
    TYPE.registerKey("pointY", String.class);
  public static final PropertyKey TYPE_KEY =
    TYPE.registerKey("type", String.class);


  public final String getPointName()
  {
    return ComponentUtils.resolveString(getProperty(POINT_NAME_KEY));
  }
  public final void setPointName(String name)
  {
    setProperty(POINT_NAME_KEY, name);
  }
  public final String getPointX()
  {
    return ComponentUtils.resolveString(getProperty(POINT_X_KEY));
  }
  public final void setPointX(String pointX)
  {
    setProperty(POINT_X_KEY, pointX);
  }
  public final String getPointY()
  {
    return ComponentUtils.resolveString(getProperty(POINT_Y_KEY));
  }
  public final void setPointY(String pointY)
  {
    setProperty(POINT_Y_KEY, pointY);
  }
  /**
   * When no type has been set, resolveString returns DEFAULT_TYPE, so an untouched component
   * reports "pointName".
   */
  public final String getType()
  {
    return ComponentUtils.resolveString(getProperty(TYPE_KEY),
                                        DEFAULT_TYPE);
  }
  public final void setType(String type)
  {
    setProperty(TYPE_KEY, type);
  }

  private static final String DEFAULT_TYPE = "pointName";
  public static final String COMPONENT_FAMILY =
    "oracle.dss.adf.thematicMap.PointLocation";
  public static final String COMPONENT_TYPE = 
    "oracle.dss.adf.thematicMap.PointLocation";
}
