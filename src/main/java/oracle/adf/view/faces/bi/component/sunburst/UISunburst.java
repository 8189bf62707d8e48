/*
 * A JSF component for a sunburst chart, built on a Trinidad hierarchy component. It registers its
 * attributes as property keys on a bean type that extends the hierarchy's, and exposes typed
 * getters and setters that fill in defaults through ComponentUtils when an attribute is unset.
 * When a selection event or a drill-replace event is broadcast, the component records the changed
 * attribute, calls the method expression bound to that event, and then hands the event to
 * super.broadcast. A drill event moves rootRowKey before the listener runs, and getFocusRowKey
 * reads that same key. Drag-source creation goes to the component's RichRenderer, and popup
 * context callbacks are wrapped with the row that launched the popup.
 */
package oracle.adf.view.faces.bi.component.sunburst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adf.view.faces.bi.event.DrillReplaceListener;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.dnd.DragSourceFactory;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.util.accessibility.ADAUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.component.UIXSwitcher;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UISunburst extends UIXHierarchy implements DragSourceFactory {
  
  /**
   * Built from UIXHierarchy.TYPE so that inherited keys stay registered alongside the ones added
   * below. It must be declared before the static block, because static initializers run in textual
   * order and the block calls registerKey on it.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXHierarchy.TYPE);
  static public final PropertyKey VALUE_KEY;
  static public final PropertyKey PARTIAL_TRIGGERS_KEY;
  static public final PropertyKey CONTENT_DELIVERY_KEY;
  static public final PropertyKey INLINE_STYLE_KEY;
  static public final PropertyKey STYLE_CLASS_KEY;
  static public final PropertyKey SUMMARY_KEY;
  static public final PropertyKey EMPTY_TEXT_KEY;
  static public final PropertyKey PERSIST_KEY;
  static public final PropertyKey DONT_PERSIST_KEY;
  static public final PropertyKey VAR_STATUS_KEY;
  static public final PropertyKey ROOT_ROW_KEY_KEY;
  static public final PropertyKey DRILL_LISTENER_KEY;
  static public final PropertyKey SELECTED_ROW_KEYS_KEY;
  static public final PropertyKey NODE_SELECTION_KEY;
  static public final PropertyKey SELECTION_LISTENER_KEY;
  static public final PropertyKey DISCLOSED_ROW_KEYS_KEY;
  static public final PropertyKey DISPLAY_LEVELS_CHILDREN_KEY;
  static public final PropertyKey GROUP_GAPS_KEY;
  static public final PropertyKey ROTATION_KEY;
  static public final PropertyKey SORTING_KEY;
  static public final PropertyKey START_ANGLE_KEY;
  static public final PropertyKey ANIMATION_DURATION_KEY;
  static public final PropertyKey LEGEND_SOURCE_KEY;
  static public final PropertyKey SIZE_LABEL_KEY;
  static public final PropertyKey COLOR_LABEL_KEY;
  static public final PropertyKey OTHER_THRESHOLD_KEY;
  static public final PropertyKey OTHER_THRESHOLD_BASIS_KEY;
  static public final PropertyKey OTHER_COLOR_KEY;
  static public final PropertyKey OTHER_PATTERN_KEY;
  static public final PropertyKey CLIENT_LISTENERS_KEY;
  static public final PropertyKey TRANSITIONS_KEY;
  /**
   * Kept private and given an underscore-prefixed name, so it is reached only through
   * getPopupContext and setPopupContext. getPopupContextRowKey reads a different key, the one
   * owned by GraphicalTreeRenderer.
   */
  private static final PropertyKey POPUP_CONTEXT_KEY;
    
  @Deprecated
  static public final PropertyKey ANIMATION_ON_DATA_CHANGE_KEY;
  @Deprecated
  static public final PropertyKey ANIMATION_ON_DISPLAY_KEY;
    
  /**
   * The family and the component type are the same string, which the constructor and
   * getRendererType both rely on.
   */
  static public final String COMPONENT_FAMILY = "oracle.dss.adf.sunburst.Sunburst";
  static public final String COMPONENT_TYPE   = "oracle.dss.adf.sunburst.Sunburst";
  
  /**
   * Every key is registered once, when the class loads, so all instances share the same key set.
   * Keys registered with only a name carry no declared type, and their getters convert the stored
   * value with ComponentUtils.
   */
  static
  {
    VALUE_KEY = TYPE.registerKey("value");
    PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", 
                                            String[].class);
    CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", 
                                            String.class);
    INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", 
                                        String.class);
    STYLE_CLASS_KEY = TYPE.registerKey("styleClass", 
                                       String.class);
    SUMMARY_KEY = TYPE.registerKey("summary", 
                                   String.class);
    EMPTY_TEXT_KEY = TYPE.registerKey("emptyText",
                                      String.class);
  
    PERSIST_KEY = TYPE.registerKey("persist", String[].class);
    DONT_PERSIST_KEY = TYPE.registerKey("dontPersist", String[].class);
    VAR_STATUS_KEY = TYPE.registerKey("varStatus", String.class, 1);
    ROOT_ROW_KEY_KEY = TYPE.registerKey("rootRowKey");
    DRILL_LISTENER_KEY = TYPE.registerKey("drillListener", MethodExpression.class);
    SELECTED_ROW_KEYS_KEY = TYPE.registerKey("selectedRowKeys", RowKeySet.class);
    NODE_SELECTION_KEY = TYPE.registerKey("nodeSelection", String.class);
    SELECTION_LISTENER_KEY = TYPE.registerKey("selectionListener", MethodExpression.class);
    DISCLOSED_ROW_KEYS_KEY = TYPE.registerKey("disclosedRowKeys", RowKeySet.class);
    DISPLAY_LEVELS_CHILDREN_KEY = TYPE.registerKey("displayLevelsChildren");
    GROUP_GAPS_KEY = TYPE.registerKey("groupGaps", String.class);
    ROTATION_KEY = TYPE.registerKey("rotation", String.class);
    SORTING_KEY = TYPE.registerKey("sorting", String.class);
    START_ANGLE_KEY = TYPE.registerKey("startAngle", Number.class);
    ANIMATION_DURATION_KEY = TYPE.registerKey("animationDuration");
    LEGEND_SOURCE_KEY = TYPE.registerKey("legendSource");
    SIZE_LABEL_KEY = TYPE.registerKey("sizeLabel");
    COLOR_LABEL_KEY = TYPE.registerKey("colorLabel");
    OTHER_THRESHOLD_KEY = TYPE.registerKey("otherThreshold");
    OTHER_THRESHOLD_BASIS_KEY = TYPE.registerKey("otherThresholdBasis");
    OTHER_COLOR_KEY = TYPE.registerKey("otherColor", MethodExpression.class, 9);
    OTHER_PATTERN_KEY = TYPE.registerKey("otherPattern", MethodExpression.class, 9);
      
    CLIENT_LISTENERS_KEY = 
      TYPE.registerKey("clientListeners", 
                       ClientListenerSet.class, 
                       1);
    
    TRANSITIONS_KEY = 
      TYPE.registerKey("transitions", TransitionInfo[].class, 
                       4);
    POPUP_CONTEXT_KEY = 
      TYPE.registerKey("_popupContext", RowKeySet.class);     
    
    // deprecated attributes
    ANIMATION_ON_DATA_CHANGE_KEY = TYPE.registerKey("animationOnDataChange");
    ANIMATION_ON_DISPLAY_KEY = TYPE.registerKey("animationOnDisplay");
  
  }
  
  public UISunburst()
  {
    // The value handed to the superclass is the family string, which equals the renderer type that
    // getRendererType reports.
    super(COMPONENT_FAMILY);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;

  }

  @Override
  public String getRendererType()
  {
    // Always returns the constant, so this getter ignores any renderer type stored on the
    // instance.
    return COMPONENT_TYPE;

  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;

  }

  @Override
  public void clearCachedClientIds()
 {
    super.clearCachedClientIds();
  }
    
  //----------
  // inlineStyle
  public final String getInlineStyle() {
    // There is no default here, so an unset inline style comes back as null.
    return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
    }
  public final void setInlineStyle(String inlineStyle) {
    setProperty(INLINE_STYLE_KEY, inlineStyle);
  }


  // ----------
  // styleClass
  public final String getStyleClass() {
    return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
    }
  public final void setStyleClass(String styleClass) {
    setProperty(STYLE_CLASS_KEY, styleClass);
  }


  // ------
  // summary
  public final String getSummary() {
    return ComponentUtils.resolveString(getProperty(SUMMARY_KEY));
    }
  public final void setSummary(String summary) {
    setProperty(SUMMARY_KEY, summary);
  }


  //--------
  // emptyText
  public final String getEmptyText() {
    return ComponentUtils.resolveString(getProperty(EMPTY_TEXT_KEY));
  }
  public final void setEmptyText(String emptyText) {
    setProperty(EMPTY_TEXT_KEY, emptyText);
  }
  

  // ---------
  // persist
  public final String[] getPersist() {
    // The stored array is cast and returned directly, with no default; unset yields null.
    return (String[])getProperty(PERSIST_KEY);
    }
  public final void setPersist(String[] persist) {
    setProperty(PERSIST_KEY, persist);
  }


  // -----------
  // dontPersist
  public final String[] getDontPersist() {
    return (String[])getProperty(DONT_PERSIST_KEY);
  }
  public final void setDontPersist(String[] dontPersist) {
    setProperty(DONT_PERSIST_KEY, dontPersist);
  }


  // ----------
  // value
  public final Object getValue()  {
    // The raw hierarchy model value, returned without resolving or wrapping it.
    return getProperty(VALUE_KEY);
  }
  public final void setValue(Object value) {
    setProperty(VALUE_KEY, value);
  }


  public final void setPartialTriggers(String[] ids)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, ids);
  }

  public final String[] getPartialTriggers()
  {
    return (String[])getProperty(PARTIAL_TRIGGERS_KEY);
  }
  
  // -----------
  // contentDelivery
  public final String getContentDelivery()
  {
    // Falls back to "whenAvailable" when the attribute is unset.
    return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY),"whenAvailable");
  }

  public final void setContentDelivery(String contentDelivery)
  {
    setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
  }

  
  
    
  /**
   * Reads the popup launch row key that GraphicalTreeRenderer stores on this component, and yields
   * null when none was stored.
   */
  private Object getPopupContextRowKey() {
    return ComponentUtils.resolveObject(getProperty(
        GraphicalTreeRenderer.PROPERTY_KEY_POPUP_LAUNCH_CONTEXT), null);
    }

  @Override
    public boolean invokeOnComponent(FacesContext context, String clientId,
                                     ContextCallback callback)
      throws FacesException
  {
      // Cached client ids are dropped before the lookup, so the search compares against freshly
      // computed ids rather than ones cached under an earlier row.
      clearCachedClientIds();
    Object rowKey = getPopupContextRowKey();
    // Only popup context callbacks are wrapped, and only when a launch row key exists, so the
    // popup content runs in the row that opened it. Every other callback, and a popup callback
    // without a row key, goes to super unchanged.
    if ((callback instanceof RichPopup.PopupContextCallback) && (rowKey != null))
      callback = PopupUtils.createRowContextCallbackWrapper(this, callback, rowKey);

    return super.invokeOnComponent(context, clientId, callback);
  }
 


  /**
   * Returns the data of the current row.
   * @return current row data, or null.
   */
    public final Object getCurrentRowData()
  {
    // Delegates to the hierarchy's row data for whatever row is currently set on the component.
    return getRowData();
    }

  /**
   * @return the PopupContext
   */
  public final RowKeySet getPopupContext()
  {
    return (RowKeySet) getProperty(POPUP_CONTEXT_KEY);
    }

  /**
   * @param popupContext the PopupContext to set
   */
    public final void setPopupContext(RowKeySet popupContext)
  {
    setProperty(POPUP_CONTEXT_KEY, popupContext);
    }
    
    // ----------
    // nodeSelection
  public final String getNodeSelection() {
    // Defaults to "multiple" when nodeSelection is unset.
    return ComponentUtils.resolveString(getProperty(NODE_SELECTION_KEY),"multiple");
    }
  public final void setNodeSelection(String nodeSelection) {
    setProperty(NODE_SELECTION_KEY, nodeSelection);
  }
    
  // ----------
  // FocusRowKey
    public Object getFocusRowKey() {
    // The focus row key is the drill root, so a drill-replace event that changes rootRowKey also
    // changes what the hierarchy treats as focused.
    return getRootRowKey();

    }

  // ----------
  // rootRowKey
  public final Object getRootRowKey() {
    // There is no default; null means no drill root has been set.
    return getProperty(ROOT_ROW_KEY_KEY);
    }
  public final void setRootRowKey(Object rowKey) {
    setProperty(ROOT_ROW_KEY_KEY, rowKey);
  }

  // -----------------
  // selectedRowKeys
  public final RowKeySet getSelectedRowKeys() {
    return (RowKeySet)getProperty(SELECTED_ROW_KEYS_KEY);
    }
  public final void setSelectedRowKeys(RowKeySet selectedRowKeys) {
    setProperty(SELECTED_ROW_KEYS_KEY, selectedRowKeys);
  }

  // ----------
  // varStatus
  public final String getVarStatus() {
    return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
    }
  public final void setVarStatus(String varStatus) {
    setProperty(VAR_STATUS_KEY, varStatus);
  }

  @Override
    protected List<UIComponent> getStamps()
  {
    // A fresh list is built on every call, so adding to the result does not change the component.
    List<UIComponent> stamps = new ArrayList<UIComponent>();
    List<UIComponent> children  = getChildren();
    Iterator treeIterator   = children.iterator();
      
    while (treeIterator.hasNext())
    {
      UIComponent nextChild = (UIComponent)treeIterator.next();
      // Only direct children that are switchers or sunburst nodes count as stamps, kept in child
      // order. Any other child is skipped, and the result is an empty list when none match.
      if (nextChild instanceof UIXSwitcher
        || nextChild instanceof UISunburstNode)
        stamps.add(nextChild);
    }

    return stamps;

  }

  @Override
    public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    if (event instanceof SelectionEvent)
    {
      // record the current selection as an attribute change
      addAttributeChange("selectedRowKeys", getSelectedRowKeys());
      // The attribute change is recorded before the listener runs, so it captures the selection
      // held at broadcast time rather than any change the listener makes.
      broadcastToMethodExpression(event, getSelectionListener());
    }
    else if (event instanceof DrillReplaceEvent)
    {
      DrillReplaceEvent drillReplaceEvent = (DrillReplaceEvent)event;
      // update the value for the current drill 
      setRootRowKey(drillReplaceEvent.getNewKey());
      addAttributeChange("rootRowKey", getRootRowKey());
      broadcastToMethodExpression(event, getDrillListener());
    }
    
    // Every event reaches super.broadcast, including the two handled above, so listeners
    // registered through addSelectionListener or addDrillListener run after the bound method
    // expressions.
    super.broadcast(event);
    
  }

  @Override
  public DragSource createDragSource(final String name,
                                     final Set<DnDAction> allowedActions,
                                     final DnDAction defaultAction,
                                     final String discriminant,
                                     final MethodExpression dragDropEndListener,
                                     final Map<String, ?> properties)
  {
    // Only the "default" drag source name is expected. With assertions off, any name still gets
    // the renderer's default drag source.
    assert name.equals("default");

      // The cast assumes the component's renderer is a RichRenderer; any other renderer makes this
      // throw ClassCastException.
      RichRenderer renderer = (RichRenderer) getRenderer(FacesContext.getCurrentInstance());
    
      return renderer.createDefaultDragSource(this, allowedActions, defaultAction,
                                              discriminant, dragDropEndListener,
                                              properties);
    }

  @Override
  public CharSequence createDragSourceBehavior(final String name,
                                               final DragSource dragSource,
                                               final Set<DnDAction> allowedActions,
                                               final DnDAction defaultAction,
                                               final String discriminant,
                                               final MethodExpression dragDropEndListener,
                                               final Map<String, ?> properties)
    {
        // The same "default"-only assumption as createDragSource, and the behavior is built by the
        // same renderer.
        assert name.equals("default");

      RichRenderer renderer = (RichRenderer) getRenderer(FacesContext.getCurrentInstance());
      return renderer.createDefaultDragSourceBehavior(this, dragSource, allowedActions,
                                                      defaultAction, discriminant, dragDropEndListener,
                                                      properties);
    }

  /**
   * A Sunburst supports a selectionListener attribute which will be processed when the user changes the
   * selected rowKeys.
   */

  public final MethodExpression getSelectionListener()
  {
    // A null result means no method expression is bound, so broadcast has no selection method to
    // invoke.
    return (MethodExpression)getProperty(SELECTION_LISTENER_KEY);
    }

  /**
   * @see #getSelectionListener
   */
  public final void setSelectionListener(MethodExpression selectionListener)
  {
    setProperty(SELECTION_LISTENER_KEY, selectionListener);

  }

  public final SelectionListener[] getSelectionListeners()
  {
    // Returns only the registered listeners assignable to SelectionListener, not the method
    // expression bound through selectionListener.
    return (SelectionListener[])getFacesListeners(SelectionListener.class);
    }

  public final void addSelectionListener(SelectionListener listener)
  {
    // Listeners added here are called from super.broadcast once the selectionListener method
    // expression has run.
    addFacesListener(listener);

  }
  public final void removeSelectionListener(SelectionListener listener)
  {
    removeFacesListener(listener);
    }

  /**
   * The drillListener is processed when a DrillReplaceEvent is broadcast,
   * after the rootRowKey has been updated to the drilled node.
   */
    public final MethodExpression getDrillListener()
  {
    return (MethodExpression)getProperty(DRILL_LISTENER_KEY);
  }

  /**
   * @see #getDrillListener
   */
  public final void setDrillListener(MethodExpression listener)
  {
    setProperty(DRILL_LISTENER_KEY, listener);
  }

  /**
   * Supported for backwards compatibility; same as setDrillListener.
   */
  @Deprecated
  public final void setListener(MethodExpression listener)
  {
    // Writes the same key as setDrillListener, so the two setters overwrite each other.
    setDrillListener(listener);
  }

  public final DrillReplaceListener[] getDrillListeners()
  {
    // Returns only registered DrillReplaceListener instances, separate from the drillListener
    // method expression.
    return (DrillReplaceListener[])getFacesListeners(DrillReplaceListener.class);
    }

  public final void addDrillListener(DrillReplaceListener listener)
  {
    addFacesListener(listener);
    }
  public final void removeDrillListener(DrillReplaceListener listener)
  {
    removeFacesListener(listener);
    }

  /**
   * disclosedRowKeys is a list of rowKeys that are supposed to have their
   * children rendered.
   */
    public final RowKeySet getDisclosedRowKeys()
  {
    // There is no default, so an unset set comes back as null rather than an empty set.
    return (RowKeySet)getProperty(DISCLOSED_ROW_KEYS_KEY);
    }

  /**
   * @see #getDisclosedRowKeys
   */
    public final void setDisclosedRowKeys(RowKeySet rowKeys)
  {
    setProperty(DISCLOSED_ROW_KEYS_KEY, rowKeys);
    }
    
  
  // ----------
  // displayLevelsChildren
  public final int getDisplayLevelsChildren()
  {

    // Falls back to 2 when unset.
    return ComponentUtils.resolveInteger(getProperty(DISPLAY_LEVELS_CHILDREN_KEY),
                                         2);
    }

  public final void setDisplayLevelsChildren(int displayLevelsChildren)
  {
    // The int is boxed and stored; the getter converts whatever is stored back through
    // resolveInteger.
    setProperty(DISPLAY_LEVELS_CHILDREN_KEY, displayLevelsChildren);
    }

  // //////////////////////////// BI Properties - Begin ////////////////////////////
        
  //----------
  // rotation
  public final String getRotation() {
    // Defaults to "on".
    return ComponentUtils.resolveString(getProperty(ROTATION_KEY),"on");
    }
  public final void setRotation(String rotation) {
    setProperty(ROTATION_KEY, rotation);
  }
    
  
  //---------
  // sorting
  public final String getSorting() {
    // Defaults to "off".
    return ComponentUtils.resolveString(getProperty(SORTING_KEY),"off");
    }
  public final void setSorting(String sorting) {
    setProperty(SORTING_KEY, sorting);
  }
    
  
  //-----------
  // startAngle 
  public final Number getStartAngle() {
    // Falls back to 90 when no start angle is set.
    return ComponentUtils.resolveNumber(getProperty(START_ANGLE_KEY),90);
  }
  
  public final void setStartAngle(Number startAngle) {
    setProperty(START_ANGLE_KEY, startAngle);
  }
  
  // animationDuration
  public final int getAnimationDuration() {
    // Falls back to 500 when unset.
    return ComponentUtils.resolveInteger(getProperty(ANIMATION_DURATION_KEY), 500);
  }

  public final void setAnimationDuration(int animationDuration) {
    setProperty(ANIMATION_DURATION_KEY, animationDuration);
    }
  
  @Deprecated
  public final String getAnimationOnDataChange() {
    // Defaults to "activeData" when unset.
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DATA_CHANGE_KEY),
                                        "activeData");
    }
  
  @Deprecated
  public final void setAnimationOnDataChange(String type) {
    setProperty(ANIMATION_ON_DATA_CHANGE_KEY, type);
  }
  
  @Deprecated
  public final String getAnimationOnDisplay() {
    // Defaults to "none" when unset.
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DISPLAY_KEY),
                                        "none");
    }
  
  @Deprecated
  public final void setAnimationOnDisplay(String type) {
    setProperty(ANIMATION_ON_DISPLAY_KEY, type);
  }
    
  // legendSource
  public final String getLegendSource() {
    // legendSource, sizeLabel and colorLabel have no defaults and return null when unset.
    return ComponentUtils.resolveString(getProperty(LEGEND_SOURCE_KEY));
    }
  public final void setLegendSource(String source) {
    setProperty(LEGEND_SOURCE_KEY, source);
    }

  // sizeLabel
  public final String getSizeLabel() {
    return ComponentUtils.resolveString(getProperty(SIZE_LABEL_KEY));
    }
  public final void setSizeLabel(String label) {
    setProperty(SIZE_LABEL_KEY, label);
    }

  // colorLabel
  public final String getColorLabel() {
    return ComponentUtils.resolveString(getProperty(COLOR_LABEL_KEY));
    }
  public final void setColorLabel(String label) {
    setProperty(COLOR_LABEL_KEY, label);
  }


  // threshold
  public final Number getOtherThreshold() {
    // Falls back to 0 when no threshold is set.
    return ComponentUtils.resolveNumber(getProperty(OTHER_THRESHOLD_KEY),0);
  }    

  public final void setOtherThreshold(Number value) {
    setProperty(OTHER_THRESHOLD_KEY,value);
  }
  
  public final String getOtherThresholdBasis() {
    // Defaults to "parentPercentage" when no basis is set.
    return ComponentUtils.resolveString(getProperty(OTHER_THRESHOLD_BASIS_KEY), "parentPercentage");
  }
  
  public final void setOtherThresholdBasis(String basis) {
    setProperty(OTHER_THRESHOLD_BASIS_KEY,basis);
  }
  
  
  // other color        
  public final MethodExpression getOtherColor() {
        // The key was registered with a capability flag, and the value is returned as the stored
        // method expression, with null when unset.
        return (MethodExpression)getProperty(OTHER_COLOR_KEY);
  }   
  public final void setOtherColor(MethodExpression method) {
        setProperty(OTHER_COLOR_KEY, method);
  }
   

  // other pattern        
  public final MethodExpression getOtherPattern() {
        return (MethodExpression)getProperty(OTHER_PATTERN_KEY);
  }   
  public final void setOtherPattern(MethodExpression method) {
        setProperty(OTHER_PATTERN_KEY, method);
  }

    
