package oracle.adf.view.faces.bi.component.geoMap;

import java.awt.Color;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * A theme specific to the BarChart.
 */
public class BarChartThemeFOI 
                      extends NSDPTheme 
                      implements StyleThemeFOI
{
  public BarChartThemeFOI()
  {
  }

  /**
   * Sets the the number of pixels that each bar region occupies.
   * @param barWidth  the number of pixels per item
   * @optional
   */
  public void setBarWidth(
    int barWidth)
  {
    setProperty(BARWIDTH_KEY, Integer.valueOf(barWidth));
  }

  /**
   * Returns the number of pixels that each bar region occupies.
   * @return the number of pixels that occupied by each bar
   */
  public int getBarWidth()
  {
    // An unset barWidth reads as DEFAULT_BARCHARTWIDTH, 40 pixels.
    return ComponentUtils.resolveInteger(getProperty(BARWIDTH_KEY),
                                         DEFAULT_BARCHARTWIDTH);
  }
    
  /**
   * Sets the number of pixels that each bar region occupies.
   * @param barHeight  the number of pixels per item
   * @optional
   */
  public void setBarHeight(
    int barHeight)
  {
    setProperty(BARHEIGHT_KEY, Integer.valueOf(barHeight));
  }

  /**
   * Returns the number of pixels that each item region occupies.
   * @return the number of pixels that occupied by each bar region
   */
  public int getBarHeight()
  {
    // An unset barHeight reads as DEFAULT_BARCHARTHEIGHT, 40 pixels.
    return ComponentUtils.resolveInteger(getProperty(BARHEIGHT_KEY),
                                         DEFAULT_BARCHARTHEIGHT);
  }
  
  /**
   * Sets X axis show or not.
   * @param showXAxis true if show X Axis,otherwise false
   * @optional
   */
  public void setShowXAxis(
    boolean showXAxis)
  {
    setProperty(SHOWXAXIS_KEY, Boolean.valueOf(showXAxis));
  }
  
  /**
   * Returns whether show X axis of barChart
   * @return true if show X Axis,otherwise false
   */
  public boolean isShowXAxis()
  {
    // An unset showXAxis reads as true.
    return ComponentUtils.resolveBoolean(getProperty(SHOWXAXIS_KEY),
                                         DEFAULT_SHOWXAXIS);
  }
  
  /**
   * Set the string containing the name of the style area in the Style Definition File to be used from the style.css file to be used for this theme.
   * @param sStyleName - The string containing the name of the style area to be used.
   * @optional
   */  
  public void setStyleName(String sStyleName)
  {
    setProperty(STYLENAME_KEY, sStyleName );    
  }
    
  /**
   * Return the string containing the name of the style area in the Style Definition File to be used from the style.css file to be used for this theme.
   * @return The string for the style area name. Null is returned if there is no style defined.
   */
  @Override
  public String getStyleName()
  {
    return (String) getProperty( STYLENAME_KEY);    
  }

  public BarThemeInfoSet getBarThemeInfoSet()
  {
    return m_barThemeInfoSet;
  }

  // Colors set by the user in the bar info map, indexed by bar
  
  @Override
  @Concealed
  public String[] getNonStyleColors()
  {
    // Returns null when the bar info map is missing or empty, rather than an empty array.
    if(getBarThemeInfoSet().getBarInfoMap()!=null)
    {
      int numberOfBars = 
           getBarThemeInfoSet().getBarInfoMap().size();
      if(numberOfBars>0)
      {
        // The array length is the map size and slot i is looked up by key i. Keys 0 and 2 give
        // size 2, so the result is [color0, null], and key 2 is never read.
        String[] strColor = new String[numberOfBars];
        for(int i=0; i<strColor.length; i++)
        {
          BarThemeInfoItem barInfo = 
           getBarThemeInfoSet().getBarInfo(i, false); //"i" here is serverIndex
          if(barInfo!=null)
          {
            Color c = barInfo.getColor();        
            // A bar with no item leaves its slot null.
            strColor[i] = MapUtil.convertColorToString(c);
          }
        }
        return strColor;
      }
    }        
    return null;
  }
  
  @Override
  @Concealed
  public String getDefaultStyleName() 
  {
    return DEFAULT_STYLENAME; 
  }
  
  @Override
  @Concealed
  public String getInternalThemeType() 
  {
    return THEMETYPE; 
  }  
  
  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  /**
   * Each theme owns its own set of bar items, created with the theme.
   */
  BarThemeInfoSet m_barThemeInfoSet = new BarThemeInfoSet();  // The map for series barInfo

  public static final String DEFAULT_STYLENAME = "projection";
  public static final int DEFAULT_BARCHARTWIDTH = 40; // The default value for barWidth property
  public static final int DEFAULT_BARCHARTHEIGHT = 40; // The default value for barHeight property
  public static final boolean DEFAULT_SHOWXAXIS = true; // The default value for showXAxis property
  public static final String THEMETYPE = "BarChartTheme";
  
  /**
   * Chained from NSDPTheme.TYPE so inherited keys remain registered.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(NSDPTheme.TYPE);
  public static final PropertyKey BARWIDTH_KEY = TYPE.registerKey("barWidth");
  public static final PropertyKey BARHEIGHT_KEY = TYPE.registerKey("barHeight");
  public static final PropertyKey SHOWXAXIS_KEY = TYPE.registerKey("showXAxis");
  public static final PropertyKey STYLENAME_KEY = TYPE.registerKey("styleName");  
}
