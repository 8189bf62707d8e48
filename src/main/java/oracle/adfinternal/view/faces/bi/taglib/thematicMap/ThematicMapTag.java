/*
 * JSP tag handler for the thematic map itself. The container calls a setter for each attribute
 * written on the tag. Once the superclass has applied the inherited properties, setProperties
 * copies each non-null expression onto the component's FacesBean under its UIThematicMap key.
 * Release clears every field so the handler can be reused. Only value expressions are taken here,
 * so no method expressions or hand conversions are involved.
 */
package oracle.adfinternal.view.faces.bi.taglib.thematicMap;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class ThematicMapTag extends UIXComponentELTag
{
  /**
   * Names the component type to create; the same string serves as the renderer type below.
   */
  public String getComponentType()
  {
    return "oracle.dss.adf.thematicMap.ThematicMap";
  }
  
  public String getRendererType()
  {    
    return "oracle.dss.adf.thematicMap.ThematicMap";
  }
  
  /**
   * The parameter is called value, but it holds the basemap expression and is stored in m_basemap.
   */
  public void setBasemap(ValueExpression value)
  {
    m_basemap = value;
  }
  
  public void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }
  
  public void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }
  
  public void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }
  
  public void setTooltipDisplay(ValueExpression tooltipDisplay)
  {
    m_tooltipDisplay = tooltipDisplay;
  }
  
  public void setDrilling(ValueExpression drilling)
  {
    m_drilling = drilling;
  }
  
  public void setDrillBehavior(ValueExpression drillBehavior)
  {
    m_drillBehavior = drillBehavior;
  }
  
  public void setMaintainDrill(ValueExpression maintainDrill)
  {
    m_maintainDrill = maintainDrill;
  }
  
  public void setControlPanelBehavior(ValueExpression cBehavior)
  {
    m_controlPanelBehavior = cBehavior;
  }
   
  public void setFeaturesOff(ValueExpression featuresOff)
  {
    m_featuresOff = featuresOff;
  }

  public void setZooming(ValueExpression zooming)
  {
    m_zooming = zooming;
  }

  public void setPanning(ValueExpression panning)
  {
    m_panning = panning;
  }

  public void setInitialZooming(ValueExpression initialZooming)
  {
    m_initialZooming = initialZooming;
  }

  public void setSummary(ValueExpression summary)
  {
    m_summary = summary;
  }

  public void setAnimationOnMapChange(ValueExpression animationOnMapChange)
  {
    m_animationOnMapChange = animationOnMapChange;
  }

  public void setAnimationOnDisplay(ValueExpression animationOnDisplay)
  {
    m_animationOnDisplay = animationOnDisplay;
  }  

  public void setAnimationDuration(ValueExpression animationDuration)
  {
    m_animationDuration = animationDuration;
  }

  public void setAnimationOnDrill(ValueExpression animationOnDrill)
  {
    m_animationOnDrill = animationOnDrill;
  }

  public void setSource(ValueExpression source)
  {
    m_source = source;
  }
  
  public void setMapProvider(ValueExpression mapProvider)
  {
    m_mapProvider = mapProvider;
  }

  public void setMarkerZoomBehavior(ValueExpression behavior)
  {
    m_markerZoomBehavior = behavior;
  }

  public void setMaxZoom(ValueExpression maxZoom)
  {
    m_maxZoom = maxZoom;
  }
  
  @Override
  protected void setProperties(FacesBean facesBean)
  {
    // Called once the component exists; the superclass sets its common properties first, and each
    // check below writes a key only when its attribute was given, leaving the component's default
    // otherwise.
    super.setProperties(facesBean);
    
    if(m_basemap != null)
      setProperty(facesBean, UIThematicMap.BASEMAP_KEY, m_basemap); 
    
    // Partial triggers and features off are the two attributes that go through the string-array
    // helper, so each is stored as an array of strings rather than as a single string.
    if(m_partialTriggers != null)
      setStringArrayProperty(facesBean,UIThematicMap.PARTIAL_TRIGGERS_KEY, 
        m_partialTriggers);
      
    if(m_styleClass != null)
      setProperty(facesBean, UIThematicMap.STYLE_CLASS_KEY, m_styleClass);  
    
    // Inline style and style class go to separate keys, so both can be set on one map.
    if(m_inlineStyle != null)
      setProperty(facesBean, UIThematicMap.INLINE_STYLE_KEY, m_inlineStyle);  
    
    if(m_tooltipDisplay != null)
      setProperty(facesBean, UIThematicMap.TOOLTIP_DISPLAY_KEY, m_tooltipDisplay);
    
    if(m_drilling != null)
      setProperty(facesBean, UIThematicMap.DRILLING_KEY, m_drilling);
    
    if(m_drillBehavior != null)
      setProperty(facesBean, UIThematicMap.DRILL_BEHAVIOR_KEY, m_drillBehavior);
    
    if(m_maintainDrill != null)
      setProperty(facesBean, UIThematicMap.MAINTAIN_DRILL_KEY, m_maintainDrill);
        
    if(m_controlPanelBehavior != null)
      setProperty(facesBean, UIThematicMap.CONTROL_PANEL_BEHAVIOR_KEY, 
        m_controlPanelBehavior);     

    // The four animation attributes are independent keys; giving a duration without any animation
    // attribute still stores the duration.
    if(m_animationOnDisplay != null)
      setProperty(facesBean, UIThematicMap.ANIMATION_ON_DISPLAY_KEY, 
        m_animationOnDisplay);
    if(m_animationOnMapChange != null)
      setProperty(facesBean, UIThematicMap.ANIMATION_ON_MAPCHANGE_KEY, 
        m_animationOnMapChange);
    if(m_animationOnDrill != null)
      setProperty(facesBean, UIThematicMap.ANIMATION_ON_DRILL_KEY, 
        m_animationOnDrill);
    if(m_animationDuration != null)
      setProperty(facesBean, UIThematicMap.ANIMATION_DURATION_KEY, 
        m_animationDuration);
        
    if(m_featuresOff != null)
      setStringArrayProperty(facesBean, UIThematicMap.FEATURES_OFF_KEY, 
        m_featuresOff);    

    // Panning, zooming, initial zooming and max zoom each go to their own key; this tag does not
    // check them against each other, so any combination written on the tag is passed on.
    if(m_panning != null)
      setProperty(facesBean, UIThematicMap.PANNING_KEY, m_panning);     

    if(m_zooming != null)
      setProperty(facesBean, UIThematicMap.ZOOMING_KEY, m_zooming);  

    if(m_initialZooming != null)
      setProperty(facesBean, UIThematicMap.INITIAL_ZOOMING_KEY, 
        m_initialZooming);     

    if(m_summary != null)
      setProperty(facesBean, UIThematicMap.SUMMARY_KEY, m_summary); 

    // Source, marker zoom behavior and map provider are passed through unchanged like the rest;
    // any meaning they have is left to the component and its renderer.
    if(m_source != null)
      setProperty(facesBean, UIThematicMap.SOURCE_KEY, m_source); 

    if(m_markerZoomBehavior != null)
      setProperty(facesBean, UIThematicMap.MARKER_ZOOM_BEHAVIOR_KEY, 
        m_markerZoomBehavior); 
        
    if(m_mapProvider != null)
      setProperty(facesBean, UIThematicMap.MAP_PROVIDER_KEY, 
        m_mapProvider); 

    if(m_maxZoom != null)
      setProperty(facesBean, UIThematicMap.MAX_ZOOM_KEY, 
        m_maxZoom); 

  }
  
  @Override
  public void release()
  {
    // Nulling all twenty-two fields after the superclass release means a handler reused for
    // another map tag starts with no attributes; a field added later must also be cleared here and
    // copied in setProperties.
    super.release();
    m_basemap = null;
    m_inlineStyle = null;
    m_styleClass = null;
    m_partialTriggers = null;
    m_tooltipDisplay = null;
    m_drilling = null;
    m_drillBehavior = null;
    m_maintainDrill = null;
    m_controlPanelBehavior = null;
    m_featuresOff = null;
    m_panning = null;
    m_zooming = null;
    m_initialZooming = null;
    m_animationOnDisplay = null;
    m_animationOnMapChange = null;
    m_animationDuration = null;
    m_animationOnDrill = null;
    m_summary = null;
    m_source = null;
    m_markerZoomBehavior = null;
    m_mapProvider = null;
    m_maxZoom = null;
  }

  /**
   * Each field holds the unevaluated expression from its setter, or null when the tag omitted that
   * attribute.
   */
  private ValueExpression m_basemap;
  
  private ValueExpression m_inlineStyle;
  
  private ValueExpression m_styleClass;
  
  private ValueExpression m_partialTriggers;
 
  private ValueExpression m_tooltipDisplay;
  
  private ValueExpression m_drilling;
  
  private ValueExpression m_drillBehavior;
  
  private ValueExpression m_maintainDrill;
  
  private ValueExpression m_controlPanelBehavior;
  
  private ValueExpression m_featuresOff;

  private ValueExpression m_zooming;

  private ValueExpression m_panning;

  private ValueExpression m_initialZooming;

  private ValueExpression m_animationOnDisplay;

  private ValueExpression m_animationOnMapChange;

  private ValueExpression m_animationDuration;

  private ValueExpression m_animationOnDrill;

  private ValueExpression m_summary;

  private ValueExpression m_source;

  private ValueExpression m_markerZoomBehavior;
  
  private ValueExpression m_mapProvider;

  private ValueExpression m_maxZoom;
}