// ////////////////////////////// BI Properties - End ///////////////////////////////


    
    
  /**
    * Returns the transition definitions.
    */
  public final TransitionInfo[] getTransitions()
  {
    // Transitions are held as a list of entries under one key rather than as a single value, so
    // they are read with getEntries instead of getProperty.
    return (TransitionInfo[])getFacesBean().getEntries(TRANSITIONS_KEY,
                                                       TransitionInfo.class);
        }
       
  public final void setTransitions(TransitionInfo[] transitionInfo)
  {
    FacesBean bean = getFacesBean();
    // Every existing entry is removed first so the call replaces the list rather than appending to
    // it. Passing null therefore leaves no transitions at all.
    for (TransitionInfo old : getTransitions())
      bean.removeEntry(TRANSITIONS_KEY, old);
    if (transitionInfo != null)
    {
      // Entries are added in array order.
      for (TransitionInfo t : transitionInfo)
        bean.addEntry(TRANSITIONS_KEY, t);
    }
  }
  

  public void saveToSessionChangeManager(String name, Object value)
  {
    // Exposes the protected addAttributeChange so callers outside the component can persist a
    // named attribute value.
    addAttributeChange(name, value); 
  }

  @Override
    protected boolean visitData(VisitContext context,
                                VisitCallback callback)
  {
    // Returning false means visiting stamped row data never reports the visit as complete, so the
    // tree visit carries on with the rest of the component tree.
    return false;
  }  
  
  @Override
    protected void processFacetsAndChildren(FacesContext context, PhaseId phaseId) 
  {
    // Super is not called here, so lifecycle phases process only the accessibility component
    // returned by ADAUtils. Regular children and other facets are not processed through this
    // method, and nothing is processed when there is no accessibility facet or its component is
    // null.
    if(ADAUtils.containsADAFacet(this))
    {
      UIComponent adaComponent = ADAUtils.getADAComponent(this);
      if (adaComponent != null)
            processComponent(context, adaComponent, phaseId);
        }
    }
    

}
