// Stand-in for the DVT faces runtime (not served by any registry): a data layer of a thematic map whose rows are drawn as markers at points.
package oracle.adf.view.faces.bi.component.thematicMap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** A data layer of a thematic map whose rows are drawn as markers at points. */
public class UIPointDataLayer extends UIDataLayer
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIDataLayer.TYPE);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.thematicMap.PointDataLayer";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.thematicMap.PointDataLayer";
  public static final String RENDERER_TYPE = "oracle.dss.adf.thematicMap.PointDataLayer";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIPointDataLayer()
  {
    super(RENDERER_TYPE);
  }

  protected UIPointDataLayer(String rendererType)
  {
    super(rendererType);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
