/*
 * Defines a JSF map component that keeps its settings and its runtime view state (center, zoom,
 * active theme) in a Trinidad FacesBean. Typed getters supply defaults and turn the name forms of
 * enumerated settings into integer codes. Themes live in a list of ThemeFOI objects looked up by
 * id, and zoom-range and toolbar filters choose which themes are visible. Events whose source is
 * the map are queued for the invoke-application phase. broadcast then sends map clicks to a
 * theme's action, click listener, popup or info window; selections to the component and theme
 * listeners; and launch events to dialog sizing, writing any browser work as JavaScript through
 * ExtendedRenderKitService.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Locale;

import javax.el.MethodExpression;
import javax.faces.component.ActionSource;
import javax.faces.component.ActionSource2;
import javax.faces.component.NamingContainer;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.event.MapClickActionEvent;
import oracle.adf.view.faces.bi.event.MapSelectionEvent;
import oracle.adf.view.faces.bi.model.GenericGeoObject;
import oracle.adf.view.faces.bi.model.GeoObject;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.bi.util.MethodExpressionMethodBinding;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.event.LaunchEvent;
import org.apache.myfaces.trinidad.event.ReturnEvent;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Being a NamingContainer makes the popup ids resolve relative to this map, and being an
 * ActionSource2 lets the JSF default action listener read a theme's click action through
 * getActionExpression.
 */
public class UIGeoMap extends UIXComponentBase implements NamingContainer, ValueHolder, StateHolder, ActionSource, ActionSource2 {

     /**
      * Passes COMPONENT_TYPE to the base class as the renderer type, the same value
      * getRendererType returns.
      */
     public UIGeoMap() {
         super(COMPONENT_TYPE);
     }
     /**
      * Family and renderer type share one string, so a renderer must be registered under that
      * value for both.
      */
     @Override
     public String getFamily() {
         return COMPONENT_FAMILY;
     }
     @Override
     public String getRendererType() {
         return COMPONENT_TYPE;
     }
     
     /**
      * Component-level selection listener; broadcast invokes it for every MapSelectionEvent,
      * before the active theme's own selection listener.
      */
     public final MethodExpression getSelectionListener() {
         return (MethodExpression)getProperty(SELECTIONLISTENER_KEY);
     }
       
     public final void setSelectionListener(MethodExpression selectionListener) {
         setProperty(SELECTIONLISTENER_KEY, selectionListener);
     }
     
     public void setSRID(String srid) {
         setProperty(SRID_KEY, srid);
     }
     
     /**
      * Returns the string "8307" when no SRID was set; a stored value is returned unchanged.
      */
     public String getSRID() {    
         if(getProperty(SRID_KEY) == null)
             return String.valueOf(8307);
         else
             return(String)getProperty(SRID_KEY);
     }

     public void setStartingX(double x) {
         setProperty(STARTINGX_KEY, new Double(x));
     }

     /**
      * An unset starting coordinate resolves to 0.0; getCurrentCenterX and getCurrentCenterY fall
      * back to these values when no current center has been recorded.
      */
     public double getStartingX() {
         return ComponentUtils.resolveDouble(getProperty(STARTINGX_KEY), 0.0d);
     }

     public void setStartingY(double y) {
         setProperty(STARTINGY_KEY, new Double(y));
     }

     public double getStartingY() {
         return ComponentUtils.resolveDouble(getProperty(STARTINGY_KEY), 0.0d);

     }

     public void setMapZoom(int mapZoom) {
         setProperty(MAPZOOM_KEY, new Integer(mapZoom));
     }

     /**
      * Initial zoom level, 0 when unset; it is also the fallback for getCurrentZoom.
      */
     public int getMapZoom() {
         return ComponentUtils.resolveInteger(getProperty(MAPZOOM_KEY), 0);
     }

     /**
      * The position may be stored either as an int code or as a name, and getZoomBarPosition
      * accepts both forms.
      */
     public void setZoomBarPosition(int zoomBarPosition) {
         setProperty(ZOOMBARPOSITION_KEY, new Integer(zoomBarPosition));
     }

     public void setZoomBarPosition(String zoomBarPosition) {
         setProperty(ZOOMBARPOSITION_KEY, zoomBarPosition);
     }

     /**
      * Resolves the stored position to an int code. A stored Integer is returned as is, and a name
      * goes through convertZoomBarPositionToInt, so "east" gives 1. An unset value gives 2, the
      * same code that name conversion returns for WEST and for unknown names.
      */
     public int getZoomBarPosition() {
         Object zoomBarPosition = getProperty(ZOOMBARPOSITION_KEY);
         if (zoomBarPosition instanceof Integer) {
             return ComponentUtils.resolveInteger(zoomBarPosition, 2);
         } else if (zoomBarPosition instanceof String) {
             return ComponentUtils.resolveInteger(new Integer(
                                                         this.convertZoomBarPositionToInt((String)zoomBarPosition)), 2);
         } else {
             return 2;
         }
     }

     public void setShowScaleBar(boolean showScaleBar) {
         setProperty(SHOWSCALEBAR_KEY, new Boolean(showScaleBar));
     }

     /**
      * The scale bar is hidden unless set, while the info area in isShowInfoArea is shown unless
      * explicitly set to false.
      */
     public boolean isShowScaleBar() {
         return ComponentUtils.resolveBoolean(getProperty(SHOWSCALEBAR_KEY), false);
     }

