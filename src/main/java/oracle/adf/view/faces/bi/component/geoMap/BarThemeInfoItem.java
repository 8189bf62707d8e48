package oracle.adf.view.faces.bi.component.geoMap;

import java.awt.Color;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Class to show the style attributes of each bar item.
 */
public class BarThemeInfoItem extends BIComplexAttributeBase
{
  /**
   * Sets the index of the bar item
   * @param index the index of this bar
   */
  @Concealed
  public void setIndex(int index)
  {
    setProperty(INDEX_KEY,Integer.valueOf(index));
  }

  /**
   * Returns the index of this bar item  
   * @return index
   */
  @Concealed
  public int getIndex()
  {
    // An unset index reads as 0.
    return ComponentUtils.resolveInteger(getProperty(INDEX_KEY),0); 
  }

  /**
   * Sets the color of the bar item
   * @param color the color of this bar
   * @optional
   */
  public void setColor(Color color)
  {
    setProperty(COLOR_KEY,color);   
  }

  /**
   * Returns the color of this bar   
   * @return color
   */
  public Color getColor()
  {
    // Returns null when no color has been set.
    return (Color) getProperty(COLOR_KEY); 
  }


  /**
   * Chained from BIComplexAttributeBase.TYPE so base keys stay registered.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);

  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color");  
  public static final PropertyKey INDEX_KEY = TYPE.registerKey("index");

  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @Override
  public Object getProperty(PropertyKey propertyKey)
  {
    return super.getProperty(propertyKey);
  }


  /**
   * Returns the index of this bar item as a string.
   */
  @Concealed
  public String getSetAttributeIndex()
  {
    // Index 3 gives "3".
    return String.valueOf(getIndex());
  }
}
