/*
 * A treemap component for hierarchical data that keeps every setting as a property in a FacesBean
 * of type TYPE; most getters resolve the stored value and fall back to a fixed default. Selection
 * and drill events are handled in broadcast: it records the changed attribute, invokes the
 * listener held as a method expression, then lets the superclass deliver the event to registered
 * listeners. Popups started from a node are wrapped so they run in that node's row, and
 * drag-source requests are passed to the renderer. Lifecycle processing of children is reduced to
 * the accessibility component alone, and data visits are turned off.
 */
package oracle.adf.view.faces.bi.component.treemap;

import java.util.ArrayList;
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

/**
 * This component represents a Treemap component. 
 * It extends UIXHierarchy which provides capabilities for visiting 
 * as well as data handling.
 */
public class UITreemap extends UIXHierarchy implements DragSourceFactory
{
  /**
   * TYPE chains to the hierarchy's type, so inherited hierarchy keys stay registered alongside the
   * keys this class adds in static-initialization order below.
   */
  public final static FacesBean.Type TYPE = new FacesBean.Type(UIXHierarchy.TYPE);

  // standard properties
  public final static PropertyKey VALUE_KEY= TYPE.registerKey("value");
  public final static PropertyKey PARTIAL_TRIGGERS_KEY=TYPE.registerKey("partialTriggers",String[].class);
  public final static PropertyKey CONTENT_DELIVERY_KEY=TYPE.registerKey("contentDelivery",String.class);
  public final static PropertyKey INLINE_STYLE_KEY= TYPE.registerKey("inlineStyle", String.class);
  public final static PropertyKey STYLE_CLASS_KEY= TYPE.registerKey("styleClass", String.class);
  public final static PropertyKey SUMMARY_KEY = TYPE.registerKey("summary", String.class);
  public final static PropertyKey EMPTY_TEXT_KEY = TYPE.registerKey("emptyText", String.class);
  public final static PropertyKey PERSIST_KEY = TYPE.registerKey("persist", String[].class);
  public final static PropertyKey DONT_PERSIST_KEY = TYPE.registerKey("dontPersist", String[].class);
  public final static PropertyKey VAR_STATUS_KEY=TYPE.registerKey("varStatus", String.class,1);
  public final static PropertyKey ISOLATE_ROW_KEY_KEY = TYPE.registerKey("isolateRowKey");
  public final static PropertyKey ROOT_ROW_KEY_KEY=TYPE.registerKey("rootRowKey");
  /**
   * Invoked from broadcast only for DrillReplaceEvent, after the root row key has been updated.
   */
  public final static PropertyKey DRILL_LISTENER_KEY= TYPE.registerKey("drillListener", MethodExpression.class);
  /**
   * Whatever this holds when a SelectionEvent is broadcast is what gets recorded as an attribute
   * change.
   */
  public final static PropertyKey SELECTED_ROW_KEYS_KEY=TYPE.registerKey("selectedRowKeys",RowKeySet.class);
  public final static PropertyKey NODE_SELECTION_KEY = TYPE.registerKey("nodeSelection", String.class);
  public final static PropertyKey SELECTION_LISTENER_KEY=TYPE.registerKey("selectionListener",MethodExpression.class);
  
  /**
   * Registered without a value class; the getter coerces the stored value to an int and falls back
   * to 2.
   */
  public final static PropertyKey DISPLAY_LEVELS_CHILDREN_KEY= TYPE.registerKey("displayLevelsChildren");
  public final static PropertyKey GROUP_GAPS_KEY = TYPE.registerKey("groupGaps", String.class);
  public final static PropertyKey LAYOUT_KEY = TYPE.registerKey("layout", String.class);
  public final static PropertyKey SORTING_KEY = TYPE.registerKey("sorting", String.class);
  public final static PropertyKey ANIMATION_DURATION_KEY = TYPE.registerKey("animationDuration");

  public final static PropertyKey LEGEND_SOURCE_KEY = TYPE.registerKey("legendSource");
  public final static PropertyKey SIZE_LABEL_KEY= TYPE.registerKey("sizeLabel");
  public final static PropertyKey COLOR_LABEL_KEY=TYPE.registerKey("colorLabel");
  /**
   * Read through resolveNumber, so an unset threshold comes back as 0 instead of null.
   */
  public final static PropertyKey OTHER_THRESHOLD_KEY = TYPE.registerKey("otherThreshold");
  public final static PropertyKey OTHER_THRESHOLD_BASIS_KEY = TYPE.registerKey("otherThresholdBasis");
  /**
   * Both "other" keys hold method expressions and are read back with plain casts, not resolved.
   */
  public final static PropertyKey OTHER_COLOR_KEY = TYPE.registerKey("otherColor", MethodExpression.class,9);
  public final static PropertyKey OTHER_PATTERN_KEY = TYPE.registerKey("otherPattern", MethodExpression.class,9);

