// Stand-in for the DVT faces runtime (not served by any registry): the link stamp of a hierarchy viewer: how the line between a node and its parent is drawn.
package oracle.adf.view.faces.bi.component.hierarchyViewer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** The link stamp of a hierarchy viewer: how the line between a node and its parent is drawn. */
public class Link extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey LINK_COLOR_KEY = TYPE.registerKey("linkColor", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.hierarchyViewer.Link";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.hierarchyViewer.Link";
  public static final String RENDERER_TYPE = "oracle.dss.adf.hierarchyViewer.Link";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public Link()
  {
    super(RENDERER_TYPE);
  }

  protected Link(String rendererType)
  {
    super(rendererType);
  }

  public String getLinkColor()
  {
    return (String) getProperty(LINK_COLOR_KEY);
  }

  public void setLinkColor(String value)
  {
    setProperty(LINK_COLOR_KEY, value);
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
