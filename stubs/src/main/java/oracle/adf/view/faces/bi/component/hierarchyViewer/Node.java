// Stand-in for the DVT faces runtime (not served by any registry): a node stamp of a hierarchy viewer: its shape, size and the facets shown at each zoom level.
package oracle.adf.view.faces.bi.component.hierarchyViewer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** A node stamp of a hierarchy viewer: its shape, size and the facets shown at each zoom level. */
public class Node extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey TYPE_KEY = TYPE.registerKey("type", String.class);
  public static final PropertyKey SHAPE_KEY = TYPE.registerKey("shape", String.class, "rect");
  public static final PropertyKey WIDTH_KEY = TYPE.registerKey("width", String.class);
  public static final PropertyKey HEIGHT_KEY = TYPE.registerKey("height", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.hierarchyViewer.Node";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.hierarchyViewer.Node";
  public static final String RENDERER_TYPE = "oracle.dss.adf.hierarchyViewer.Node";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public Node()
  {
    super(RENDERER_TYPE);
  }

  protected Node(String rendererType)
  {
    super(rendererType);
  }

  public String getType()
  {
    return (String) getProperty(TYPE_KEY);
  }

  public void setType(String value)
  {
    setProperty(TYPE_KEY, value);
  }

  public String getShape()
  {
    return (String) getProperty(SHAPE_KEY);
  }

  public void setShape(String value)
  {
    setProperty(SHAPE_KEY, value);
  }

  public String getWidth()
  {
    return (String) getProperty(WIDTH_KEY);
  }

  public void setWidth(String value)
  {
    setProperty(WIDTH_KEY, value);
  }

  public String getHeight()
  {
    return (String) getProperty(HEIGHT_KEY);
  }

  public void setHeight(String value)
  {
    setProperty(HEIGHT_KEY, value);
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
