/*
 * Renders the point data layers of a thematic map through the shared data layer rendering,
 * supplying only its own client constructor and component type.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import oracle.adf.view.faces.bi.component.thematicMap.UIPointDataLayer;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class PointDataLayerRenderer extends DataLayerRenderer
{
  public PointDataLayerRenderer(FacesBean.Type type)
  {
    super(type);
  }
  
  /**
   * The no-argument form binds the renderer to the point data layer's bean type.
   */
  public PointDataLayerRenderer()
  {
    super(UIPointDataLayer.TYPE);
  }

  protected String getClientConstructor()
  {    
    return ("AdfRichPointDataLayer");
  }
}
