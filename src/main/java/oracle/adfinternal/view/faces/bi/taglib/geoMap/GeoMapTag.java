/*
 * Maps the attributes of a geographic map JSP tag onto the GeoMap component's FacesBean. Setters
 * only store the expressions. setProperties, given the component's bean, copies each attribute
 * that was set. It converts literal colors to Color values, and it turns literal zoom bar
 * position, unit and auto-zoom strategy strings into Integer codes through UIGeoMap; expressions
 * stay unevaluated. References to overview and legend child tags are held through package-level
 * accessors and dropped in doEndTag. release resets every field so a reused instance starts clean.
 */
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.JspException;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.geoMap.UIGeoMap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class GeoMapTag extends UIXComponentELTag {

  /**
   * Each field holds the raw attribute expression. It is null until its setter runs and again
   * after release.
   */
  ValueExpression m_startingX;
  ValueExpression m_startingY;
  ValueExpression m_srid;
  ValueExpression m_mapZoom;
  ValueExpression m_zoomBarPosition;
  ValueExpression m_showScaleBar;
  ValueExpression m_showInfoArea;
  /**
   * Held as a MethodExpression, unlike the other attributes, and stored in the bean as that object
   * rather than through the value-expression helper.
   */
  MethodExpression m_selectionListener;
  ValueExpression m_autoZoomThemeId;
  ValueExpression m_baseMapName;
  ValueExpression m_satelliteBaseMapName;
  ValueExpression m_hybridBaseMapName;
  ValueExpression m_mapServerConfigId;
  ValueExpression m_selectionStrokeColor;
  ValueExpression m_selectionFillColor;
  ValueExpression m_selectionOpacity;
  ValueExpression m_inlineStyle;
  ValueExpression m_unit;
  ValueExpression m_copyrightText;
  ValueExpression m_styleClass;
  ValueExpression m_partialTriggers;
  ValueExpression m_customizationId;
  ValueExpression m_autoZoomStrategy;
  ValueExpression m_summary;

  /**
   * Child tag references that package-level code sets and reads while this map tag is open. Both
   * are cleared in doEndTag and in release.
   */
  MapOverviewTag m_overviewTag;
  MapLegendTag m_legendTag;

  /**
   * The component type and the renderer type use the same identifier string.
   */
  public String getComponentType() {
    return "oracle.dss.adf.geoMap.GeoMap";
  }

  public String getRendererType() {
    return "oracle.dss.adf.geoMap.GeoMap";
  }

  void setOverviewMapTag(MapOverviewTag tag) {
    m_overviewTag = tag;
  }

  MapOverviewTag getOverviewMapTag() {
    return m_overviewTag;
  }

  void setMapLegendTag(MapLegendTag tag) {
    m_legendTag = tag;
  }

  MapLegendTag getMapLegendTag() {
    return m_legendTag;
  }

  public void setStartingX(ValueExpression startingX) {
    m_startingX = startingX;
  }

  public void setStartingY(ValueExpression startingY) {
    m_startingY = startingY;
  }

  public void setSrid(ValueExpression srid) {
    this.m_srid = srid;
  }

  public void setBaseMapName(ValueExpression baseMapName) {
    this.m_baseMapName = baseMapName;
  }

  public void setSatelliteBaseMapName(ValueExpression satelliteMap) {
    m_satelliteBaseMapName = satelliteMap;
  }

  public void setHybridBaseMapName(ValueExpression hybridBaseMapName) {
    m_hybridBaseMapName = hybridBaseMapName;
  }

  public void setMapServerConfigId(ValueExpression mapServerConfigId) {
    m_mapServerConfigId = mapServerConfigId;
  }

  public void setMapZoom(ValueExpression mapZoom) {
    this.m_mapZoom = mapZoom;
  }

  public void setZoomBarPosition(ValueExpression zoomBarPosition) {
    this.m_zoomBarPosition = zoomBarPosition;
  }

  public void setShowInfoArea(ValueExpression showInfoArea) {
    m_showInfoArea = showInfoArea;
  }

  public void setShowScaleBar(ValueExpression showBar) {
    m_showScaleBar = showBar;
  }

  public void setAutoZoomThemeId(ValueExpression autoZoomThemeId) {
    m_autoZoomThemeId = autoZoomThemeId;
  }

  public void setAutoZoomStrategy(ValueExpression autoZoomStrategy) {
    m_autoZoomStrategy = autoZoomStrategy;
  }

  public void setSummary(ValueExpression summary) {
    m_summary = summary;
  }

  public void setSelectionListener(MethodExpression listener) {
    m_selectionListener = listener;
  }

  public void setSelectionStrokeColor(ValueExpression strokeColor) {
    m_selectionStrokeColor = strokeColor;
  }

  public void setSelectionFillColor(ValueExpression fillColor) {
    m_selectionFillColor = fillColor;
  }

  public void setSelectionOpacity(ValueExpression opacity) {
    m_selectionOpacity = opacity;
  }

  public void setInlineStyle(ValueExpression inlineStyle) {
    m_inlineStyle = inlineStyle;
  }

  public void setUnit(ValueExpression unit) {
    m_unit = unit;
  }

  public void setCopyrightText(ValueExpression textLabel) {
    m_copyrightText = textLabel;
  }

  public void setStyleClass(ValueExpression styleClass) {
    m_styleClass = styleClass;
  }

  public void setPartialTriggers(ValueExpression partial) {
    m_partialTriggers = partial;
  }

  public void setCustomizationId(ValueExpression customizationId) {
    m_customizationId = customizationId;
  }

  /**
   * Clears the child tag references before the base end-tag handling, so a reused tag instance
   * does not keep the previous map's overview or legend tag.
   */
  public int doEndTag() throws JspException {
    //clear the child tag references
    m_overviewTag = null;
    m_legendTag = null;
    return super.doEndTag();
  }

  //apply init time properties
  protected void setProperties(FacesBean facesbean) {

    super.setProperties(facesbean);
    // Each attribute is applied only when the page set it. An unset attribute leaves the bean
    // untouched for that key.
    if (this.m_startingX != null) {
      setProperty(facesbean, UIGeoMap.STARTINGX_KEY, m_startingX);
    }
    if (this.m_startingY != null) {
      setProperty(facesbean, UIGeoMap.STARTINGY_KEY, m_startingY);
    }

    if (this.m_srid != null) {
      setProperty(facesbean, UIGeoMap.SRID_KEY, m_srid);
    }
    if (this.m_mapZoom != null) {
      setProperty(facesbean, UIGeoMap.MAPZOOM_KEY, m_mapZoom);
    }
    if (this.m_showScaleBar != null) {
      setProperty(facesbean, UIGeoMap.SHOWSCALEBAR_KEY, this.m_showScaleBar);
    }
    if (m_autoZoomThemeId != null) {
      setProperty(facesbean, UIGeoMap.AUTOZOOMTHEMEID_KEY, m_autoZoomThemeId);
    }
    if (this.m_baseMapName != null) {
      setProperty(facesbean, UIGeoMap.BASEMAPNAME_KEY, this.m_baseMapName);
    }
    if (this.m_satelliteBaseMapName != null) {
      setProperty(facesbean, UIGeoMap.SATELLITEBASEMAPNAME_KEY, this.m_satelliteBaseMapName);
    }
    if (this.m_hybridBaseMapName != null) {
      setProperty(facesbean, UIGeoMap.HYBRIDBASEMAPNAME_KEY, this.m_hybridBaseMapName);
    }
    if (this.m_mapServerConfigId != null) {
      setProperty(facesbean, UIGeoMap.MAPSERVERCONFIGID_KEY, this.m_mapServerConfigId);
    }
    if (this.m_inlineStyle != null) {
      setProperty(facesbean, UIGeoMap.INLINESTYLE_KEY, this.m_inlineStyle);
    }
    if (this.m_showInfoArea != null) {
      setProperty(facesbean, UIGeoMap.SHOWINFOAREA_KEY, this.m_showInfoArea);
    }
    if (this.m_copyrightText != null) {
      setProperty(facesbean, UIGeoMap.COPYRIGHTTEXT_KEY, this.m_copyrightText);
    }
    if (this.m_styleClass != null) {
      setProperty(facesbean, UIGeoMap.STYLECLASS_KEY, m_styleClass);
    }
    if (this.m_selectionListener != null) {
      // The listener is put into the bean directly as a property value, so the component receives
      // the MethodExpression object itself.
      facesbean.setProperty(UIGeoMap.SELECTIONLISTENER_KEY, this.m_selectionListener);
    }
    if (m_partialTriggers != null) {
      // Partial triggers go through the string-array helper, so the bean holds them as a string
      // array rather than a single string.
      setStringArrayProperty(facesbean, UIGeoMap.PARTIAL_TRIGGERS_KEY,
                             m_partialTriggers);
    }

    if (m_customizationId != null) {
      setProperty(facesbean, UIGeoMap.CUSTOMIZATION_ID_KEY, m_customizationId);
    }

    if (m_selectionFillColor != null) {
      // Selection colors follow the same rule as the other colors. Expressions are stored
      // unevaluated, while literal text is evaluated now and turned into a Color by
      // MapUtil.convertToColor.
      if (!m_selectionFillColor.isLiteralText()) {
        facesbean.setValueExpression(UIGeoMap.SELECTIONFILLCOLOR_KEY, m_selectionFillColor);
      } else {
        // The literal is read through the current FacesContext's EL context, so this step needs an
        // active faces request.
        facesbean.setProperty(UIGeoMap.SELECTIONFILLCOLOR_KEY, MapUtil.convertToColor(this.m_selectionFillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }

    }
    if (m_selectionStrokeColor != null) {
      if (!m_selectionStrokeColor.isLiteralText()) {
        facesbean.setValueExpression(UIGeoMap.SELECTIONSTROKECOLOR_KEY, m_selectionStrokeColor);
      } else {
        facesbean.setProperty(UIGeoMap.SELECTIONSTROKECOLOR_KEY, MapUtil.convertToColor(this.m_selectionStrokeColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }

    }
    if (this.m_selectionOpacity != null) {
      setProperty(facesbean, UIGeoMap.SELECTIONOPACITY_KEY, this.m_selectionOpacity);

    }
    if (this.m_zoomBarPosition != null) {
      // A literal position name is mapped to its integer code by
      // UIGeoMap.convertZoomBarPositionToInt and boxed as an Integer. An expression is stored as
      // it is, so in that case the bean holds the expression and not a code.
      if (!this.m_zoomBarPosition.isLiteralText()) {
        facesbean.setValueExpression(UIGeoMap.ZOOMBARPOSITION_KEY, m_zoomBarPosition);
      } else {
        facesbean.setProperty(UIGeoMap.ZOOMBARPOSITION_KEY, new Integer(UIGeoMap.convertZoomBarPositionToInt(this.m_zoomBarPosition.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));
      }

    }

    if (this.m_unit != null) {
      // Uses the same pattern as the zoom bar position, with convertUnitToInt for the literal
      // case.
      if (!this.m_unit.isLiteralText()) {
        facesbean.setValueExpression(UIGeoMap.UNIT_KEY, m_unit);
      } else {
        facesbean.setProperty(UIGeoMap.UNIT_KEY, new Integer(UIGeoMap.convertUnitToInt(this.m_unit.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));
      }

    }
    if (m_autoZoomStrategy != null) {
      // Literal strategy names become Integer codes through convertZoomStrategyToInt, and
      // expressions are kept for later evaluation.
      if (!this.m_autoZoomStrategy.isLiteralText()) {
        facesbean.setValueExpression(UIGeoMap.AUTOZOOMSTRATEGY_KEY, m_autoZoomStrategy);
      } else {
        facesbean.setProperty(UIGeoMap.AUTOZOOMSTRATEGY_KEY, new Integer(UIGeoMap.convertZoomStrategyToInt(m_autoZoomStrategy.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));
      }
    }

    if (m_summary != null) {
      setProperty(facesbean, UIGeoMap.SUMMARY_KEY, m_summary);
    }
  }

  /**
   * Resets every attribute and both child tag references after the base release.
   */
  public void release() {
    super.release();
    m_startingY = null;
    m_startingX = null;
    m_srid = null;
    m_zoomBarPosition = null;
    m_showScaleBar = null;
    m_mapZoom = null;
    m_autoZoomThemeId = null;
    m_autoZoomStrategy = null;
    m_summary = null;
    m_selectionListener = null;
    m_selectionFillColor = null;
    m_selectionStrokeColor = null;
    m_selectionOpacity = null;
    m_mapServerConfigId = null;
    m_baseMapName = null;
    m_unit = null;
    m_copyrightText = null;
    m_hybridBaseMapName = null;
    m_inlineStyle = null;
    m_satelliteBaseMapName = null;
    m_showInfoArea = null;
    m_showScaleBar = null;
    m_styleClass = null;
    m_partialTriggers = null;
    m_customizationId = null;

    m_overviewTag = null;
    m_legendTag = null;

  }
}
