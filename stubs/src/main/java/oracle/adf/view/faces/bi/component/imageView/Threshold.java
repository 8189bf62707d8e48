// Stand-in for the DVT faces runtime (not served by any registry): a threshold of a graph or gauge: the upper value of a range and its fill color.
package oracle.adf.view.faces.bi.component.imageView;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** A threshold of a graph or gauge: the upper value of a range and its fill color. */
public class Threshold extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey INDEX_KEY = TYPE.registerKey("index", Integer.class);
  public static final PropertyKey MAX_VALUE_KEY = TYPE.registerKey("maxValue", Double.class);
  public static final PropertyKey FILL_COLOR_KEY = TYPE.registerKey("fillColor", java.awt.Color.class);
  public static final PropertyKey TEXT_KEY = TYPE.registerKey("text", String.class);
  public static final PropertyKey SPECIAL_EFFECTS_KEY = TYPE.registerKey("specialEffects", SpecialEffects.class, PropertyKey.CAP_STATE_HOLDER);

  public Threshold()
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

  public Double getMaxValue()
  {
    return (Double) getProperty(MAX_VALUE_KEY);
  }

  public void setMaxValue(Double value)
  {
    setProperty(MAX_VALUE_KEY, value);
  }

  public java.awt.Color getFillColor()
  {
    return (java.awt.Color) getProperty(FILL_COLOR_KEY);
  }

  public void setFillColor(java.awt.Color value)
  {
    setProperty(FILL_COLOR_KEY, value);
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