     public void setShowInfoArea(boolean showInfoArea) {
         setProperty(SHOWINFOAREA_KEY, new Boolean(showInfoArea));
     }

     public boolean isShowInfoArea() {
         return ComponentUtils.resolveBoolean(getProperty(SHOWINFOAREA_KEY), true);
     }

     /**
      * The strategy may be stored as an Integer code or as a name, and getAutoZoomStrategy
      * normalizes both to an Integer.
      */
     public void setAutoZoomStrategy(Integer strategy) {
         setProperty(AUTOZOOMSTRATEGY_KEY, strategy);
     }

     public void setAutoZoomStrategy(String strategy) {
         setProperty(AUTOZOOMSTRATEGY_KEY, strategy);
     }

     /**
      * Returns a stored Integer unchanged, or converts a name: "maxZoom" gives 0,
      * "centerAtZoomLevel" gives 1 and any other name gives 0. An unset value also gives 0.
      */
     public Integer getAutoZoomStrategy() {
         Object strategy = getProperty(AUTOZOOMSTRATEGY_KEY);
         if (strategy instanceof Integer) {
             return ComponentUtils.resolveInteger(strategy, 0);
         } else if (strategy instanceof String) {
             return ComponentUtils.resolveInteger(new Integer(
                                                         this.convertZoomStrategyToInt((String)strategy)), 0);
         } else {
             return 0;
         }
     }

     public void setAutoZoomThemeId(String autoZoomThemeId) {
         setProperty(AUTOZOOMTHEMEID_KEY, autoZoomThemeId);
     }

     public String getAutoZoomThemeId() {
         return(String)getProperty(AUTOZOOMTHEMEID_KEY);
     }

     public void setBaseMapName(String baseMapName) {
         setProperty(BASEMAPNAME_KEY, baseMapName);
     }

     public String getBaseMapName() {
         return(String)getProperty(BASEMAPNAME_KEY);
     }

     public void setActiveThemeId(String activeThemeId) {
         setProperty(ACTIVETHEMEID_KEY, activeThemeId);
     }


     public String getActiveThemeId() {
         return(String)getProperty(ACTIVETHEMEID_KEY);
     }


     /**
      * The unit uses the same Integer-or-name storage as the zoom settings.
      */
     public void setUnit(Integer unit) {
         setProperty(UNIT_KEY, unit);
     }

     public void setUnit(String unit) {
         setProperty(UNIT_KEY, unit);
     }

     /**
      * Unlike the zoom getters, returns null rather than a default when no unit is stored. A name
      * is converted through convertUnitToInt, so "meters" gives 0 and "miles" or any other name
      * gives 1.
      */
     public Integer getUnit() {
         Object unit = getProperty(UNIT_KEY);
         if (unit instanceof Integer)
             return(Integer)unit;
         else if (unit instanceof String)
             return convertUnitToInt((String)unit);
         return null;
     }

     public void setSatelliteBaseMapName(String satelliteBaseMapName) {
         setProperty(SATELLITEBASEMAPNAME_KEY, satelliteBaseMapName);
     }

     public String getSatelliteBaseMapName() {
         return(String)getProperty(SATELLITEBASEMAPNAME_KEY);
     }

     public void setHybridBaseMapName(String hybridBaseMapName) {
         setProperty(HYBRIDBASEMAPNAME_KEY, hybridBaseMapName);
     }

     /**
      * Reads the value written by setHybridBaseMapName.
      */
     public String getHybrdBaseMapName() {
         return(String)getProperty(HYBRIDBASEMAPNAME_KEY);
     }

     public void setMapServerConfigId(String mapServerConfigId) {
         setProperty(MAPSERVERCONFIGID_KEY, mapServerConfigId);
     }

     /**
      * Reads the value written by setMapServerConfigId.
      */
     public String getMapServerServerConfigId() {
         return(String)getProperty(MAPSERVERCONFIGID_KEY);
     }

     public void setSelectionFillColor(Color fillColor) {
         setProperty(SELECTIONFILLCOLOR_KEY, fillColor);
     }

     public Color getSelectionFillColor() {
         return(Color)getProperty(SELECTIONFILLCOLOR_KEY);
     }

     public void setSelectionStrokeColor(Color strokeColor) {
         setProperty(SELECTIONSTROKECOLOR_KEY, strokeColor);
     }

     public Color getSelectionStrokeColor() {
         return(Color)getProperty(SELECTIONSTROKECOLOR_KEY);
     }

     public void setSelectionOpacity(int opacity) {
         setProperty(SELECTIONOPACITY_KEY, opacity);
     }

     /**
      * Selection opacity defaults to 40 when unset.
      */
     public int getSelectionOpacity() {
         return ComponentUtils.resolveInteger(getProperty(SELECTIONOPACITY_KEY), 40);
     }

     public void setInlineStyle(String inlineStyle) {
         setProperty(INLINESTYLE_KEY, inlineStyle);
     }

     public String getInlineStyle() {
         return(String)getProperty(INLINESTYLE_KEY);
     }

     public void setCopyrightText(String copyrightText) {
         setProperty(COPYRIGHTTEXT_KEY, copyrightText);
     }

     public String getCopyrightText() {
         // resolveString gives null when nothing is stored and the string form of any other stored
         // object.
         return ComponentUtils.resolveString(getProperty(COPYRIGHTTEXT_KEY));
     }

