/*
 * Maps the attributes of the top-level diagram tag onto a UIDiagram bean: styling, persistence,
 * layout, animation, selection, zoom and pan controls, and drop flavors. Each setter only stores
 * an EL expression. setProperties copies them after the superclass's own properties, most behind a
 * null check, and release clears them so the handler can serve another diagram tag.
 * partialTriggers is the one attribute given array handling.
 */
package oracle.adfinternal.view.faces.bi.taglib.diagram;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.diagram.UIDiagram;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * Tag for diagram component.
 */
public class DiagramTag extends UIXComponentELTag 
{
    // *-- members  
  private ValueExpression m_partialTriggers;
  private ValueExpression m_contentDelivery;
  private ValueExpression m_summary;
  private ValueExpression m_inlineStyle;
  private ValueExpression m_styleClass;
  private ValueExpression m_persist;
  private ValueExpression m_dontPersist;
  private ValueExpression m_emptyText;
  private ValueExpression m_layout;
  private ValueExpression m_animationOnDisplay;
  private ValueExpression m_selection;
  private ValueExpression m_rolloverBehavior;
  /**
   * m_readOnly is protected while its neighbours are private, so a subclass can read or replace it
   * without a getter.
   */
  protected ValueExpression m_readOnly;
  private ValueExpression m_animationDuration;
  private ValueExpression m_maxZoom;
  private ValueExpression m_minZoom;
  private ValueExpression m_controlPanelBehavior;
  private ValueExpression m_panning;
  private ValueExpression m_panDirection;
  private ValueExpression m_zooming;
  private ValueExpression m_showRestore;
  private ValueExpression m_dropFlavors;
  private ValueExpression m_layoutBehavior;

    // *-- methods    
  public String getComponentType() {
    // One string names both the component type and the renderer type, tying this tag to a single
    // diagram component and its renderer.
    return "oracle.dss.adf.diagram.Diagram";
  }

  public String getRendererType() {
    return "oracle.dss.adf.diagram.Diagram";
  }

  /**
   * Setters run only for attributes written on the tag, so each field stays null for an omitted
   * one until release resets it.
   */
  public final void setPartialTriggers(
                     ValueExpression partialTriggers) {
    m_partialTriggers = partialTriggers;
  }
  public final void setContentDelivery(
                     ValueExpression contentDelivery) {
    m_contentDelivery = contentDelivery;
  }
  public final void setSummary(ValueExpression summary) {
    m_summary = summary;
  }
  public final void setInlineStyle(
                     ValueExpression inlineStyle) {
    m_inlineStyle = inlineStyle;
  }
  public final void setStyleClass(
                     ValueExpression styleClass) {
    m_styleClass = styleClass;
  }
    
  public final void setPersist(ValueExpression persist) {
    m_persist = persist;
  }
    
  public final void setDontPersist(
                     ValueExpression dontPersist) {
    m_dontPersist = dontPersist;
  }
    
  public final void setEmptyText(ValueExpression emptyText) {
    m_emptyText = emptyText;
  }    
    
  public final void setLayout(ValueExpression layout) {
    m_layout = layout;
  }    
  
  public final void setAnimationOnDisplay(ValueExpression animationOnDisplay) {
    m_animationOnDisplay = animationOnDisplay;
  }    
  
  public final void setSelection(ValueExpression selection) {
    m_selection = selection;
  }    
    
  public final void setRolloverBehavior(
                ValueExpression rolloverBehavior) {
    m_rolloverBehavior = rolloverBehavior;
  }    
    
  public final void setReadOnly(ValueExpression readOnly) {
    m_readOnly = readOnly;
  }
    
  public final void setAnimationDuration(
                ValueExpression animationDuration) {
    m_animationDuration = animationDuration;
  }     
    
    /**
     * The setters from here down are not final, unlike those above, so a subclass may override
     * them.
     */
    public void setMaxZoom(ValueExpression maxZoom) {
        m_maxZoom = maxZoom;
    }
    
    public void setMinZoom(ValueExpression minZoom) {
        m_minZoom = minZoom;
    }

    public void setControlPanelBehavior(ValueExpression controlPanelBehavior) {
        m_controlPanelBehavior = controlPanelBehavior;
    }

    public void setPanning(ValueExpression panning) {
        m_panning = panning;
    }

    public void setPanDirection(ValueExpression panDirection) {
        m_panDirection = panDirection;
    }
    
    public void setZooming(ValueExpression zooming) {
        m_zooming = zooming;
    }
    
    public void setShowRestore(ValueExpression showRestore) {
        m_showRestore = showRestore;
    }
    
 
    public void setDropFlavors(
              ValueExpression dropFlavors) {
       m_dropFlavors = dropFlavors;
    }

    public void setLayoutBehavior(ValueExpression layoutBehavior) {
        m_layoutBehavior = layoutBehavior;
    }

