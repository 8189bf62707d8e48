/*
 * Component standing for the Gantt's time axes area; it adds no properties to the base UIX type
 * and returns one string as both its family and its renderer type.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

public class TimeAxes extends UIXComponentBase
{

  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }

  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  public static final String COMPONENT_FAMILY =
    "oracle.dss.adf.gantt.TimeAxes";
  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.gantt.TimeAxes";


  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

}
