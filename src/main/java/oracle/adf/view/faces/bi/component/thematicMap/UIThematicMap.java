/*
 * Defines a JSF component for a thematic map that keeps all of its attributes in a Trinidad
 * FacesBean, keyed by the PropertyKeys registered on TYPE. Each setter stores its value under one
 * key and each getter reads it back, mostly through the ComponentUtils resolve helpers, which
 * substitute a default when nothing is stored. The featuresOff getter turns several stored shapes
 * into a Set. Transitions are held as a multi-entry property that the setter rebuilds. A static
 * initializer also registers a key that the renderer reads through its own static field.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.faces.component.NamingContainer;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.component.thematicMap.mapProvider.MapProvider;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.ThematicMapRenderer;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Being a NamingContainer, it scopes the client ids of its children under its own id.
 */
public class UIThematicMap
  extends UIXComponentBase implements NamingContainer
{
  /**
   * Extends the base component's bean type, so keys inherited from UIXComponentBase sit beside the
   * ones registered here. Every key below is registered once, during class initialisation, in
   * textual order.
   */
  public final static FacesBean.Type TYPE =
                      new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey BASEMAP_KEY = TYPE.registerKey("basemap", String.class);
  /**
   * Registered with a null default, no capability flags and Mutable.RARELY. The getter casts the
   * stored value and makes no copy of its own.
   */
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers",
                                                                          String[].class, null,
                                                                          0,
                                                                          PropertyKey.Mutable.RARELY);

  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);


  public static final PropertyKey IMAGE_FORMAT_KEY = TYPE.registerKey("imageFormat", String.class);
  public static final PropertyKey TOOLTIP_DISPLAY_KEY = TYPE.registerKey("tooltipDisplay", String.class);
  public static final PropertyKey DRILLING_KEY = TYPE.registerKey("drilling", String.class);
  public static final PropertyKey DRILL_BEHAVIOR_KEY = TYPE.registerKey("drillBehavior", String.class);
  public static final PropertyKey MAINTAIN_DRILL_KEY = TYPE.registerKey("maintainDrill", Boolean.class);
  public static final PropertyKey CONTROL_PANEL_BEHAVIOR_KEY =
      TYPE.registerKey("controlPanelBehavior", String.class);

  /**
   * Although typed as Set, this key may also hold a whitespace-separated String or a String[], and
   * getFeaturesOff accepts all three. It is registered with Mutable.SOMETIMES.
   */
  public static final PropertyKey FEATURES_OFF_KEY = TYPE.registerKey("featuresOff", Set.class, null,
                                                                      0,
                                                                      PropertyKey.Mutable.SOMETIMES);
  public static final PropertyKey PANNING_KEY = TYPE.registerKey("panning", String.class);

  public static final PropertyKey ZOOMING_KEY = TYPE.registerKey("zooming", String.class);

  public static final PropertyKey INITIAL_ZOOMING_KEY = TYPE.registerKey("initialZooming", String.class);
  public static final PropertyKey SUMMARY_KEY = TYPE.registerKey("summary", String.class);
  public static final PropertyKey SOURCE_KEY = TYPE.registerKey("source", String.class);
  public static final PropertyKey ANIMATION_ON_DISPLAY_KEY =
      TYPE.registerKey("animationOnDisplay", String.class);
  public static final PropertyKey ANIMATION_ON_MAPCHANGE_KEY =
      TYPE.registerKey("animationOnMapChange", String.class);
  public static final PropertyKey ANIMATION_DURATION_KEY =
      TYPE.registerKey("animationDuration", Integer.class);
  public static final PropertyKey ANIMATION_ON_DRILL_KEY =
      TYPE.registerKey("animationOnDrill", String.class);
  public static final PropertyKey EFFECTOFF_KEY = TYPE.registerKey("effectOff", String.class);

  public static final PropertyKey MARKER_ZOOM_BEHAVIOR_KEY =
      TYPE.registerKey("markerZoomBehavior", String.class);
  public static final PropertyKey MAP_PROVIDER_KEY =
      TYPE.registerKey("mapProvider", MapProvider.class);
  public static final PropertyKey CLIENT_LISTENERS_KEY =
      TYPE.registerKey("clientListeners", ClientListenerSet.class,
                       1);
  /**
   * Holds TransitionInfo objects as separate entries. They are read with getEntries and changed
   * with addEntry and removeEntry, not with getProperty and setProperty.
   */
  public static final PropertyKey TRANSITIONS_KEY =
      TYPE.registerKey("transitions", TransitionInfo[].class,
                       4);

  /**
   * Registered without a value class. getMaxZoom converts whatever is stored through resolveDouble
   * and returns 6.0 when the property is unset.
   */
  public static final PropertyKey MAX_ZOOM_KEY = TYPE.registerKey("maxZoom");

  /*** ComponentFamily ***/
  /**
   *  Component family
   *
   **/
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.thematicMap.ThematicMap";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.thematicMap.ThematicMap";
  /**
   * Default values that several getters below pass to resolveString or resolveBoolean for an unset
   * property. For example, getDrilling returns "off" until setDrilling stores something else.
   */
  protected static final String DEFAULT_IMAGE_FORMAT  = "flash";
  protected static final String DEFAULT_SELECTION_MODE = "none";
  protected static final String DEFAULT_SELECTION_BEHAVIOR = "highlight";
  protected static final String DEFAULT_TOOLTIP_DISPLAY = "auto";
  protected static final String DEFAULT_DRILLING = "off";
  protected static final String DEFAULT_DRILL_BEHAVIOR = "none";
  protected static final boolean DEFAULT_MAINTAIN_DRILL = false;
  protected static final String DEFAULT_CONTROL_PANEL_BEHAVIOR = "initCollapsed";
  protected static final String DEFAULT_ZOOMING = "auto";
  protected static final String DEFAULT_PANNING = "auto";
  protected static final String DEFAULT_INITIAL_ZOOMING = "none";
  protected static final String DEFAULT_ANIMATIONONDISPLAY = "zoom";
  protected static final String DEFAULT_ANIMATIONONMAPCHANGE = "none";
  protected static final String DEFAULT_ANIMATIONONDRILL = "alphaFade";
  protected static final String DEFAULT_MARKER_ZOOM_BEHAVIOR = "fixed";
  public static final String PAN = "pan";
  public static final String ZOOM = "zoom";
  public static final String ZOOM_TO_FIT = "zoomToFit";

  /**
   * Passes the same identifier as COMPONENT_TYPE and COMPONENT_FAMILY as the renderer type.
   */
  public UIThematicMap()
  {
    super("oracle.dss.adf.thematicMap.ThematicMap");
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * Renderer lookup is keyed by family and renderer type, and here both are the same string.
   */
  @Override
  public String getRendererType()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * Returning TYPE ties this component's FacesBean to the keys registered above.
   */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  /**
   * Adds nothing to the inherited event delivery.
   */
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
      super.broadcast(event);
  }

  /**
   * Returns null when no basemap is stored, because no default is passed.
   */
  public final String getBasemap()
  {
    return ComponentUtils.resolveString(getProperty(BASEMAP_KEY));
  }

  public final void setBasemap(String basemap)
  {
    setProperty(BASEMAP_KEY, basemap);
  }

  public String getInlineStyle()
  {
    return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
  }

  public void setInlineStyle(String inlineStyle)
  {
    setProperty(INLINE_STYLE_KEY, inlineStyle);
  }

  public String getStyleClass()
  {
    return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
  }

  public void setStyleClass(String styleClass)
  {
    setProperty(STYLE_CLASS_KEY, styleClass);
  }


   public  String[] getPartialTriggers()
   {
      // Plain cast of the stored value, so the result is null when unset.
      return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
   }

   public  void setPartialTriggers(String[] ids)
   {
      setProperty(PARTIAL_TRIGGERS_KEY, ids);
   }



  @Deprecated
  public String getImageFormat()
  {
    return ComponentUtils.resolveString(getProperty(IMAGE_FORMAT_KEY));
  }

  @Deprecated
  public void setImageFormat(String imageFormat)
  {
    setProperty(IMAGE_FORMAT_KEY, imageFormat);
  }

  public String getTooltipDisplay()
  {
    // Returns "auto" when unset. resolveString turns any other stored object into its toString
    // value.
    return ComponentUtils.resolveString(getProperty(TOOLTIP_DISPLAY_KEY),DEFAULT_TOOLTIP_DISPLAY);
  }

  public void setTooltipDisplay(String tooltipDisplay)
  {
    setProperty(TOOLTIP_DISPLAY_KEY, tooltipDisplay);
  }

  public String getDrilling()
  {
    return ComponentUtils.resolveString(getProperty(DRILLING_KEY),DEFAULT_DRILLING);
  }

  public void setDrilling(String drilling)
  {
    setProperty(DRILLING_KEY, drilling);
  }

  public String getDrillBehavior()
  {
      return ComponentUtils.resolveString(getProperty(DRILL_BEHAVIOR_KEY), DEFAULT_DRILL_BEHAVIOR);
  }

  public void setDrillBehavior(String drillBehavior)
  {
      setProperty(DRILL_BEHAVIOR_KEY, drillBehavior);
  }

  public boolean isMaintainDrill()
  {
      // Falls back to false when unset. The setter stores the shared Boolean constants.
      return ComponentUtils.resolveBoolean(getProperty(MAINTAIN_DRILL_KEY), DEFAULT_MAINTAIN_DRILL);
  }

  public void setMaintainDrill(boolean maintainDrill)
  {
      setProperty(MAINTAIN_DRILL_KEY, maintainDrill ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getControlPanelBehavior()
  {
    return ComponentUtils.resolveString(getProperty(CONTROL_PANEL_BEHAVIOR_KEY), DEFAULT_CONTROL_PANEL_BEHAVIOR);
  }

  public void setControlPanelBehavior(String cbehavior)
  {
    setProperty(CONTROL_PANEL_BEHAVIOR_KEY, cbehavior);
  }

  /**
   * Turns the stored value into a Set of feature names. A String is split on whitespace, Scanner's
   * default delimiter. A String[] is copied element by element into a new HashSet. A stored Set is
   * returned as it is. Anything else, including null, yields the immutable empty set. Duplicates
   * collapse, so "pan zoom pan" gives {"pan", "zoom"}.
   */
  public final Set getFeaturesOff()
  {
     Object features = getProperty(FEATURES_OFF_KEY);

     if( features instanceof String )
     {
        Set h = new HashSet();
        // An empty or all-blank string gives an empty HashSet, because hasNext is false at once.
        Scanner s = new Scanner((String)features);

        while( s.hasNext())
        {
          h.add(s.next());
        }

        return h;
     }
     else if( features instanceof String[] )
     {
        Set h = new HashSet();
        String[] sarray = (String[]) features;

        for( int i=0;i<sarray.length;++i )
        {
           h.add(sarray[i]);
        }

        return h;
     }

     return (features instanceof Set) ?
              (Set)features : Collections.emptySet();
  }

  public final void setFeaturesOff(Set featuresOff)
  {
     setProperty(FEATURES_OFF_KEY, featuresOff);
  }

  public final void setZooming(String zooming)
  {
    setProperty(ZOOMING_KEY, zooming);
  }

  public final String getZooming()
  {
    return ComponentUtils.resolveString(getProperty(ZOOMING_KEY), DEFAULT_ZOOMING);
  }

  public final void setPanning(String panning)
  {
    setProperty(PANNING_KEY, panning);
  }

  public String getPanning()
  {
    return ComponentUtils.resolveString(getProperty(PANNING_KEY), DEFAULT_PANNING);
  }

  public final void setInitialZooming(String initialZooming)
  {
    setProperty(INITIAL_ZOOMING_KEY, initialZooming);
  }

  public final String getInitialZooming()
  {
    return ComponentUtils.resolveString(getProperty(INITIAL_ZOOMING_KEY), DEFAULT_INITIAL_ZOOMING);
  }

  public void setAnimationOnDisplay(String animationOnDisplay)
  {
    setProperty(ANIMATION_ON_DISPLAY_KEY, animationOnDisplay);
  }

  public String getAnimationOnDisplay()
  {
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DISPLAY_KEY),
                                        DEFAULT_ANIMATIONONDISPLAY);
  }
  public void setAnimationOnMapChange(String animationOnMapChange)
  {
    setProperty(ANIMATION_ON_MAPCHANGE_KEY, animationOnMapChange);
  }
  public String getAnimationOnMapChange()
  {
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_MAPCHANGE_KEY),
                                        DEFAULT_ANIMATIONONMAPCHANGE);
  }
  public void setAnimationOnDrill(String animationOnDrill)
  {
    setProperty(ANIMATION_ON_DRILL_KEY, animationOnDrill);
  }
  public String getAnimationOnDrill()
  {
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DRILL_KEY),
                                        DEFAULT_ANIMATIONONDRILL);
  }

  public void setAnimationDuration(int animationDuration)
  {
    setProperty(ANIMATION_DURATION_KEY, animationDuration);
  }
  public int getAnimationDuration()
  {
    // Falls back to 1000 when unset. The setter autoboxes its int argument into an Integer.
    return ComponentUtils.resolveInteger(getProperty(ANIMATION_DURATION_KEY),
                                         1000);
  }

  @Concealed
  public void setEffectOff(String effect)
  {
      setProperty(EFFECTOFF_KEY, effect);
  }

  @Concealed
  public String getEffectOff()
  {
      return ComponentUtils.resolveString(getProperty(EFFECTOFF_KEY));
  }

  public void setSummary(String summary)
  {
    setProperty(SUMMARY_KEY, summary);
  }

  public String getSummary()
  {
    // Unlike the resolveString getters, this casts directly. A stored non-String value throws
    // ClassCastException, and an unset property returns null.
    return (String)getProperty(SUMMARY_KEY);
  }

  public void setSource(String source)
  {
    setProperty(SOURCE_KEY, source);
  }

  public String getSource()
  {
    // Same direct cast and null result as getSummary.
    return (String)getProperty(SOURCE_KEY);
  }

  public void setMarkerZoomBehavior(String behavior)
  {
    setProperty(MARKER_ZOOM_BEHAVIOR_KEY, behavior);
  }

  public String getMarkerZoomBehavior()
  {
    return ComponentUtils.resolveString(getProperty(MARKER_ZOOM_BEHAVIOR_KEY), DEFAULT_MARKER_ZOOM_BEHAVIOR);
  }

  public void setMapProvider(MapProvider mapProvider)
  {
    setProperty(MAP_PROVIDER_KEY, mapProvider);
  }

  public MapProvider getMapProvider()
  {
    // Direct cast, so the result is null when no provider is stored.
    return (MapProvider)getProperty(MAP_PROVIDER_KEY);
  }

  public void setClientListeners(ClientListenerSet clientListeners)
  {
    setProperty(CLIENT_LISTENERS_KEY, clientListeners);
  }

  public ClientListenerSet getClientListeners()
  {
    return (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
  }

  public final double getMaxZoom()
  {
      return ComponentUtils.resolveDouble(getProperty(MAX_ZOOM_KEY), 6.0);
  }

  public final void setMaxZoom(double maxZoom)
  {
       // The double is autoboxed to Double before it is stored.
       setProperty(MAX_ZOOM_KEY, maxZoom);
  }

  @Concealed
  public void saveToSessionChangeManager(String attributeName,
                                         Object attributeValue)
  {
    // Delegates to the inherited addAttributeChange, passing the name and value unchanged.
    addAttributeChange(attributeName, attributeValue);
  }

  public final TransitionInfo[] getTransitions()
  {
    // Reads through getEntries with TransitionInfo as the element type, the entries the setter
    // adds.
    return (TransitionInfo[]) getFacesBean().getEntries(TRANSITIONS_KEY, TransitionInfo.class);
  }

  /**
   * Replaces the whole list. It first removes every current entry, then adds each new one in array
   * order. Passing null or an empty array leaves no transitions. Without the removal loop, old
   * transitions would stay beside the new ones.
   */
  public final void setTransitions(TransitionInfo[] transitionInfo)
  {
    FacesBean bean = getFacesBean();
    // getTransitions returns an array, so removing entries during this loop does not disturb the
    // iteration.
    for (TransitionInfo old : getTransitions())
      bean.removeEntry(TRANSITIONS_KEY, old);
    if (transitionInfo != null)
    {
      for (TransitionInfo t : transitionInfo)
        bean.addEntry(TRANSITIONS_KEY, t);
    }
  }

  // The renderer's internal image format key is registered on this component's type.
  static
  {
    // Runs once, when this class is initialised, so the renderer's static field holds this key
    // only after UIThematicMap has been loaded.
    ThematicMapRenderer.IMAGE_FORMAT_KEY = TYPE.registerKey("_imageFormat");
  }

}