    protected void setProperties(FacesBean bean) {
    // Superclass properties are applied first, and any entry set below replaces one the superclass
    // wrote under the same key.
    super.setProperties(bean);

    if (m_partialTriggers != null) {
      // partialTriggers uses setStringArrayProperty rather than setProperty because its key
      // expects a string array, not a single value; the helper puts the tag's expression into that
      // form.
      setStringArrayProperty(
              bean, UIDiagram.PARTIAL_TRIGGERS_KEY, 
              m_partialTriggers);   
    }
    if (m_contentDelivery != null) { 
      setProperty(
              bean, UIDiagram.CONTENT_DELIVERY_KEY, 
              m_contentDelivery);
    }
    if (m_inlineStyle != null) { 
      setProperty(
              bean, UIDiagram.INLINE_STYLE_KEY, m_inlineStyle);
    }
    if (m_styleClass != null) { 
      setProperty(
              bean, UIDiagram.STYLE_CLASS_KEY, m_styleClass);
    }
    if (m_summary != null) { 
      setProperty(bean, UIDiagram.SUMMARY_KEY, m_summary);
    }    
    if (m_persist != null) { 
      setProperty(bean, UIDiagram.PERSIST_KEY, m_persist);
    }
    if (m_dontPersist != null) { 
      setProperty(
              bean, UIDiagram.DONT_PERSIST_KEY, m_dontPersist);
    }
    // emptyText, selection and rolloverBehavior skip the null check and reach setProperty even
    // when the attribute was not given, unlike the guarded attributes around them.
    setProperty(bean, UIDiagram.EMPTY_TEXT_KEY, m_emptyText);
    if (m_layout != null) { 
      setProperty(bean, UIDiagram.LAYOUT_KEY, m_layout);
    }
    if (m_animationOnDisplay != null) { 
      setProperty(
              bean, UIDiagram.ANIMATION_ON_DISPLAY_KEY, 
              m_animationOnDisplay);
    }
    setProperty(bean, UIDiagram.SELECTION_KEY, m_selection);
    setProperty(
                  bean, 
                  UIDiagram.ROLLOVER_BEHAVIOR_KEY,
                  m_rolloverBehavior);
    if (m_readOnly != null) { 
      setProperty(bean, UIDiagram.READ_ONLY_KEY, m_readOnly);
    }    
    if (m_animationDuration != null) { 
      setProperty(
              bean, UIDiagram.ANIMATION_DURATION_KEY, 
              m_animationDuration);
    }
    // Max and min zoom are copied independently. This tag neither compares nor converts them,
    // leaving their type to setProperty and the component.
    if (m_maxZoom != null) { 
      setProperty(
              bean, UIDiagram.MAX_ZOOM_KEY, m_maxZoom);
    }
    if (m_minZoom != null) { 
      setProperty(
              bean, UIDiagram.MIN_ZOOM_KEY, m_minZoom);
    }
    if (m_controlPanelBehavior != null) { 
      setProperty(
              bean, UIDiagram.CONTROL_PANEL_BEHAVIOR_KEY, m_controlPanelBehavior);
    } 
    if (m_panning != null) { 
      setProperty(
              bean, UIDiagram.PANNING_KEY, m_panning);
    }
    if (m_panDirection != null) { 
      setProperty(
              bean, UIDiagram.PANDIRECTION_KEY, m_panDirection);
    }    
    if (m_zooming != null) { 
      setProperty(
              bean, UIDiagram.ZOOMING_KEY, m_zooming);
    }  
    if (m_showRestore != null) { 
      setProperty(
              bean, UIDiagram.SHOW_RESTORE_KEY, m_showRestore);
    }  
   
    // The order of these guarded copies does not matter, since each writes its own key.
    if(m_dropFlavors != null) {
       setProperty(bean, UIDiagram.DROP_FLAVORS_KEY, m_dropFlavors);
     }
     if (m_layoutBehavior != null) { 
       setProperty(bean, UIDiagram.LAYOUT_BEHAVIOR_KEY, m_layoutBehavior);
     }
  } 

  public void  release() {
    // All twenty-three fields are reset after the superclass release, so a reused handler cannot
    // carry one diagram's attributes into the next.
    super.release();
    m_partialTriggers = null;
    m_contentDelivery = null;
    m_summary = null;
    m_inlineStyle = null;
    m_styleClass = null;
    m_persist = null;
    m_dontPersist = null;
    m_emptyText = null;
    m_layout = null;
    m_animationOnDisplay = null;
    m_selection = null; 
    m_rolloverBehavior = null; 
    m_readOnly = null;
    m_animationDuration = null;
    m_maxZoom = null;
    m_minZoom = null;
    m_controlPanelBehavior = null;
    m_panning = null;
    m_panDirection = null;
    m_zooming = null; 
    m_showRestore = null; 
    m_dropFlavors = null;
    m_layoutBehavior = null;
  }
}
