// Stand-in for the DVT faces runtime (not served by any registry): a label of a gauge: its text and font.
package oracle.adf.view.faces.bi.component.gauge;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.imageView.SpecialEffects;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** A label of a gauge: its text and font. */
public abstract class BaseLabel extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey TEXT_KEY = TYPE.registerKey("text", String.class);
  public static final PropertyKey RENDERED_KEY = TYPE.registerKey("rendered", Boolean.class);
  public static final PropertyKey SPECIAL_EFFECTS_KEY = TYPE.registerKey("specialEffects", SpecialEffects.class, PropertyKey.CAP_STATE_HOLDER);

  protected BaseLabel()
  {
    super();
  }

  public String getText()
  {
    return (String) getProperty(TEXT_KEY);
  }

  public void setText(String value)
  {
    setProperty(TEXT_KEY, value);
  }

  public boolean isRendered()
  {
    return ComponentUtils.resolveBoolean(getProperty(RENDERED_KEY), true);
  }

  public void setRendered(boolean value)
  {
    setProperty(RENDERED_KEY, Boolean.valueOf(value));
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
