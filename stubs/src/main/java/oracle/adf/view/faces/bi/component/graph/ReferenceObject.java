// Stand-in for the DVT faces runtime (not served by any registry): a reference line or area of a graph.
package oracle.adf.view.faces.bi.component.graph;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.imageView.SpecialEffects;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** A reference line or area of a graph. */
public class ReferenceObject extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey INDEX_KEY = TYPE.registerKey("index", Integer.class);
  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color", java.awt.Color.class);
  public static final PropertyKey LINE_WIDTH_KEY = TYPE.registerKey("lineWidth", Integer.class);
  public static final PropertyKey LINE_STYLE_KEY = TYPE.registerKey("lineStyle", Integer.class);
  public static final PropertyKey LOCATION_KEY = TYPE.registerKey("location", Integer.class);
  public static final PropertyKey TYPE_KEY = TYPE.registerKey("type", Integer.class);
  public static final PropertyKey LINE_VALUE_KEY = TYPE.registerKey("lineValue", Double.class);
  public static final PropertyKey LOW_VALUE_KEY = TYPE.registerKey("lowValue", Double.class);
  public static final PropertyKey HIGH_VALUE_KEY = TYPE.registerKey("highValue", Double.class);
  public static final PropertyKey TEXT_KEY = TYPE.registerKey("text", String.class);
  public static final PropertyKey SPECIAL_EFFECTS_KEY = TYPE.registerKey("specialEffects", SpecialEffects.class, PropertyKey.CAP_STATE_HOLDER);

  public ReferenceObject()
  {
    super();
  }

  public int getIndex()
  {
    return ComponentUtils.resolveInteger(getProperty(INDEX_KEY), 0);
  }

  public void setIndex(int value)
  {
    setProperty(INDEX_KEY, Integer.valueOf(value));
  }

  public java.awt.Color getColor()
  {
    return (java.awt.Color) getProperty(COLOR_KEY);
  }

  public void setColor(java.awt.Color value)
  {
    setProperty(COLOR_KEY, value);
  }

  public int getLineWidth()
  {
    return ComponentUtils.resolveInteger(getProperty(LINE_WIDTH_KEY), 1);
  }

  public void setLineWidth(int value)
  {
    setProperty(LINE_WIDTH_KEY, Integer.valueOf(value));
  }

  public int getLineStyle()
  {
    return ComponentUtils.resolveInteger(getProperty(LINE_STYLE_KEY), 0);
  }

  public void setLineStyle(int value)
  {
    setProperty(LINE_STYLE_KEY, Integer.valueOf(value));
  }

  public int getLocation()
  {
    return ComponentUtils.resolveInteger(getProperty(LOCATION_KEY), 0);
  }

  public void setLocation(int value)
  {
    setProperty(LOCATION_KEY, Integer.valueOf(value));
  }

  public int getType()
  {
    return ComponentUtils.resolveInteger(getProperty(TYPE_KEY), 0);
  }

  public void setType(int value)
  {
    setProperty(TYPE_KEY, Integer.valueOf(value));
  }

  public Double getLineValue()
  {
    return (Double) getProperty(LINE_VALUE_KEY);
  }

  public void setLineValue(Double value)
  {
    setProperty(LINE_VALUE_KEY, value);
  }

  public Double getLowValue()
  {
    return (Double) getProperty(LOW_VALUE_KEY);
  }

  public void setLowValue(Double value)
  {
    setProperty(LOW_VALUE_KEY, value);
  }

  public Double getHighValue()
  {
    return (Double) getProperty(HIGH_VALUE_KEY);
  }

  public void setHighValue(Double value)
  {
    setProperty(HIGH_VALUE_KEY, value);
  }

  public String getText()
  {
    return (String) getProperty(TEXT_KEY);
  }

  public void setText(String value)
  {
    setProperty(TEXT_KEY, value);
  }

  /** The special effects of this attribute, created on first use. */
  public SpecialEffects getSpecialEffects()
  {
    SpecialEffects effects = (SpecialEffects) getProperty(SPECIAL_EFFECTS_KEY);
    if (effects == null)
    {
      effects = new SpecialEffects();
      effects.setParent(this);
      setProperty(SPECIAL_EFFECTS_KEY, effects);
    }
    return effects;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
