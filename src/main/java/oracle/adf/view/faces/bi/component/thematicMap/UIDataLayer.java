package oracle.adf.view.faces.bi.component.thematicMap;

import javax.el.MethodExpression;
import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import oracle.adf.view.faces.bi.event.thematicMap.ThematicMapActionEvent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.ThematicMapUtils;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.TableRowEvent;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.RowDisclosureListener;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * A data layer of a thematic map. It adds selection, disclosure, animation, popup row context and
 * action delivery to the rows of its value. Children and facets are skipped during lifecycle
 * processing, and rows are never visited.
 */
public class UIDataLayer extends UIXCollection
{
  public UIDataLayer()
  {
    // getRendererType ignores the argument passed to the constructor and always returns
    // COMPONENT_TYPE.
    this(COMPONENT_TYPE);
  }

  public UIDataLayer(String rendererType)
  {
    super(rendererType);
  }

  /**
   *  Get component's family;
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }
  
  /**
   * Get component's associated renderer;
   */
  @Override
  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }
  
  /**
   * All registerKey calls in this class, including TRANSITIONS_KEY further down, must stay below
   * this line, or TYPE is null when they run.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXCollection.TYPE);
  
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

  /**
   * Broadcast an event.
   * @param event The event to broadcast.
   * @throws AbortProcessingException Signal the JavaServer Faces 
   *                                  implementation that no further 
   *                                  processing on the current event 
   *                                  should be performed.
   */
  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    // Runs first, so listeners added through addSelectionListener or addRowDisclosureListener see
    // the event before the method expressions do.
    super.broadcast(event);

    // deliver SelectionEvent and RowDisclosureEvent to the associated method expressions
    if (event instanceof TableRowEvent)
    {
      TableRowEvent rowEvent = (TableRowEvent)event;
      // unwrap the "real" event
      FacesEvent realEvent = rowEvent.getEvent();
      // The wrapped event may be null. Each check stands alone, so an event matching both types
      // reaches both expressions.
      if ((realEvent != null) && ((Object)realEvent instanceof SelectionEvent))
      {
        broadcastToMethodExpression(realEvent, getSelectionListener());
      }
      if ((realEvent != null) && ((Object)realEvent instanceof RowDisclosureEvent))
      {
        broadcastToMethodExpression(realEvent, getRowDisclosureListener());
      }
    }
    // Perform actionEvent delivery to the target action component.
    else if(event instanceof ThematicMapActionEvent)
    {
      ThematicMapActionEvent ae = (ThematicMapActionEvent)event;
      // The old row key is saved so it can be put back once the action has been delivered.
      Object old = getRowKey();
      // Makes the event's row current, so the action component and its bindings resolve against
      // that row's data.
      setRowKey(ae.getRowKey());
      try
      {
        broadcastActionEvent(ae);
      }
      finally
      {
        setRowKey(old);
      }
    }
  }
  
  /**
   * Broadcasts an ActionEvent to the action component named by the event.
   * @param ae
   */
  protected void broadcastActionEvent(ThematicMapActionEvent ae)
  {
    ThematicMapUtils.getThematicMap(this);
    // The id is looked up from this layer, which is a naming container. If nothing matches, no
    // event is delivered and nothing is reported.
    UIComponent childComponent = findComponent(ae.getActionComponentId());
    if(childComponent != null)
    {
      // broadcast directly rather than queueing, so the event is not re-queued
      childComponent.broadcast(new ActionEvent(childComponent));
    }
  }

  public static final PropertyKey VALUE_KEY =
    TYPE.registerKey("value");

  public static final PropertyKey VAR_STATUS_KEY =
    TYPE.registerKey("varStatus", String.class);


  /**
   * The default is null, with no extra capabilities. Mutable.RARELY marks a value that seldom
   * changes once set.
   */
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = 
    TYPE.registerKey("partialTriggers", String[].class, null, 0, PropertyKey.Mutable.RARELY);

  public static final PropertyKey ANIMATION_DATACHANGE_KEY =
    TYPE.registerKey("animationDataChange", String.class);
  public static final PropertyKey ANIMATION_DURATION_KEY =
    TYPE.registerKey("animationDuration", Integer.class);
  public static final PropertyKey SELECTED_ROW_KEYS_KEY =
    TYPE.registerKey("selectedRowKeys", RowKeySet.class);
  public static final PropertyKey SELECTION_LISTENER_KEY =
    TYPE.registerKey("selectionListener", MethodExpression.class);
  public static final PropertyKey SELECTION_MODE_KEY = 
    TYPE.registerKey("selectionMode", String.class);
  
  public static final PropertyKey CONTENT_DELIVERY_KEY =
    TYPE.registerKey("contentDelivery", String.class);

  /**
   *  Context row key saved in component
   *  during processDecodes phase. It is then
   *  used during the actual data op phases
   */
  public static final PropertyKey POPUP_CONTEXT_ROW_KEY_KEY =
    TYPE.registerKey("popupContextRowKey", Object.class);

  
  public static final PropertyKey DISCLOSED_ROW_KEYS_KEY =
    TYPE.registerKey("disclosedRowKeys", RowKeySet.class);
  public static final PropertyKey ROW_DISCLOSURE_LISTENER_KEY =
    TYPE.registerKey("rowDisclosureListener", MethodExpression.class);

  /**
   *  Use this text when the collection is empty.
   */
  public static final PropertyKey EMPTY_TEXT_KEY = 
    TYPE.registerKey("emptyText", String.class);
  
  // The shortDesc attribute lets you specify a short, textual description 
  // whose purpose is to describe the component for a non-sighted user using a screen reader.
  // <br>This attribute is optional.
  public static final PropertyKey SHORT_DESC_KEY = 
    TYPE.registerKey("shortDesc", String.class);

    /**
     *  Gets the var status name so that you can access the current status
     *  information within the body of an iterating component.
     */
  public final String getVarStatus()
  {
    return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
  }
   /**
     * Sets the var status name so that you can access the current status
     * information within the body of an iterating component.
     */
  @Concealed
  public final void setVarStatus(String varStatus)
  {
    setProperty(VAR_STATUS_KEY, varStatus);
  }
 
  /**
   * Handle animation when the entire data layer is rebuilt
   * @param animationOnDataChange
   */
  public void setAnimationOnDataChange(String animationOnDataChange)
  {
    setProperty(ANIMATION_DATACHANGE_KEY, animationOnDataChange);
  }

  public String getAnimationOnDataChange()
  {
    return ComponentUtils.resolveString(getProperty(ANIMATION_DATACHANGE_KEY), DEFAULT_ANIMATIONONLAYERCHANGE);
  }

  public void setAnimationDuration(int animationDuration)
  {
    setProperty(ANIMATION_DURATION_KEY,  animationDuration);
  }

  public int getAnimationDuration()
  {
    // An unset duration resolves to 1000.
    return ComponentUtils.resolveInteger(getProperty(ANIMATION_DURATION_KEY), 1000);
  }

  /**
   *  Use this text when the collection is empty.
   *  @return the value
   */
  public final String getEmptyText()
  {
    return ComponentUtils.resolveString(getProperty(EMPTY_TEXT_KEY));
  }
  
   /**
     * Use this text when the collection is empty.
     *  @param emptyText the new value
     */
  public final void setEmptyText(String emptyText)
  {
    setProperty(EMPTY_TEXT_KEY, emptyText);
  }

  // Property shortDesc
  public final String getShortDesc()
  {
    return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY));
  }
    /** 
        Sets the shortDesc property.
    */
  public final void setShortDesc(String shortDesc)
  {
    setProperty(SHORT_DESC_KEY, shortDesc);
  }

  // Property selectionMode
  
  /**
    Gets the selection mode property. 
    The default value is 'none'.
  */
  public final String getSelectionMode()
  {
    return ComponentUtils.resolveString(getProperty(SELECTION_MODE_KEY), DEFAULT_SELECTION_MODE);
  }
  /** 
    Sets the selection mode property. 
   */
  public final void setSelectionMode(String selectionMode)
  { 
    setProperty(SELECTION_MODE_KEY, selectionMode);
  }

  // Property selectedRowKeys

  /**
    Gets the selected row keys.
    To change selected rows, invoke the properties add() and remove().
  */
  public final RowKeySet getSelectedRowKeys()
  {
    // Null until a value is stored or postCreateCollectionModel creates an empty set.
    return (RowKeySet)getProperty(SELECTED_ROW_KEYS_KEY);
  }
  
  public final void setSelectedRowKeys(RowKeySet selectedRowKeys)
  {
    // The change is recorded as an attribute change before the value is stored. This also happens
    // for the empty sets created in postCreateCollectionModel.
    addAttributeChange(SELECTED_ROW_KEYS_KEY.getName(), selectedRowKeys);
    setProperty(SELECTED_ROW_KEYS_KEY, selectedRowKeys);    
  }
  public final RowKeySet getDisclosedRowKeys()
  {
    return (RowKeySet)getProperty(DISCLOSED_ROW_KEYS_KEY);
  }
  public final void setDisclosedRowKeys(RowKeySet disclosedRowKeys)
  {
    addAttributeChange(DISCLOSED_ROW_KEYS_KEY.getName(), disclosedRowKeys);
    setProperty(DISCLOSED_ROW_KEYS_KEY, disclosedRowKeys);
  }
  
  public final MethodExpression getSelectionListener()
  {
    return (MethodExpression)getProperty(SELECTION_LISTENER_KEY);
  }

  public final void setSelectionListener(MethodExpression selectionListener)
  {
    setProperty(SELECTION_LISTENER_KEY, selectionListener);
  }

  /**
    * Get all selection listeners managed by this UIComponent.
    */
  public final SelectionListener[] getSelectionListeners()
  {
    return (SelectionListener[]) this.getFacesListeners(SelectionListener.class);
  }

  /**
    * Add a selection listener to receive Selection events when
    * the user makes a selection inside the UIComponent.
    * The listener may check the table's selectedRowKeys property to
    * find out the newly selected row.
    */
  public final void addSelectionListener(SelectionListener listener)
  {
    addFacesListener(listener);
  }

  /**
    * Remove a selection listener that was previously registered with 
    * addSelectionListener.
    */
  public final void removeSelectionListener(SelectionListener listener)
  {
    removeFacesListener(listener);
  }
  
  public final String[] getPartialTriggers()
  {
    return (String[])getProperty(PARTIAL_TRIGGERS_KEY);
  }
  
  public final void setPartialTriggers(String[] partialTriggers)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, partialTriggers);
  }
  
  // Property value
  public final Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public final void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public final MethodExpression getRowDisclosureListener()
  {
    return (MethodExpression)getProperty(ROW_DISCLOSURE_LISTENER_KEY);
  }

  public final void setRowDisclosureListener(MethodExpression rowDisclosureListener)
  {
    setProperty(ROW_DISCLOSURE_LISTENER_KEY, rowDisclosureListener);
  }

  /**
   * Get all RowDisclosureListeners managed by this UIComponent.
   */
  public final RowDisclosureListener[] getRowDisclosureListeners()
  {
    return (RowDisclosureListener[]) this.getFacesListeners(RowDisclosureListener.class);
  }

  /**
   * Add a RowDisclosureEvent listener to receive events when a row is disclosed or un-disclosed.
   */
  public final void addRowDisclosureListener(RowDisclosureListener listener)
  {
    addFacesListener(listener);
  }

  /**
   * Remove a RowDisclosureListener that was previously registered with
   * addRowDisclosureListener.
   */
  public final void removeRowDisclosureListener(RowDisclosureListener listener)
  {
    removeFacesListener(listener);
  }

  @Override
  protected void processFacetsAndChildren(FacesContext context,
                                          PhaseId phaseId)
  {
  }


  /**
   * @return the model for this collection.
   */
  public CollectionModel getModel()
  {
    return getCollectionModel();
  }


  /**
   * Wraps the given value in a new CollectionModel whose row index is
   * reset to -1.
   *
   * @param collectionModel the old model
   * @param value           the data that is being encapsulated.
   * @return a CollectionModel wrapped on top of the data.
   */
  @Override
  protected CollectionModel createCollectionModel(CollectionModel collectionModel, Object value)
  {
    // wrap the data to ensure a minimum footprint for access to data.
    collectionModel = ModelUtils.toCollectionModel(value);

    // set the index to -1, according to the API contract.
    collectionModel.setRowIndex(-1);

    assert (collectionModel.getRowIndex() == -1) : "RowIndex did not reset to -1";
    return collectionModel;
  }

  @Override
  protected void postCreateCollectionModel(CollectionModel model)
  {
    // Every new model gets selected and disclosed key sets bound to it, so key lookups refer to
    // that model's rows. Missing sets start empty and are stored through the setters.
    RowKeySet selectedRowKeys = getSelectedRowKeys();
    if (selectedRowKeys == null)
    {
      selectedRowKeys = new RowKeySetImpl();
      setSelectedRowKeys(selectedRowKeys);
    }
    RowKeySet disclosedRowKeys = getDisclosedRowKeys();
    if (disclosedRowKeys == null)
    {
      disclosedRowKeys = new RowKeySetImpl();
      setDisclosedRowKeys(disclosedRowKeys);
    }
    selectedRowKeys.setCollectionModel(model);
    disclosedRowKeys.setCollectionModel(model);
  }

   @Override
    protected boolean visitData(VisitContext visitContext,
      final VisitCallback callback)
    {
		// No row is visited, and returning false lets the tree visit continue.
		return false;
    }

    public final TransitionInfo[] getTransitions()
    {
        return (TransitionInfo[])
        getFacesBean().getEntries(TRANSITIONS_KEY, TransitionInfo.class);
    }

    public final void setTransitions(TransitionInfo[] transitionInfo)
    {
        FacesBean bean = getFacesBean();
        for (TransitionInfo old : getTransitions())
            bean.removeEntry(TRANSITIONS_KEY, old);
        if (transitionInfo != null)
        {
            for (TransitionInfo t : transitionInfo)
                bean.addEntry(TRANSITIONS_KEY, t);
        }
    }
    
    public static final PropertyKey TRANSITIONS_KEY = 
            TYPE.registerKey("transitions", TransitionInfo[].class, 
                           4);
    
   @Concealed
   protected final Object getPopupContextRowKey()
   {
         FacesContext context = FacesContext.getCurrentInstance();
         // Only the key's name is used. The value is read from request scope, not from the bean,
         // so it is seen only within the request that stored it.
         return RichDVTRendererUtils.getRequestScopeValue(context, this,POPUP_CONTEXT_ROW_KEY_KEY.getName());
   }

   @Override
   public boolean invokeOnComponent(FacesContext context, String clientId, ContextCallback callback)
     throws FacesException
   {

     // Client ids are cleared first so the lookup below uses ids computed from the current row
     // state.
     clearCachedClientIds();
     Object popupContextRowKey = getPopupContextRowKey();
   // Only popup context callbacks are wrapped, and only when a row key was stored. The wrapper
   // runs the callback with that row current. Other callbacks pass through unchanged.
   if( callback instanceof RichPopup.PopupContextCallback
                  && popupContextRowKey != null)

     {
       callback = PopupUtils.createRowContextCallbackWrapper(this,
                                                             callback,
                                                             popupContextRowKey);
      }
      return super.invokeOnComponent(context, clientId, callback);

   }
    
    protected static final String DEFAULT_SELECTION_MODE = "none";
    /**
     * Used by getContentDelivery when the property is unset.
     */
    protected static final String DEFAULT_CONTENT_DELIVERY_MODE = "whenAvailable";
    protected static final String DEFAULT_ANIMATIONONLAYERCHANGE = "none";

  public static final String COMPONENT_FAMILY = 
    "oracle.dss.adf.thematicMap.DataLayer";
  public static final String COMPONENT_TYPE = 
    "oracle.dss.adf.thematicMap.DataLayer";

    // Property contentDelivery
  
  /**
    Gets the contentDelivery property. 
    The default value is DEFAULT_CONTENT_DELIVERY_MODE.
  */
  public final String getContentDelivery()
  {
    return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY), 
                             DEFAULT_CONTENT_DELIVERY_MODE);
  }
  /** 
    Sets the contentDelivery property. 
   */
  public final void setContentDelivery(String contentDelivery)
  {
    setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
  }
}
