// Stand-in for the DVT faces runtime (not served by any registry): the color theme of a map: regions colored in buckets between a minimum and a maximum color, or from a color list.
package oracle.adf.view.faces.bi.component.geoMap;

import java.awt.Color;
import java.util.List;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The color theme of a map. */
public class ColorThemeFOI extends ThemeFOI
{
  public static final String THEMETYPE = "ColorTheme";

  public ColorThemeFOI()
  {
    super();
  }

  public String getThemeName()
  {
    return (String) getProperty(THEMENAME_KEY);
  }

  public void setThemeName(String themeName)
  {
    setProperty(THEMENAME_KEY, themeName);
  }

  public Color getMinColor()
  {
    return (Color) getProperty(MINCOLOR_KEY);
  }

  public void setMinColor(Color color)
  {
    setProperty(MINCOLOR_KEY, color);
  }

  public Color getMaxColor()
  {
    return (Color) getProperty(MAXCOLOR_KEY);
  }

  public void setMaxColor(Color color)
  {
    setProperty(MAXCOLOR_KEY, color);
  }

  public int getBucketCount()
  {
    return ComponentUtils.resolveInteger(getProperty(BUCKETCOUNT_KEY), 0);
  }

  public void setBucketCount(int count)
  {
    setProperty(BUCKETCOUNT_KEY, Integer.valueOf(count));
  }

  public String getLocationColumn()
  {
    return (String) getProperty(LOCATIONCOLUMN_KEY);
  }

  public void setLocationColumn(String column)
  {
    setProperty(LOCATIONCOLUMN_KEY, column);
  }

  public Object getOpacity()
  {
    return getProperty(OPACITY_KEY);
  }

  public void setOpacity(Object opacity)
  {
    setProperty(OPACITY_KEY, opacity);
  }

  @SuppressWarnings("unchecked")
  public List<Color> getColorList()
  {
    return (List<Color>) getProperty(COLORLIST_KEY);
  }

  public void setColorList(List<Color> colors)
  {
    setProperty(COLORLIST_KEY, colors);
  }

  @SuppressWarnings("unchecked")
  public List<String> getLegendLabels()
  {
    return (List<String>) getProperty(LEGENDLABELS_KEY);
  }

  public void setLegendLabels(List<String> labels)
  {
    setProperty(LEGENDLABELS_KEY, labels);
  }

  @Override
  public String getInternalThemeType()
  {
    return THEMETYPE;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  public static final FacesBean.Type TYPE = new FacesBean.Type(ThemeFOI.TYPE);
  public static final PropertyKey THEMENAME_KEY = TYPE.registerKey("themeName");
  public static final PropertyKey MINCOLOR_KEY = TYPE.registerKey("minColor");
  public static final PropertyKey MAXCOLOR_KEY = TYPE.registerKey("maxColor");
  public static final PropertyKey BUCKETCOUNT_KEY = TYPE.registerKey("bucketCount");
  public static final PropertyKey LOCATIONCOLUMN_KEY = TYPE.registerKey("locationColumn");
  public static final PropertyKey OPACITY_KEY = TYPE.registerKey("opacity");
  public static final PropertyKey COLORLIST_KEY = TYPE.registerKey("colorList");
  public static final PropertyKey LEGENDLABELS_KEY = TYPE.registerKey("legendLabels");
}
