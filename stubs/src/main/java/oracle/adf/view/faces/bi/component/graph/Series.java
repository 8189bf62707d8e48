// Stand-in for the DVT faces runtime (not served by any registry): a series of a graph: its color, visibility and pie slice explosion.
package oracle.adf.view.faces.bi.component.graph;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.imageView.SpecialEffects;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** A series of a graph: its color, visibility and pie slice explosion. */
public class Series extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey INDEX_KEY = TYPE.registerKey("index", Integer.class);
  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color", java.awt.Color.class);
  public static final PropertyKey VISIBILITY_KEY = TYPE.registerKey("visibility", Integer.class);
  public static final PropertyKey PIE_SLICE_EXPLODE_KEY = TYPE.registerKey("pieSliceExplode", Integer.class);
  public static final PropertyKey SPECIAL_EFFECTS_KEY = TYPE.registerKey("specialEffects", SpecialEffects.class, PropertyKey.CAP_STATE_HOLDER);

  public Series()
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

  public int getVisibility()
  {
    return ComponentUtils.resolveInteger(getProperty(VISIBILITY_KEY), 0);
  }

  public void setVisibility(int value)
  {
    setProperty(VISIBILITY_KEY, Integer.valueOf(value));
  }

  public int getPieSliceExplode()
  {
    return ComponentUtils.resolveInteger(getProperty(PIE_SLICE_EXPLODE_KEY), 0);
  }

  public void setPieSliceExplode(int value)
  {
    setProperty(PIE_SLICE_EXPLODE_KEY, Integer.valueOf(value));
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