     public void setPartialTriggers(String[] ids) {
         setProperty(PARTIAL_TRIGGERS_KEY, ids);
     }


     public String[] getPartialTriggers() {
         return(String[])getProperty(PARTIAL_TRIGGERS_KEY);
     }

     public void setStyleClass(String styleClass) {
         setProperty(STYLECLASS_KEY, styleClass);
     }

     public String getStyleClass() {
         return(String)getProperty(STYLECLASS_KEY);
     }

     public void setSummary(String summary) {
         setProperty(SUMMARY_KEY, summary);
     }

     public String getSummary() {
         return(String)getProperty(SUMMARY_KEY);
     }

     public void setThemeList(ArrayList themeList) {
         setProperty(THEMELIST_KEY, themeList);
     }

     /**
      * Stores an empty list on first access, so getThemeFOIById, getVisibleThemeList and other
      * callers never get null from this getter. Code that reads the list casts every entry to
      * ThemeFOI.
      */
     public ArrayList getThemeList() {
         if (getProperty(THEMELIST_KEY) == null)
             setThemeList(new ArrayList());
         return(ArrayList)getProperty(THEMELIST_KEY);
     }

     public void setMapLegend(UIGeoMapLegend mapLegend) {
         setProperty(MAPLEGEND_KEY, mapLegend);
     }

     public UIGeoMapLegend getMapLegend() {
         return(UIGeoMapLegend)getProperty(MAPLEGEND_KEY);
     }

     public void setOverviewMap(UIGeoOverviewMap overview) {
         setProperty(OVERVIEWMAP_KEY, overview);
     }

     public UIGeoOverviewMap getOverviewMap() {
         return(UIGeoOverviewMap)getProperty(OVERVIEWMAP_KEY);
     }

     public void setMapConfig(MapConfiguration mapConfig) {
         setProperty(MAPCONFIGURATION_KEY, mapConfig);
     }

     public MapConfiguration getMapConfig() {
         return(MapConfiguration)getProperty(MAPCONFIGURATION_KEY);
     }

     @Override
     public Converter getConverter() {
         // The converter is held in a plain field rather than in the FacesBean, so the bean-only
         // saveState and restoreState do not include it.
         return m_converter;
     }

     @Override
     public void setConverter(Converter converter) {
         m_converter = converter;
     }
     
     @Deprecated
     public void setCustomizationId(String customizationId) {
         setProperty(CUSTOMIZATION_ID_KEY, customizationId);
     }

     @Deprecated
     public String getCustomizationId() {
         return ComponentUtils.resolveString(getProperty(CUSTOMIZATION_ID_KEY));
     }

     /**
      * Passes the new center to addAttributeChange before storing it in the bean, so the change is
      * recorded as a component attribute change as well. setCurrentCenterY, setCurrentCenterSrid
      * and setCurrentZoom follow the same two steps.
      */
     @Concealed
     public void setCurrentCenterX(Double centerX) {
         addAttributeChange("centerX", centerX);
         setProperty(CENTERX_KEY, centerX);
     }

     /**
      * Returns the recorded center, or the starting X when none is stored; with nothing set at all
      * the result is 0.0.
      */
     public Double getCurrentCenterX() {
         Double centerX = (Double)getProperty(CENTERX_KEY);
         if (centerX != null)
             return centerX;
         else
             return getStartingX();
     }

     @Concealed
     public void setCurrentCenterY(Double centerY) {
         addAttributeChange("centerY", centerY);
         setProperty(CENTERY_KEY, centerY);
     }

     public Double getCurrentCenterY() {
         Double centerY = (Double)getProperty(CENTERY_KEY);
         if (centerY != null)
             return centerY;
         else
             return getStartingY();
     }

     @Concealed
     public void setCurrentCenterSrid(String centerSrid) {
         addAttributeChange("centerSrid", centerSrid);
         setProperty(CENTERSRID_KEY, centerSrid);
     }

     /**
      * Unlike the X and Y getters, there is no fallback: the result is null until a center SRID is
      * recorded.
      */
     @Concealed
     public String getCurrentCenterSrid() {
         return(String)getProperty(CENTERSRID_KEY);
     }

     @Concealed
     public void setCurrentZoom(Integer curZoom) {
         addAttributeChange("currentZoom", curZoom);
         setProperty(CURRENTZOOM_KEY, curZoom);
     }

     /**
      * A recorded current zoom takes priority over the initial map zoom. For example, mapZoom 4
      * with no currentZoom yields 4, while a recorded currentZoom of 7 yields 7.
      */
     @Concealed
     public Integer getCurrentZoom() {
         Integer currentZoom = (Integer)getProperty(CURRENTZOOM_KEY);
         if (currentZoom != null)
             return currentZoom;
         else
             return getMapZoom();
     }

     /**
      * Runtime choice of the visible color theme; like the bar/pie theme id below, it is stored
      * directly without an attribute change being recorded.
      */
     @Concealed
     public void setVisibleColorThemeId(String colorThemeId) {
         setProperty(VISIBLECOLORTHEMEID_KEY, colorThemeId);
     }

     @Concealed
     public String getVisibleColorThemeId() {
         return(String)getProperty(VISIBLECOLORTHEMEID_KEY);
     }

     @Concealed
     public void setVisibleBarPieThemeId(String colorThemeId) {
         setProperty(VISIBLEBARPIETHEMEID_KEY, colorThemeId);
     }

