// Stand-in for the DVT faces runtime (not served by any registry): an event of a timeline series: the time it starts (value) and ends, and its group.
package oracle.adf.view.faces.bi.component.timeline;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** An event of a timeline series: the time it starts (value) and ends, and its group. */
public class UITimelineItem extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", Object.class);
  public static final PropertyKey END_TIME_KEY = TYPE.registerKey("endTime", Object.class);
  public static final PropertyKey GROUP_KEY = TYPE.registerKey("group", Object.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.timeline.TimelineItem";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.timeline.TimelineItem";
  public static final String RENDERER_TYPE = "oracle.dss.adf.timeline.TimelineItem";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UITimelineItem()
  {
    super(RENDERER_TYPE);
  }

  protected UITimelineItem(String rendererType)
  {
    super(rendererType);
  }

  public Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public Object getEndTime()
  {
    return getProperty(END_TIME_KEY);
  }

  public void setEndTime(Object value)
  {
    setProperty(END_TIME_KEY, value);
  }

  public Object getGroup()
  {
    return getProperty(GROUP_KEY);
  }

  public void setGroup(Object value)
  {
    setProperty(GROUP_KEY, value);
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

  public String[] getPartialTriggers()
  {
    return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
  }

  public void setPartialTriggers(String[] value)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, value);
  }

  public boolean isVisible()
  {
    return ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean value)
  {
    setProperty(VISIBLE_KEY, Boolean.valueOf(value));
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