  public final static PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, 1);
  /**
   * Multi-entry key: it is read with getEntries and written with addEntry/removeEntry, never with
   * getProperty or setProperty.
   */
  public final static PropertyKey TRANSITIONS_KEY = TYPE.registerKey("transitions", TransitionInfo[].class, 4);
  
  /**
   * Backs getPopupContext/setPopupContext only; invokeOnComponent reads the launch row from a
   * renderer-defined key instead.
   */
  private static final PropertyKey POPUP_CONTEXT_KEY = TYPE.registerKey("_popupContext", RowKeySet.class);

  // Deprecated properties
   
  // Property used to control animation behavior on the element being modified
  @Deprecated
  public final static PropertyKey ANIMATION_ON_DATA_CHANGE_KEY = TYPE.registerKey("animationOnDataChange");

  // Property used to control animation behavior when the treemap is displayed
  @Deprecated
  public final static PropertyKey ANIMATION_ON_DISPLAY_KEY = TYPE.registerKey("animationOnDisplay");

 
  /**
   * The component family for the treemap.
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.treemap.Treemap";

  /**
   * The component type for the treemap.
   */
  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.treemap.Treemap";


  /**
   * Constructor
   */
  public UITreemap()
  {
    super(COMPONENT_TYPE);
  }
  
  /**
   * Returns the component family of the treemap.
   * @return the component family
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * Returns the renderer type of the treemap.
   * @return the renderer type
   */
  @Override
  public String getRendererType()
  {
    // Hard-coded literal rather than a reference to COMPONENT_TYPE or COMPONENT_FAMILY, so editing
    // those constants does not change the renderer lookup.
    return "oracle.dss.adf.treemap.Treemap"; 
  }
  
  /**
   * Lets the bean be built from TYPE, so every key registered above is accepted by getProperty and
   * setProperty.
   */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @Override
  public void clearCachedClientIds()
  {
    // Only delegates. invokeOnComponent calls this first so that cached client ids are rebuilt
    // before the search compares them with clientId.
    super.clearCachedClientIds();
  }

  
  public final String getInlineStyle()
  {
    // resolveString converts the stored value to a String and yields null when nothing is set.
    return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
  }

  public final void setInlineStyle(String name)
  {
    setProperty(INLINE_STYLE_KEY, name);
  }

  public final String getStyleClass()
  {
    return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
  }

  public final void setStyleClass(String name)
  {
    setProperty(STYLE_CLASS_KEY, name);
  }

  public final String getSummary()
  {
    return ComponentUtils.resolveString(getProperty(SUMMARY_KEY));
  }

  public final void setSummary(String name)
  {
    setProperty(SUMMARY_KEY, name);
  }
  
  
  public final String getEmptyText()
  {
    return ComponentUtils.resolveString(getProperty(EMPTY_TEXT_KEY));
  }

  public final void setEmptyText(String name)
  {
    setProperty(EMPTY_TEXT_KEY, name);
  }


  public final String[] getPersist()
  {
    // Plain cast: a stored value that is not a String[] fails with ClassCastException.
    return (String[]) getProperty(PERSIST_KEY); 
  }

  public final void setPersist(String[] persist)
  {
    setProperty(PERSIST_KEY, persist);
  }
  
  public final String[] getDontPersist()
  {
    return (String[]) getProperty(DONT_PERSIST_KEY);
  }

  public final void setDontPersist(String[] persist)
  {
    setProperty(DONT_PERSIST_KEY, persist);
  }
   
  public final Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public final void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public final void setPartialTriggers(String[] partialTriggers)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, partialTriggers);
  }

  public final String[] getPartialTriggers()
  {
    return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
  }
  
  public final String getContentDelivery()
  {
    // Falls back to "whenAvailable" when unset.
    return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY), "whenAvailable");
  }

  public final void setContentDelivery(String contentDelivery)
  {
    setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
  }  
 
  private Object getPopupContextRowKey() 
  {
    // Yields null when the renderer has recorded no launch row. That null is what makes
    // invokeOnComponent skip the row wrapping.
    return ComponentUtils.resolveObject(getProperty(
                                          GraphicalTreeRenderer.PROPERTY_KEY_POPUP_LAUNCH_CONTEXT),
                                        null);
  }
  
  @Override
  public boolean invokeOnComponent(FacesContext context,
                                   String clientId,
                                   ContextCallback callback) throws FacesException
  {
    // Cleared first because stamped children take row-dependent client ids.
    clearCachedClientIds();
    
    // Popups launched from a node run in the context of that node's row
    Object rowKey = getPopupContextRowKey(); 
    // Wraps only popup callbacks, and only when a launch row key exists, so the popup body is
    // found and run with that row made current. Every other callback is passed through unchanged.
    if (callback instanceof RichPopup.PopupContextCallback && rowKey != null) 
    {
      callback = PopupUtils.createRowContextCallbackWrapper(this, callback, rowKey);
    }
    return super.invokeOnComponent(context, clientId, callback);
  }         
  
  /**
   * Return the RowData of the currentRow.
   * @return the RowData
   */
  public final Object getCurrentRowData()
  {
      // Returns the data of whichever row is current, so the caller must set the row key
      // beforehand.
      return getRowData();
  }

  public final RowKeySet getPopupContext()
  {
    return (RowKeySet)getProperty(POPUP_CONTEXT_KEY);
  }

  public final void setPopupContext(RowKeySet clientRowKeySet)
  {
    setProperty(POPUP_CONTEXT_KEY, clientRowKeySet);
  }

  public final String getNodeSelection()
  {
    // With no value set, multiple nodes may be selected ("multiple").
    return ComponentUtils.resolveString(getProperty(NODE_SELECTION_KEY),"multiple");
  }

  public final void setNodeSelection(String name)
  {
    setProperty(NODE_SELECTION_KEY, name);
  }

  public final Object getIsolateRowKey()
  {
    return getProperty(ISOLATE_ROW_KEY_KEY);
  }

  public final void setIsolateRowKey(Object contentDelivery)
  {
    setProperty(ISOLATE_ROW_KEY_KEY, contentDelivery);
  }

  public Object getFocusRowKey()
  {
    // No separate property stores the focus: it is always the root row key, so a drill that sets
    // the root also moves the focus.
    return getRootRowKey();
  }
  
  public final Object getRootRowKey()
  {
    return getProperty(ROOT_ROW_KEY_KEY);
  }

  public final void setRootRowKey(Object contentDelivery)
  {
    setProperty(ROOT_ROW_KEY_KEY, contentDelivery);
  }

  public final RowKeySet getSelectedRowKeys()
  {
    return (RowKeySet)getProperty(SELECTED_ROW_KEYS_KEY);
  }

  public final void setSelectedRowKeys(RowKeySet keys)
  {
    setProperty(SELECTED_ROW_KEYS_KEY, keys);
  }
  
  public final String getVarStatus()
  {
    return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
  }

  public final void setVarStatus(String name)
  {
    setProperty(VAR_STATUS_KEY, name);
  }

  // Custom property access
  @Override
  protected List<UIComponent> getStamps()
  {
      // Only direct children that are switchers or treemap nodes are stamped per row; any other
      // child and all facets are left out. For example, children [node, outputText, switcher] give
      // a list of two stamps.
      List<UIComponent> stamps = new ArrayList<UIComponent>();
      List<UIComponent> children = getChildren(); 

      for (UIComponent child : children)
      {
        if (child instanceof UIXSwitcher || child instanceof UITreemapNode)
          stamps.add(child);
      }

      return stamps;
  }
  
  @Override
  public void broadcast(FacesEvent facesEvent) throws AbortProcessingException
  {
    // Selection branch: records the current selected keys for persistence, then calls the
    // selectionListener expression. It does not change the keys itself.
    if (facesEvent instanceof SelectionEvent) {
        addAttributeChange(SELECTED_ROW_KEYS_KEY.getName(), getSelectedRowKeys());
        broadcastToMethodExpression(facesEvent, getSelectionListener());
    } else if (facesEvent instanceof DrillReplaceEvent) {
        // The new root is set before the attribute change is recorded, so the recorded value is
        // the drilled-to key and not the previous one.
        setRootRowKey(((DrillReplaceEvent)facesEvent).getNewKey());
        addAttributeChange(ROOT_ROW_KEY_KEY.getName(), getRootRowKey());
        broadcastToMethodExpression(facesEvent, getDrillListener());
    }
    // Runs for every event, after any expression listener, and delivers to listeners registered
    // with addSelectionListener or addDrillListener. Other event types reach only this call.
    super.broadcast(facesEvent);
  }
  
  public DragSource createDragSource(String type,
                                     Set<DnDAction> actions,
                                     DnDAction defaultAction,
                                     String discriminant,
                                     MethodExpression dragDropEndListener,
                                     Map<String, ? extends Object> attrs)
  {
    // Only the "default" type is expected. The check runs only with assertions enabled; otherwise
    // every type receives the renderer's default drag source.
    assert type.equals("default");
    RichRenderer renderer =
      (RichRenderer)getRenderer(FacesContext.getCurrentInstance());
    // The renderer builds the drag source, with this component as the source.
    return renderer.createDefaultDragSource(this,
                                            actions,
                                            defaultAction,
                                            discriminant,
                                            dragDropEndListener,
                                            attrs);
  }
  
  public CharSequence createDragSourceBehavior(String type,
                                               DragSource dragSource,
                                               Set<DnDAction> actions,
                                               DnDAction defaultAction,
                                               String discriminant,
                                               MethodExpression dragDropEndListener,
                                               Map<String, ? extends Object> attrs)
  {
    // Same rule as createDragSource: only "default" is checked, and only when assertions are on.
    assert type.equals("default");
    RichRenderer renderer =
      (RichRenderer)getRenderer(FacesContext.getCurrentInstance());
    return renderer.createDefaultDragSourceBehavior(this,
                                                    dragSource,
                                                    actions,
                                                    defaultAction,
                                                    discriminant,
                                                    dragDropEndListener,
                                                    attrs);
  }
  
  public final MethodExpression getSelectionListener()
  {
    return (MethodExpression)getProperty(SELECTION_LISTENER_KEY);
  }

  public final void setSelectionListener(MethodExpression listener)
  {
    setProperty(SELECTION_LISTENER_KEY, listener);
  }

  public final SelectionListener[] getSelectionListeners()
  {
    // Returns just the registered listeners of the given class, as an array of that type.
    return (SelectionListener[]) getFacesListeners(SelectionListener.class);
  }

  public final void addSelectionListener(SelectionListener listener)
  {
    addFacesListener(listener);
  }
  
  public final void removeSelectionListener(SelectionListener listener)
  {
    removeFacesListener(listener);
  }
    
  public final MethodExpression getDrillListener()
  {
    return (MethodExpression)getProperty(DRILL_LISTENER_KEY);
  }

  public final void setDrillListener(MethodExpression listener)
  {
    setProperty(DRILL_LISTENER_KEY, listener);
  }
  @Deprecated 
  public final void setListener(MethodExpression listener)
  {
    // Alias for setDrillListener that writes the same drillListener key.
    setDrillListener(listener);
  }
    
  public final DrillReplaceListener[] getDrillListeners()
  {
    return (DrillReplaceListener[]) getFacesListeners(DrillReplaceListener.class);
  }

  public final void addDrillListener(DrillReplaceListener listener)
  {
    addFacesListener(listener);
  }
  
  public final void removeDrillListener(DrillReplaceListener listener)
  {
    removeFacesListener(listener);
  }  

  public final String getLayout()
  {
    // Falls back to "squarified" when unset.
    return ComponentUtils.resolveString(getProperty(LAYOUT_KEY), "squarified");
  }

  public final void setLayout(String layout)
  {
    setProperty(LAYOUT_KEY, layout);
  }
  
  public final int getDisplayLevelsChildren()
  {
    // Two child levels by default.
    return ComponentUtils.resolveInteger(
                              getProperty(DISPLAY_LEVELS_CHILDREN_KEY), 2);    
  }

  public final void setDisplayLevelsChildren(int num)
  {
    setProperty(DISPLAY_LEVELS_CHILDREN_KEY, num);
  }
  
  public final String getGroupGaps()
  {
    // Falls back to "outer".
    return ComponentUtils.resolveString(getProperty(GROUP_GAPS_KEY),"outer");
  }

  public final void setGroupGaps(String name)
  {
    setProperty(GROUP_GAPS_KEY, name);
  }

  public final String getSorting()
  {
    // Sorting is "off" unless set.
    return ComponentUtils.resolveString(getProperty(SORTING_KEY),"off");
  }

  public final void setSorting(String name)
  {
    setProperty(SORTING_KEY, name);
  }
  
  public final int getAnimationDuration()
  {
    // Falls back to 500 when unset.
    return ComponentUtils.resolveInteger(
                              getProperty(ANIMATION_DURATION_KEY), 500);    
  }

  public final void setAnimationDuration(int duration)
  {
    setProperty(ANIMATION_DURATION_KEY, duration);
  }  

  @Deprecated
  public final String getAnimationOnDataChange()
  {
    // Falls back to "activeData".
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DATA_CHANGE_KEY), "activeData");
  }

  @Deprecated
  public final void setAnimationOnDataChange(String type)
  {
    setProperty(ANIMATION_ON_DATA_CHANGE_KEY, type);
  }

  @Deprecated
  public final String getAnimationOnDisplay()
  {
    // Falls back to "none".
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DISPLAY_KEY), "none");
  }

  @Deprecated
  public final void setAnimationOnDisplay(String type)
  {
    setProperty(ANIMATION_ON_DISPLAY_KEY, type);
  }

  public final String getLegendSource()
  {
    return ComponentUtils.resolveString(getProperty(LEGEND_SOURCE_KEY));
  }

  public final void setLegendSource(String source)
  {
    setProperty(LEGEND_SOURCE_KEY, source);
  }  
  
  public final String getSizeLabel()
  {
    return ComponentUtils.resolveString(getProperty(SIZE_LABEL_KEY));
  }
  
  public final void setSizeLabel(String label)
  {
    setProperty(SIZE_LABEL_KEY, label);
  }
  
  public final String getColorLabel()
  {
    return ComponentUtils.resolveString(getProperty(COLOR_LABEL_KEY));
  }
  
  public final void setColorLabel(String label)
  {
    setProperty(COLOR_LABEL_KEY, label);
  }
  
  public final Number getOtherThreshold()
  {
    return ComponentUtils.resolveNumber(getProperty(OTHER_THRESHOLD_KEY), 0);    
  }

  public final void setOtherThreshold(Number threshold)
  {
    setProperty(OTHER_THRESHOLD_KEY, threshold);
  }  

  public final String getOtherThresholdBasis()
  {
    // The threshold basis falls back to "parentPercentage".
    return ComponentUtils.resolveString(getProperty(OTHER_THRESHOLD_BASIS_KEY), "parentPercentage");    
  }
  
  public final void setOtherThresholdBasis(String basis)
  {
    setProperty(OTHER_THRESHOLD_BASIS_KEY, basis);
  }  

  public final MethodExpression getOtherColor()
  {
    return (MethodExpression) getProperty(OTHER_COLOR_KEY);
  }

  public final void setOtherColor(MethodExpression expr)
  {
    setProperty(OTHER_COLOR_KEY, expr);
  }  

  public final MethodExpression getOtherPattern()
  {
    return (MethodExpression) getProperty(OTHER_PATTERN_KEY);
  }

  public final void setOtherPattern(MethodExpression expr)
  {
    setProperty(OTHER_PATTERN_KEY, expr);
  }  
 
  // Custom access to transitions property
  public final TransitionInfo[] getTransitions()
  {
      // Gathers every entry added under the transitions key into a TransitionInfo array.
      return (TransitionInfo[]) getFacesBean().getEntries(TRANSITIONS_KEY,TransitionInfo.class);
  }

  public final void setTransitions(TransitionInfo[] transitionInfo)
  {
    // Replace semantics: every existing entry is removed before the new ones are added, so setting
    // [c] over [a, b] leaves [c], and passing null leaves none. The loop walks the array returned
    // by getTransitions, so removing entries does not disturb it.
    FacesBean bean = getFacesBean();
    for (TransitionInfo old : getTransitions())
      bean.removeEntry(TRANSITIONS_KEY, old);
    if (transitionInfo != null)
    {
      for (TransitionInfo t : transitionInfo)
        bean.addEntry(TRANSITIONS_KEY, t);
    }
  }  
  
  /**
   * Stores an attributeChange.
   */
  public void saveToSessionChangeManager(String attributeName,
                                         Object attributeValue)
  {
    // Public route into the same attribute-change recording that broadcast uses for
    // selectedRowKeys and rootRowKey.
    addAttributeChange(attributeName, attributeValue);
  }
 
  @Override
  protected boolean visitData(VisitContext visitContext, VisitCallback visitCallback)
  {
      // Reports the visit as not completed without visiting any row, so stamped per-row content is
      // never reached through this visit path.
      return false;
  }

  @Override
  protected void processFacetsAndChildren(FacesContext facesContext, PhaseId phaseId)
  {
      // Replaces default processing of all facets and children: only the accessibility component,
      // when present and non-null, goes through the phase. Stamps and other children are not
      // decoded, validated or updated here.
      if (ADAUtils.containsADAFacet(this))
      {
        UIComponent child = ADAUtils.getADAComponent(this);
        if (child != null)
        {
          processComponent(facesContext, child, phaseId);
        }
      }
  }
}
