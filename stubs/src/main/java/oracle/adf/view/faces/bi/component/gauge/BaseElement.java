// Stand-in for the DVT faces runtime (not served by any registry): an element of a gauge (indicator, bar, base): its colors and value.
package oracle.adf.view.faces.bi.component.gauge;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.imageView.SpecialEffects;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** An element of a gauge (indicator, bar, base): its colors and value. */
public abstract class BaseElement extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey BORDER_COLOR_KEY = TYPE.registerKey("borderColor", java.awt.Color.class);
  public static final PropertyKey FILL_COLOR_KEY = TYPE.registerKey("fillColor", java.awt.Color.class);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", Object.class);
  public static final PropertyKey SPECIAL_EFFECTS_KEY = TYPE.registerKey("specialEffects", SpecialEffects.class, PropertyKey.CAP_STATE_HOLDER);

  protected BaseElement()
  {
    super();
  }

  public java.awt.Color getBorderColor()
  {
    return (java.awt.Color) getProperty(BORDER_COLOR_KEY);
  }

  public void setBorderColor(java.awt.Color value)
  {
    setProperty(BORDER_COLOR_KEY, value);
  }

  public java.awt.Color getFillColor()
  {
    return (java.awt.Color) getProperty(FILL_COLOR_KEY);
  }

  public void setFillColor(java.awt.Color value)
  {
    setProperty(FILL_COLOR_KEY, value);
  }

  public Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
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