     @Concealed
     public String getVisibleBarPieThemeId() {
         return(String)getProperty(VISIBLEBARPIETHEMEID_KEY);
     }

     
     /**
      * Client listener set, stored under a key registered with the ClientListenerSet class.
      */
     public final ClientListenerSet getClientListeners() {
         return (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
     }

     public final void setClientListeners(ClientListenerSet clientListeners) {
         setProperty(CLIENT_LISTENERS_KEY, clientListeners);
     }
     
     /**
      * Resolves activeThemeId against the theme list. Returns null when no id is set or when no
      * theme has that id; broadcast uses the result for selection listeners and dialog sizing.
      */
     @Concealed
     public ThemeFOI getActiveTheme() {
         if (getActiveThemeId() != null)
             return this.getThemeFOIById(getActiveThemeId());
         return null;
     }

     /**
      * Scans the theme list in order and returns the first ThemeFOI whose id equals themeId, or
      * null. A null themeId matches nothing, because equals is called on each theme's id with
      * themeId as the argument.
      */
     @Concealed
     public ThemeFOI getThemeFOIById(String themeId) {
         ArrayList themeList = getThemeList();

         if (themeList != null) {
             for (int i = 0; i < themeList.size(); i++) {
                 ThemeFOI curThemeFOI = (ThemeFOI)themeList.get(i);
                 if (curThemeFOI.getId().equals(themeId))
                     return curThemeFOI;
             }
         }
         return null;
     }

     /**
      * True when a left-click popup exists, either as the facet "myPopup" or as a direct child
      * with that id. broadcast shows the popup under this same name.
      */
     @Concealed
     public boolean hasLeftClickPopup() {
         if (getFacet("myPopup") != null)
             return(true);

         for (int i = 0; i < getChildren().size(); i++) {
             UIComponent comp = getChildren().get(i);
             if ("myPopup".equals(comp.getId()))
                 return(true);
         }

         return(false);

     }

     /**
      * Same check as hasLeftClickPopup, for the right-click name "rtPopup".
      */
     @Concealed
     public boolean hasRightClickPopup() {
         if (getFacet("rtPopup") != null)
             return(true);

         for (int i = 0; i < getChildren().size(); i++) {
             UIComponent comp = getChildren().get(i);
             if ("rtPopup".equals(comp.getId()))
                 return(true);
         }

         return(false);
     }

     /**
      * Returns a new list of the rendered themes whose zoom range contains the current zoom; a
      * negative minZoom or maxZoom leaves that side open. For example, at currentZoom 5 a theme
      * with minZoom 3 and maxZoom -1 is kept, while at zoom 2 it is dropped. With isToolbar true
      * every in-range theme is kept; otherwise a theme is kept only when isToolbarVisible is null
      * or true.
      */
     @Concealed
     public ArrayList getVisibleThemeList(boolean isToolbar) {
         ArrayList themeList = getThemeList();
         ArrayList visibleThemeList = new ArrayList();

         if (themeList != null) {
             Integer currentZoom = getCurrentZoom();
             currentZoom = getCurrentZoom();
             if (currentZoom == null) {
                 currentZoom = new Integer(getMapZoom());
             }

             for (int i = 0; i < themeList.size(); i++) {
                 ThemeFOI themeFOI = (ThemeFOI)themeList.get(i);
                 if (themeFOI.isRendered()) {
                     int minZoom = themeFOI.getMinZoom();
                     int maxZoom = themeFOI.getMaxZoom();
                     if (((minZoom < 0) || (minZoom <= currentZoom.intValue())) &&
                         ((maxZoom < 0) || (maxZoom >= currentZoom.intValue()))) {

                         if (isToolbar ||
                             (themeFOI.isToolbarVisible() == null) ||
                             themeFOI.isToolbarVisible())
                             visibleThemeList.add(themeFOI);
                     }
                 }
             }
         }

         return visibleThemeList;
     }

     /**
      * True only when a legend is set and it reports isInitialShown.
      */
     @Concealed
     public boolean isLegendInitiallyShown() {
         if ((this.getMapLegend() != null) && (this.getMapLegend().isInitialShown()))
             return true;
         return false;
     }

     /**
      * Takes the part of baseMapName before the first dot as the data source name, so
      * "DS.WORLD_MAP" gives "DS". A name with no dot, or with a dot in the first position, gives
      * null.
      */
     @Concealed
     public String getDataSource() {
         String baseMapName = getBaseMapName();
         int index = baseMapName.indexOf(".");
         if (index <= 0)
             return null;
         return baseMapName.substring(0, index);
     }

     /**
      * Maps a position code to its name: 1 is EAST, 2 is WEST, 0 is NONE, and any other code is
      * EAST.
      */
     @Concealed
     public static final String convertZoomBarPositionToString(int pos) {
         if (pos == 1)
             return "EAST";
         else if (pos == 2)
             return "WEST";
         else if (pos == 0)
             return "NONE";
         else
             return "EAST";
     }    

     
     /*
      *   Utility methods
      */
     @Concealed
     public static final int convertZoomBarPositionToInt(String position) {
         // Matches names without regard to case: "EAST" gives 1, "WEST" gives 2, "NONE" gives 0
         // and any other name gives 2. position must not be null, since equalsIgnoreCase is called
         // on it.
         if (position.equalsIgnoreCase("EAST"))
             return 1;
         else if (position.equalsIgnoreCase("WEST"))
             return 2;
         else if (position.equalsIgnoreCase("NONE"))
             return 0;
         else
             return 2;
     }


     @Concealed
     public static final int convertUnitToInt(String unit) {
         // Matches names without regard to case: "MILES" gives 1, "METERS" gives 0 and any other
         // name gives 1; unit must not be null.
         if (unit.equalsIgnoreCase("MILES"))
             return 1;
         else if (unit.equalsIgnoreCase("METERS"))
             return 0;
         else
             return 1;
     }


     @Concealed
     public static final int convertZoomStrategyToInt(String strategy) {
         // Matches names without regard to case: "maxZoom" gives 0, "centerAtZoomLevel" gives 1
         // and anything else gives 0; strategy must not be null.
         if (strategy.equalsIgnoreCase("maxZoom"))
             return 0;
         else if (strategy.equalsIgnoreCase("centerAtZoomLevel"))
             return 1;
         else
             return 0;
     }

     /**
      * Called from broadcast after the base listeners have run. Only a MapClickActionEvent already
      * in INVOKE_APPLICATION (see queueEvent) goes to the application's default ActionListener. In
      * JSF that listener runs the source component's action, which here is the theme click action
      * exposed by getActionExpression.
      */
     @Concealed
     protected void fireEventToAppListener(FacesContext context, FacesEvent event) {
         if (event instanceof MapClickActionEvent &&
             event.getPhaseId() == PhaseId.INVOKE_APPLICATION) {
             ActionListener defaultActionListener =
                 context.getApplication().getActionListener();

             if (defaultActionListener != null)
                 defaultActionListener.processAction((ActionEvent)event);
         }
     }
     
     /**
      * Returns the click action chosen during the current broadcast. It is null except during a
      * left click on a theme that has leftClickBehavior 0 and a click action.
      */
     @Concealed
     public MethodExpression getActionExpression() {
         return m_actionExpression;
     }

     @Concealed
     public void setAction(MethodBinding action) {
     }

     @Concealed
     public void setActionExpression(MethodExpression action) {
     }

     /**
      * When the dialog service holds a ReturnEvent for this component, meaning a dialog launched
      * from this map has returned, that event is queued and normal decoding is skipped. Otherwise
      * decoding goes to the base class and the renderer.
      */
     @Override
     public void decode(FacesContext context) {
         AdfFacesContext afContext = AdfFacesContext.getCurrentInstance();
         ReturnEvent event = afContext.getDialogService().getReturnEvent(this);
         if (event != null) {
             event.queue();
         } else {
             super.decode(context);
         }
     }

     /**
      * Events sourced from this map are moved into INVOKE_APPLICATION whatever phase they were
      * created with, which is the phase fireEventToAppListener requires. Events from other sources
      * keep their phase.
      */
     @Override
     public void queueEvent(FacesEvent e) {
         Object o = e.getSource();
         if (o == this) {
              e.setPhaseId(PhaseId.INVOKE_APPLICATION);
         }
         super.queueEvent(e);
     }
    
     private static String escapeJavaScriptString(String value) {
         if (value == null)
             return null;
         StringBuilder sb = new StringBuilder(value.length());
         for (char c : value.toCharArray()) {
             switch (c) {
                 case '\\': sb.append("\\\\"); break;
                 case '\'': sb.append("\\'"); break;
                 case '"': sb.append("\\\""); break;
                 case '\n': sb.append("\\n"); break;
                 case '\r': sb.append("\\r"); break;
                 default:
                     if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
                         sb.append(String.format("\\u%04x", (int)c));
                     else
                         sb.append(c);
             }
         }
         return sb.toString();
     }

     /**
      * Builds script that declares a hints array holding the click's mouse position. The caller
      * appends popup.show(hints) after it. popupId is the map's own id plus the popup suffix, and
      * findComponent resolves it inside this naming container.
      */
     private String getPopupHint(String popupId, MapClickActionEvent mapClickActionEvent) {
         UIComponent popup = findComponent(popupId);
         String popupHints = "var hints = new Array();";
         popupHints += "hints[AdfDhtmlPopupHints.MOUSEPOSITION]"+" = {x:"+mapClickActionEvent.getMouseX()+" , y:"+mapClickActionEvent.getMouseY()+"};";
         // A popup whose only child is a RichMenu is also marked as a self-dismissing menu; a
         // missing popup just gets the position-only hints.
         if (popup !=null && popup.getChildCount() == 1 && popup.getChildren().get(0) instanceof RichMenu) {
            popupHints += "hints[AdfDhtmlPopupHints.TYPE] = AdfDhtmlPopupHints.TYPE_MENU;";
            popupHints += "hints[AdfDhtmlPopupHints.AUTODISMISS] = true;";
         }
         return popupHints;
     }
     
     /**
      * The order of steps matters. The action expression is chosen before super.broadcast, so that
      * once the component's listeners have run, fireEventToAppListener can pass the event to the
      * default action listener that executes it. After that, clicks get theme click listeners,
      * popups and info windows, while selection and launch events take their own branches.
      */
     @Override
     public void broadcast(FacesEvent event) throws AbortProcessingException {
         FacesContext context = getFacesContext();
         // Cleared at the start of every broadcast, so an action chosen for an earlier click never
         // runs for a later event.
         m_actionExpression = null;
         if (event instanceof MapClickActionEvent) {
            MapClickActionEvent clickEvent = (MapClickActionEvent)event;
            if (clickEvent.isLeftMouseClicked()) {
                //handle left click on a theme first
                String themeId = clickEvent.getSelectionThemeId();
                ThemeFOI clickTheme = getThemeFOIById(themeId);
                if (clickTheme != null) {
                   int leftClickBehavior = clickTheme.getLeftClickBehavior();
                   if (leftClickBehavior == 0) { //invoke action
                      if (clickTheme.getClickAction() != null) {
                          m_actionExpression = clickTheme.getClickAction();
                          // With useWindow set, the map is registered as the launch source, so a
                          // dialog opened by the action can route its ReturnEvent back to this map
                          // in decode.
                          if(clickTheme.isUseWindow()) {
                              AdfFacesContext.getCurrentInstance().getDialogService().setCurrentLaunchSource(this);
                          }
                      }
                   }
                }
            }
         }

         // The base broadcast delivers the event to listeners registered on the component before
         // the application-level dispatch below.
         super.broadcast(event);
         // Dispatch ActionEvent to application ActionListener(s)
         if (event instanceof ActionEvent) {
             fireEventToAppListener(context, event);
         }
         if(event instanceof MapClickActionEvent) {
            MapClickActionEvent mapClickActionEvent = (MapClickActionEvent)event;

            String themeId = mapClickActionEvent.getSelectionThemeId();
            ThemeFOI clickTheme = getThemeFOIById(themeId);

            // handle the theme's click listener
            if (clickTheme != null && clickTheme.getClickListener() != null) {
               // The theme's click listener runs for every click on its theme, before the feature
               // check below, so it also fires when no feature was hit.
               this.broadcastToMethodExpression(event,
                                                clickTheme.getClickListener());
           }
           
           // Scripts added through this service are sent to the browser with the response.
           ExtendedRenderKitService service =
               Service.getRenderKitService(getFacesContext(),
                                           ExtendedRenderKitService.class);
           
           // Without a feature id, neither mouse button opens a popup or an info window.
           if (mapClickActionEvent.getFOIId() == null) {
               
               // no FOI was clicked
               return;
           }
                    
           if (mapClickActionEvent.isLeftMouseClicked()) { //left click
           
               if (clickTheme != null) {             
                  int leftClickBehavior = clickTheme.getLeftClickBehavior();
                  if (leftClickBehavior == 1) { //popup
                     // The browser lookup uses the full client id plus the separator and
                     // "myPopup". getPopupHint instead searches on the server with the map's own
                     // id and the same suffix.
                     String popupId = getClientId(getFacesContext());
                     String launchPopupScript = "";
                     popupId += JsfUtils.NAMING_SEPARATOR + "myPopup";
                     String componentId = getId() + JsfUtils.NAMING_SEPARATOR +
                         "myPopup";

                     launchPopupScript += "var popup = AdfPage.PAGE.findComponent('" +
                         popupId + "');";                            
                     launchPopupScript += getPopupHint(componentId, mapClickActionEvent);                 
                     launchPopupScript += "popup.show(hints);";

                     service.addScript(getFacesContext(), launchPopupScript);     
                  } else if (leftClickBehavior == 2) {
                      // invoke infoWindowCallback
                      String resultHTML = "";
                      // resultHTML starts as an empty string so that a theme without an info
                      // window callback shows the default info window; only a callback that
                      // returns null suppresses the window.
                      Object[] titleAndContent = null;
                      String foiId = mapClickActionEvent.getFOIId();
                      String rowId = null;
                      // The row id is set only when the clicked row holds a GeoObject with a
                      // non-null row id; otherwise the callback receives null for it.
                      if (mapClickActionEvent.getDataContent().getGeoRowObject().getGenericGeoObject() != null) {
                          GenericGeoObject geoObject = mapClickActionEvent.getDataContent().getGeoRowObject().getGenericGeoObject();
                          if (geoObject instanceof GeoObject &&
                              ((GeoObject)geoObject).getRowId() != null) {
                              rowId = ((GeoObject)geoObject).getRowId().toString();
                          }
                      }
                      if (clickTheme.getInfoWindowCallback() != null) {
                          // The callback receives a single MapInfoCallbackObject that carries the
                          // row id and the theme id, and its result is cast to String.
                          MapInfoCallbackObject callbackObj = new MapInfoCallbackObject(rowId, themeId);
                          resultHTML = (String)clickTheme.getInfoWindowCallback().invoke(getFacesContext().getELContext(),
                                                                                         new Object[] {callbackObj});
                          titleAndContent = MapUtil.getTitleFromInfoCallback(resultHTML);
                      }

                      if (resultHTML != null) {// if null, ignore infoWindowCallback attribute
                          String launchPopupScript = "var adfMap = AdfPage.PAGE.findComponent('" + getClientId(getFacesContext()) + "');";
                          launchPopupScript += "var mapview = adfMap.getMVMapView();";
                          // Point themes look the feature up directly on the map view, and other
                          // themes go through the peer helper with the theme id. The feature id is
                          // escaped before it is embedded in either call.
                          if (clickTheme instanceof PointFOI) {
                              launchPopupScript += "var foi = mapview.getFOI('" + escapeJavaScriptString(foiId) + "');";// get current foi
                          } else {
                              launchPopupScript += "var foi = AdfDhtmlGeoMapPeer._getFOIFromTheme(adfMap, '" + clickTheme.getId() +
                                  "', '" + escapeJavaScriptString(foiId) + "');";
                          }
                          launchPopupScript += "var point = mapview.getMouseLocation();";// get mouse point
                          launchPopupScript += "mapview.removeInfoWindow();";// close current existing infoWindow
                          // There are three outcomes. An empty result uses the default window
                          // format. When a title was extracted, element 1 is shown as the content
                          // and element 0 is passed as the last argument. Any other text becomes
                          // the whole content. All text is escaped before it goes into
                          // single-quoted literals.
                          if(resultHTML.length() == 0) {//specify display using default info window format
                              launchPopupScript += "AdfDhtmlGeoMapPeer._showInfoWindow(point, foi, null, adfMap, true);";
                          } else {//(customize contents) or (customize title , inner)
                              if(titleAndContent != null) {//customize title , inner using the specified content
                                  launchPopupScript += "mapview.displayInfoWindow(point, '" + escapeJavaScriptString(titleAndContent[1].toString()) + "', null, null, null, '" + escapeJavaScriptString(titleAndContent[0].toString()) + "');";
                              } else {//customize content
                                  launchPopupScript += "mapview.displayInfoWindow(point, '" + escapeJavaScriptString(resultHTML.toString()) + "');";
                              }
                          }
                          service.addScript(getFacesContext(), launchPopupScript);
                      }
                  }      
               } 
            } else if (mapClickActionEvent.isRightMouseClicked()) { //right click
               // Right clicks act only on behavior 1, the popup; any other value adds no script.
               if (clickTheme != null) {             
                  int rightClickBehavior = clickTheme.getRightClickBehavior();
                  if (rightClickBehavior == 1) { //popup
                     String popupId = getClientId(getFacesContext());
                     String launchPopupScript = "";
                     popupId += JsfUtils.NAMING_SEPARATOR + "rtPopup";                         
                     String componentId = getId() + JsfUtils.NAMING_SEPARATOR +
                         "rtPopup";
                     
                     launchPopupScript += "var popup = AdfPage.PAGE.findComponent('" + popupId + "');";                            
                     launchPopupScript += getPopupHint(componentId, mapClickActionEvent);
                     launchPopupScript += "popup.show(hints);";

                     service.addScript(getFacesContext(), launchPopupScript);
                  }
               }
            }

         } else if((Object)event instanceof MapSelectionEvent) {
               // handle the selection listeners
            if (getSelectionListener() != null)
                broadcastToMethodExpression(event, getSelectionListener());
               
            // Both listeners can run for one selection, the component-level one first and then the
            // active theme's, each through broadcastToMethodExpression.
            ThemeFOI activeTheme = getActiveTheme();
               
            if (activeTheme != null && activeTheme.getSelectionListener() != null) {
                broadcastToMethodExpression(event, activeTheme.getSelectionListener());
            }            
         }else if((Object)event instanceof LaunchEvent) {
             // Launch events are sized from the active theme, not the clicked one, and a negative
             // width or height leaves that window property unset. For example, width 600 and
             // height -1 put only width 600. The dialog is launched only when an active theme
             // exists.
             LaunchEvent launchEvent =(LaunchEvent)(Object)event;
             ThemeFOI activeTheme = getActiveTheme();
             if(activeTheme != null) {
                 int windowWidth = activeTheme.getWindowWidth();
                 int windowHeight = activeTheme.getWindowHeight();
                 if(windowWidth >= 0) {
                     launchEvent.getWindowProperties().put("width", windowWidth);
                 }
                 if(windowHeight >= 0) {
                     launchEvent.getWindowProperties().put("height", windowHeight);
                 }
                 launchEvent.launchDialog(true);
             }
         }

     }

     /**
      * Saved state is the FacesBean alone; m_converter and m_actionExpression are not part of it.
      */
     @Override
     @Concealed
     public Object saveState(FacesContext context) {
         return getFacesBean().saveState(context);
     }

     @Override
     @Concealed
     public void restoreState(FacesContext context, Object stateObj) {
         getFacesBean().restoreState(context, stateObj);
     }

     /**
      * Adapts the current action expression to the older MethodBinding API, and returns null
      * whenever no theme action was chosen in the current broadcast.
      */
     @Concealed
     public MethodBinding getAction() {
         MethodExpression me = getActionExpression();
         if (me == null)
             return null;
         return new MethodExpressionMethodBinding(me);
     }

     /**
      * Action listeners and the immediate flag are fixed on this component. The getters return
      * null, false or an empty array, and the matching setters leave everything unchanged.
      */
     @Concealed
     public MethodBinding getActionListener() {
         return null;
     }

     @Concealed
     public void setActionListener(MethodBinding methodBinding) {
     }

     @Concealed
     public boolean isImmediate() {
         return false;
     }

     @Concealed
     public void setImmediate(boolean b) {
     }

     @Concealed
     public void addActionListener(ActionListener actionListener) {
     }

     @Concealed
     public ActionListener[] getActionListeners() {
         return new ActionListener[0];
     }

     @Concealed
     public void removeActionListener(ActionListener actionListener) {
     }

     /**
      * The map carries no value: both value getters return null and setValue stores nothing.
      */
     @Concealed
     public Object getLocalValue() {
         return null;
     }

     @Override
     @Concealed
     public Object getValue() {
         return null;
     }

     @Concealed
     public void setValue(Object object) {
     }
     
     /**
      * Ties bean storage to TYPE, so every key registered below is valid for this component.
      */
     protected FacesBean.Type getBeanType() {
         return TYPE;
     }
     
     
     private Converter m_converter;

     /**
      * Extends the base component type, so inherited keys stay available next to the map keys
      * registered below.
      */
     public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

     public static final PropertyKey STARTINGX_KEY = TYPE.registerKey("startingX");
     public static final PropertyKey STARTINGY_KEY = TYPE.registerKey("startingY");
     public static final PropertyKey SRID_KEY = TYPE.registerKey("srid");
     public static final PropertyKey MAPZOOM_KEY = TYPE.registerKey("mapzoom");
     public static final PropertyKey ZOOMBARPOSITION_KEY = TYPE.registerKey("zoomBarPosition");
     public static final PropertyKey SHOWSCALEBAR_KEY = TYPE.registerKey("showScaleBar");
     public static final PropertyKey SHOWINFOAREA_KEY = TYPE.registerKey("showInfoArea");
     public static final PropertyKey AUTOZOOMTHEMEID_KEY = TYPE.registerKey("autoZoomThemeId");
     public static final PropertyKey AUTOZOOMSTRATEGY_KEY = TYPE.registerKey("autoZoomStrategy");
     public static final PropertyKey SELECTIONLISTENER_KEY = TYPE.registerKey("selectionListener");
     public static final PropertyKey BASEMAPNAME_KEY = TYPE.registerKey("baseMapName");
     public static final PropertyKey HYBRIDBASEMAPNAME_KEY = TYPE.registerKey("hybridBaseMapName");
     public static final PropertyKey SATELLITEBASEMAPNAME_KEY = TYPE.registerKey("satelliteBaseMapName");
     public static final PropertyKey MAPSERVERCONFIGID_KEY = TYPE.registerKey("mapServerConfigId");
     public static final PropertyKey SELECTIONFILLCOLOR_KEY = TYPE.registerKey("selectionFillColor");
     public static final PropertyKey SELECTIONSTROKECOLOR_KEY = TYPE.registerKey("selectionStrokeColor");
     public static final PropertyKey SELECTIONOPACITY_KEY = TYPE.registerKey("selectionOpacity");
     public static final PropertyKey INLINESTYLE_KEY = TYPE.registerKey("inlineStyle");
     /**
      * The legend and the overview map are stored as bean values, registered with a declared class
      * and capability flags.
      */
     public static final PropertyKey MAPLEGEND_KEY = TYPE.registerKey("mapLegend", UIGeoMapLegend.class,
                                                                      9);
     public static final PropertyKey OVERVIEWMAP_KEY = TYPE.registerKey("overviewMap",
                                                                       UIGeoOverviewMap.class,
                                                                       9);
     public static final PropertyKey UNIT_KEY = TYPE.registerKey("unit");
     public static final PropertyKey COPYRIGHTTEXT_KEY = TYPE.registerKey("copyrightText");
     public static final PropertyKey STYLECLASS_KEY = TYPE.registerKey("styleClass");
     public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, 1);
     public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers");
     public static final PropertyKey CUSTOMIZATION_ID_KEY = TYPE.registerKey("customizationId");
     public static final PropertyKey SUMMARY_KEY = TYPE.registerKey("summary");
     /**
      * Registered with the ArrayList class; getThemeList fills it with an empty list on first
      * access.
      */
     public static final PropertyKey THEMELIST_KEY = TYPE.registerKey("themeList",
                                                                      ArrayList.class);
     public static final PropertyKey ACTIVETHEMEID_KEY = TYPE.registerKey("activeThemeID");
     public static final PropertyKey MAPCONFIGURATION_KEY = TYPE.registerKey("mapConfiguration");
     /**
      * Private keys hold the runtime view state; only the current-center, current-zoom and
      * visible-theme accessors above read or write them.
      */
     private static final PropertyKey CENTERX_KEY = TYPE.registerKey("centerX");
     private static final PropertyKey CENTERY_KEY = TYPE.registerKey("centerY");
     private static final PropertyKey CURRENTZOOM_KEY = TYPE.registerKey("currentZoom");
     private static final PropertyKey CENTERSRID_KEY = TYPE.registerKey("centerSrid");
     private static final PropertyKey VISIBLECOLORTHEMEID_KEY =
         TYPE.registerKey("visibleColorThemeID");
     private static final PropertyKey VISIBLEBARPIETHEMEID_KEY =
         TYPE.registerKey("visibleBarPieThemeID");

     /**
      * Family and type use the same string, and the constructor and getRendererType also use the
      * type as the renderer type.
      */
     public static final String COMPONENT_FAMILY = "oracle.dss.adf.geoMap.GeoMap";
     public static final String COMPONENT_TYPE = "oracle.dss.adf.geoMap.GeoMap";

     protected static transient Locale m_locale;
     protected static String LOGGERCLASS = UIGeoMap.class.getName();
     protected static ADFLogger logger = ADFLogger.createADFLogger(LOGGERCLASS);     
     /**
      * Set during broadcast for a left click on a theme that has leftClickBehavior 0 and a click
      * action, and read by getActionExpression and getAction.
      */
     private MethodExpression m_actionExpression = null;
}
