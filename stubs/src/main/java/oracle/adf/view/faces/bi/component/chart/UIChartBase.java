// Stand-in for the DVT faces runtime (not served by any registry): base of the charts: a collection whose rows the chart's data item children stamp into series and groups.
package oracle.adf.view.faces.bi.component.chart;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXIterator;

/** Base of the charts: a collection whose rows the chart's data item children stamp into series and groups. */
public abstract class UIChartBase extends UIXIterator
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXIterator.TYPE);
  public static final PropertyKey ANIMATION_ON_DATA_CHANGE_KEY = TYPE.registerKey("animationOnDataChange", String.class, "none");
  public static final PropertyKey ANIMATION_ON_DISPLAY_KEY = TYPE.registerKey("animationOnDisplay", String.class, "none");
  public static final PropertyKey DATA_SELECTION_KEY = TYPE.registerKey("dataSelection", String.class, "none");
  public static final PropertyKey EMPTY_TEXT_KEY = TYPE.registerKey("emptyText", String.class);
  public static final PropertyKey HIDE_AND_SHOW_BEHAVIOR_KEY = TYPE.registerKey("hideAndShowBehavior", String.class, "none");
  public static final PropertyKey HOVER_BEHAVIOR_KEY = TYPE.registerKey("hoverBehavior", String.class, "none");
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);

  protected UIChartBase(String rendererType)
  {
    super(rendererType);
  }

  public String getAnimationOnDataChange()
  {
    return (String) getProperty(ANIMATION_ON_DATA_CHANGE_KEY);
  }

  public void setAnimationOnDataChange(String value)
  {
    setProperty(ANIMATION_ON_DATA_CHANGE_KEY, value);
  }

  public String getAnimationOnDisplay()
  {
    return (String) getProperty(ANIMATION_ON_DISPLAY_KEY);
  }

  public void setAnimationOnDisplay(String value)
  {
    setProperty(ANIMATION_ON_DISPLAY_KEY, value);
  }

  public String getDataSelection()
  {
    return (String) getProperty(DATA_SELECTION_KEY);
  }

  public void setDataSelection(String value)
  {
    setProperty(DATA_SELECTION_KEY, value);
  }

  public String getEmptyText()
  {
    return (String) getProperty(EMPTY_TEXT_KEY);
  }

  public void setEmptyText(String value)
  {
    setProperty(EMPTY_TEXT_KEY, value);
  }

  public String getHideAndShowBehavior()
  {
    return (String) getProperty(HIDE_AND_SHOW_BEHAVIOR_KEY);
  }

  public void setHideAndShowBehavior(String value)
  {
    setProperty(HIDE_AND_SHOW_BEHAVIOR_KEY, value);
  }

  public String getHoverBehavior()
  {
    return (String) getProperty(HOVER_BEHAVIOR_KEY);
  }

  public void setHoverBehavior(String value)
  {
    setProperty(HOVER_BEHAVIOR_KEY, value);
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
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
