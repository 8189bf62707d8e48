/*
 * Configures a color theme on a map by supplying a ColorThemeFOI as the theme object for the
 * ThemeFOITag base and copying its attributes into a FacesBean. Min and max colors given as
 * literal text are converted to Color values at once. Literal legend labels and color lists are
 * split on semicolons into lists. Expression attributes are stored unevaluated for later
 * resolution. release clears every attribute so that a reused tag starts empty.
 */
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.ColorThemeFOI;
import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.geoMap.ThemeFOI;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class ColorThemeTag extends ThemeFOITag {
  private static final long serialVersionUID = 1L;
  /**
   * Each field holds the raw attribute expression. It is null until its setter runs and again
   * after release.
   */
  ValueExpression m_minColor = null;
  ValueExpression m_maxColor = null;
  ValueExpression m_bucketCount = null;
  ValueExpression m_locationColumn = null;
  ValueExpression m_opacity = null;
  ValueExpression m_colorList = null;
  ValueExpression m_legendLabels = null;
  ValueExpression m_themeName = null;

  public void setThemeName(ValueExpression themeName) {
    m_themeName = themeName;
  }

  /**
   * Overrides the base hook so that the theme object is a ColorThemeFOI.
   */
  protected ThemeFOI createThemeFOI() {
    return new ColorThemeFOI();
  }

  public void setMinColor(ValueExpression minColor) {
    this.m_minColor = minColor;
  }

  public void setMaxColor(ValueExpression maxColor) {
    this.m_maxColor = maxColor;
  }

  public void setOpacity(ValueExpression opacity) {
    this.m_opacity = opacity;
  }

  public void setBucketCount(ValueExpression buckets) {
    this.m_bucketCount = buckets;
  }

  public void setLocationColumn(ValueExpression locationColumn) {
    this.m_locationColumn = locationColumn;
  }

  public void setColorList(ValueExpression colorList) {
    this.m_colorList = colorList;
  }

  public void setLegendLabels(ValueExpression legendLabels) {
    this.m_legendLabels = legendLabels;
  }

  protected void setProperties(FacesBean facesBean) {
    super.setProperties(facesBean);
    if (this.m_themeName != null)
      setProperty(facesBean, ColorThemeFOI.THEMENAME_KEY, this.m_themeName);

    if (this.m_minColor != null) {
      // A literal color string is converted with MapUtil.convertToColor once here, using the
      // current faces request's EL context. An expression goes to the bean unevaluated so the bean
      // resolves it later.
      if (!this.m_minColor.isLiteralText()) {
        facesBean.setValueExpression(ColorThemeFOI.MINCOLOR_KEY, m_minColor);
      } else {
        facesBean.setProperty(ColorThemeFOI.MINCOLOR_KEY, MapUtil.convertToColor(this.m_minColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }

    }
    if (this.m_maxColor != null) {
      if (!this.m_maxColor.isLiteralText()) {
        facesBean.setValueExpression(ColorThemeFOI.MAXCOLOR_KEY, m_maxColor);
      } else {
        facesBean.setProperty(ColorThemeFOI.MAXCOLOR_KEY, MapUtil.convertToColor(this.m_maxColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));

      }
    }
    // Location column, bucket count and opacity are passed as they are to the inherited helper,
    // with no conversion here.
    if (this.m_locationColumn != null) {
      setProperty(facesBean, ColorThemeFOI.LOCATIONCOLUMN_KEY, this.m_locationColumn);

    }
    if (this.m_bucketCount != null) {
      setProperty(facesBean, ColorThemeFOI.BUCKETCOUNT_KEY, this.m_bucketCount);

    }
    if (this.m_opacity != null) {
      setProperty(facesBean, ColorThemeFOI.OPACITY_KEY, this.m_opacity);
    }
    if (this.m_legendLabels != null) {
      if (!this.m_legendLabels.isLiteralText()) {
        facesBean.setValueExpression(ColorThemeFOI.LEGENDLABELS_KEY, m_legendLabels);
      } else {
        // Literal labels are split on semicolons, so "Low;Medium;High" becomes three entries.
        // StringTokenizer skips empty tokens, so "Low;;High" gives two entries.
        ArrayList<String> resultList = new ArrayList<String>();
        StringTokenizer tok = new StringTokenizer(this.m_legendLabels.getValue(FacesContext.getCurrentInstance().getELContext()).toString(), ";");
        while (tok.hasMoreTokens()) {
          String str = tok.nextToken();
          if (str != null)
            resultList.add(str);
        }
        facesBean.setProperty(ColorThemeFOI.LEGENDLABELS_KEY, resultList);
      }

    }

    if (this.m_colorList != null) {
      if (!this.m_colorList.isLiteralText()) {
        facesBean.setValueExpression(ColorThemeFOI.COLORLIST_KEY, m_colorList);
      } else {
        ArrayList<Color> colorList = new ArrayList<Color>();
        // Uses the same semicolon splitting as the labels. "red;blue" yields two tokens, each
        // converted on its own.
        StringTokenizer tok = new StringTokenizer(this.m_colorList.getValue(FacesContext.getCurrentInstance().getELContext()).toString(), ";");
        while (tok.hasMoreTokens()) {
          Color c = MapUtil.convertToColor(tok.nextToken());
          // Any token for which convertToColor returns null is dropped, so the list can hold fewer
          // colors than there were tokens.
          if (c != null)
            colorList.add(c);
        }
        facesBean.setProperty(ColorThemeFOI.COLORLIST_KEY, colorList);
      }
    }
  }

  /**
   * Clears every attribute after the base release so a reused tag carries no values into its next
   * use.
   */
  public void release() {
    super.release();
    m_themeName = null;
    m_maxColor = null;
    m_minColor = null;
    m_bucketCount = null;
    m_locationColumn = null;
    m_opacity = null;
    m_colorList = null;
    m_legendLabels = null;


  }
}
