// Stand-in for the DVT faces runtime (not served by any registry): the overview of a timeline: the whole time range with a window on the part the timeline shows.
package oracle.adf.view.faces.bi.component.timeline;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** The overview of a timeline: the whole time range with a window on the part the timeline shows. */
public class UITimelineOverview extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.timeline.TimelineOverview";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.timeline.TimelineOverview";
  public static final String RENDERER_TYPE = "oracle.dss.adf.timeline.TimelineOverview";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UITimelineOverview()
  {
    super(RENDERER_TYPE);
  }

  protected UITimelineOverview(String rendererType)
  {
    super(rendererType);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String value)
  {
    setProperty(INLINE_STYLE_KEY, value);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String value)
  {
    setProperty(STYLE_CLASS_KEY, value);
  }

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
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
