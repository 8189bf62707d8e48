// Stand-in for the DVT faces runtime (not served by any registry): the font of a text part of a graph or gauge.
package oracle.adf.view.faces.bi.component.dataView;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The font of a text part of a graph or gauge. */
public class BaseFont extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey NAME_KEY = TYPE.registerKey("name", String.class);
  public static final PropertyKey SIZE_KEY = TYPE.registerKey("size", Integer.class);
  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color", java.awt.Color.class);
  public static final PropertyKey BOLD_KEY = TYPE.registerKey("bold", Boolean.class);
  public static final PropertyKey ITALIC_KEY = TYPE.registerKey("italic", Boolean.class);
  public static final PropertyKey UNDERLINE_KEY = TYPE.registerKey("underline", Boolean.class);

  public BaseFont()
  {
    super();
  }

  public String getName()
  {
    return (String) getProperty(NAME_KEY);
  }

  public void setName(String value)
  {
    setProperty(NAME_KEY, value);
  }

  public int getSize()
  {
    return ComponentUtils.resolveInteger(getProperty(SIZE_KEY), 0);
  }

  public void setSize(int value)
  {
    setProperty(SIZE_KEY, Integer.valueOf(value));
  }

  public java.awt.Color getColor()
  {
    return (java.awt.Color) getProperty(COLOR_KEY);
  }

  public void setColor(java.awt.Color value)
  {
    setProperty(COLOR_KEY, value);
  }

  public boolean isBold()
  {
    return ComponentUtils.resolveBoolean(getProperty(BOLD_KEY), false);
  }

  public void setBold(boolean value)
  {
    setProperty(BOLD_KEY, Boolean.valueOf(value));
  }

  public boolean isItalic()
  {
    return ComponentUtils.resolveBoolean(getProperty(ITALIC_KEY), false);
  }

  public void setItalic(boolean value)
  {
    setProperty(ITALIC_KEY, Boolean.valueOf(value));
  }

  public boolean isUnderline()
  {
    return ComponentUtils.resolveBoolean(getProperty(UNDERLINE_KEY), false);
  }

  public void setUnderline(boolean value)
  {
    setProperty(UNDERLINE_KEY, Boolean.valueOf(value));
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
