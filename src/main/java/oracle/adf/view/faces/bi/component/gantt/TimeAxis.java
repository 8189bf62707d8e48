/*
 * Faces component holding the settings of a Gantt time axis: the current scale, the zoom order of
 * scales, a date format, style and persistence attributes, and visibility. All values live in the
 * component's FacesBean under keys registered on TYPE in the static block, so every accessor is a
 * thin getProperty or setProperty call. Family and renderer type are both the same string as
 * COMPONENT_TYPE.
 */
package oracle.adf.view.faces.bi.component.gantt;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class TimeAxis extends UIXComponentBase
{
  public static final FacesBean.Type TYPE;
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.gantt.TimeAxis";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.gantt.TimeAxis";
  public static final PropertyKey SCALE_KEY;
  public static final PropertyKey FORMAT_KEY;
  public static final PropertyKey ORDER_KEY;
  public static final PropertyKey INLINE_STYLE_KEY;
  public static final PropertyKey STYLE_CLASS_KEY;
  public static final PropertyKey CUSTOMIZATION_ID_KEY;
  public static final PropertyKey PERSIST_KEY;
  public static final PropertyKey DONT_PERSIST_KEY;
  public static final PropertyKey VISIBLE_KEY;
  /**
   * Scale names for setScale and the zoom order; getScale returns whatever string was stored
   * without checking it against these.
   */
  public static final String SCALE_TWOYEARS = "twoyears";
  public static final String SCALE_YEARS = "years";
  public static final String SCALE_HALFYEARS = "halfyears";
  public static final String SCALE_QUARTERS = "quarters";
  public static final String SCALE_TWOMONTHS = "twomonths";
  public static final String SCALE_MONTHS = "months";
  public static final String SCALE_TWOWEEKS = "twoweeks";
  public static final String SCALE_WEEKS = "weeks";
  public static final String SCALE_DAYS = "days";
  public static final String SCALE_SIXHOURS = "sixhours";
  public static final String SCALE_THREEHOURS = "threehours";
  public static final String SCALE_HOURS = "hours";
  public static final String SCALE_HALFHOURS = "halfhours";
  public static final String SCALE_QUARTERHOURS = "quarterhours";
  /**
   * Zoom order returned when none is set: seven of the scale names, from years down to hours.
   */
  private static final String[] s_defaultOrder;


  public TimeAxis()
  {
    // Passes the renderer type to the base class; getRendererType returns the same string.
    super("oracle.dss.adf.gantt.TimeAxis");
  }

  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  public String getFamily()
  {
    return "oracle.dss.adf.gantt.TimeAxis";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.gantt.TimeAxis";
  }

  public final String getInlineStyle()
  {
    return ComponentUtils.resolveString(this.getProperty(INLINE_STYLE_KEY));
  }

  public final void setInlineStyle(String inlineStyle)
  {
    this.setProperty(INLINE_STYLE_KEY, inlineStyle);
  }

  public final String getStyleClass()
  {
    return ComponentUtils.resolveString(this.getProperty(STYLE_CLASS_KEY));
  }

  public final void setStyleClass(String styleClass)
  {
    this.setProperty(STYLE_CLASS_KEY, styleClass);
  }

  public final String[] getPersist()
  {
    // Casts directly, so a stored value that is not a String[] would throw ClassCastException; the
    // key is registered with String[].class.
    return (String[])(this.getProperty(PERSIST_KEY));
  }

  public final void setPersist(String[] persist)
  {
    this.setProperty(PERSIST_KEY, persist);
  }

  public final String[] getDontPersist()
  {
    return (String[])(this.getProperty(DONT_PERSIST_KEY));
  }

  public final void setDontPersist(String[] dontPersist)
  {
    this.setProperty(DONT_PERSIST_KEY, dontPersist);
  }

  @Deprecated
  public final String getCustomizationId()
  {
    return ComponentUtils.resolveString(this.getProperty(CUSTOMIZATION_ID_KEY));
  }

  @Deprecated
  public final void setCustomizationId(String customizationId)
  {
    this.setProperty(CUSTOMIZATION_ID_KEY, customizationId);
  }

  public boolean isVisible()
  {
    // Falls back to true when no value is stored, matching the default registered for VISIBLE_KEY.
    return ComponentUtils.resolveBoolean(this.getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean visible)
  {
    // Stores the shared Boolean constants rather than boxing a new value.
    this.setProperty(VISIBLE_KEY, visible?Boolean.TRUE:Boolean.FALSE);
  }

  public String getScale()
  {
    return ComponentUtils.resolveString(this.getProperty(SCALE_KEY));
  }

  public void setScale(String scale)
  {
    this.setProperty(SCALE_KEY, scale);
  }

  @Deprecated
  public String[] getOrder()
  {
    // Reads the same ORDER_KEY as getZoomOrder, so the two accessor pairs are interchangeable.
    return ComponentUtils.resolveStringArray(this.getProperty(ORDER_KEY), s_defaultOrder);
  }

  @Deprecated
  public void setOrder(String[] order)
  {
    this.setProperty(ORDER_KEY, order);
  }

  public String[] getZoomOrder()
  {
    return ComponentUtils.resolveStringArray(this.getProperty(ORDER_KEY), s_defaultOrder);
  }

  public void setZoomOrder(String[] zoomOrder)
  {
    this.setProperty(ORDER_KEY, zoomOrder);
  }

  public TimeAxisDateFormat getDateFormat()
  {
    // Returns null when no format has been set; there is no default.
    return (TimeAxisDateFormat)this.getProperty(FORMAT_KEY);
  }

  public void setDateFormat(TimeAxisDateFormat dateFormat)
  {
    this.setProperty(FORMAT_KEY, dateFormat);
  }

  static
  {
    // Runs once at class initialization, before any instance exists; deriving TYPE from
    // UIXComponentBase.TYPE keeps the base component's keys, and each key must be registered here
    // before the accessors can use it.
    TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    SCALE_KEY = TYPE.registerKey("scale");
    FORMAT_KEY = TYPE.registerKey("dateFormat");
    ORDER_KEY = TYPE.registerKey("order");
    INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle");
    STYLE_CLASS_KEY = TYPE.registerKey("styleClass");
    PERSIST_KEY = TYPE.registerKey("persist", String[].class);
    DONT_PERSIST_KEY = TYPE.registerKey("dontPersist", String[].class);
    CUSTOMIZATION_ID_KEY = TYPE.registerKey("customizationId", String.class);
    VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
    s_defaultOrder = new String[]{"years", "halfyears", "quarters", "months", "weeks", "days", "hours"};
  }
}
