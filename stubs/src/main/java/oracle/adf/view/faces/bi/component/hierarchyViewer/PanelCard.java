// Stand-in for the DVT faces runtime (not served by any registry): a panel card: one of several panels of a node that the user flips through.
package oracle.adf.view.faces.bi.component.hierarchyViewer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** A panel card: one of several panels of a node that the user flips through. */
public class PanelCard extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.hierarchyViewer.PanelCard";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.hierarchyViewer.PanelCard";
  public static final String RENDERER_TYPE = "oracle.dss.adf.hierarchyViewer.PanelCard";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public PanelCard()
  {
    super(RENDERER_TYPE);
  }

  protected PanelCard(String rendererType)
  {
    super(rendererType);
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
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
