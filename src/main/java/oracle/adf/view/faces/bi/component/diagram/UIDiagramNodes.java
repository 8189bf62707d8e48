package oracle.adf.view.faces.bi.component.diagram;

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
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adf.view.faces.bi.event.DrillReplaceListener;
import oracle.adf.view.faces.bi.event.diagram.DiagramCreateNodeEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramDeleteNodeEvent;
import oracle.adf.view.faces.bi.event.diagram.DvtActionEvent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.dnd.DragSourceFactory;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.diagram.DiagramRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.PanelCardRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.RowDisclosureListener;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * UIComponent class for diagram nodes.
 */
public class UIDiagramNodes extends UIXCollection implements DragSourceFactory
{
    /**
     * COMPONENT_TYPE is a compile-time constant, so it is available here even though the static
     * block runs separately.
     */
    public UIDiagramNodes()
    {
        super(COMPONENT_TYPE);
    }

    /**
     * @return the family
     */
    @Override
    public String getFamily()
    {
        return COMPONENT_FAMILY;
    }

    /**
     * The renderer type is the component type string, so the renderer must be registered under
     * that same value.
     */
    @Override
    public String getRendererType()
    {
        return COMPONENT_TYPE;
    }

    /**
     * Retrieves the value attribute.
     */
    final public Object getValue()
    {
        return getProperty(VALUE_KEY);
    }

    /**
     * Sets the value attribute.
     */
    final public void setValue(Object value)
    {
        setProperty(VALUE_KEY, value);
    }

    /**
     * Returns the current row data.
     */
    final public Object getCurrentRowData()
    {
        return getRowData();
    }
    
    /**
     * Retrieves the selected row keys attribute.
     */
    final public RowKeySet getSelectedRowKeys()
    {
        return (RowKeySet) getProperty(SELECTED_ROW_KEYS_KEY);
    }

    /**
     * Sets the selected row keys attribute.
     */
    final public void setSelectedRowKeys(RowKeySet selectedRowKeys)
    {
        setProperty(SELECTED_ROW_KEYS_KEY, selectedRowKeys);
    }

    /**
     * Retrieves the disclosed row keys attribute.
     */
    final public RowKeySet getDisclosedRowKeys()
    {
        return (RowKeySet) getProperty(DISCLOSED_ROW_KEYS_KEY);
    }

    /**
     * Sets the disclosed row keys attribute.
     */
    final public void setDisclosedRowKeys(RowKeySet disclosedRowKeys)
    {
        setProperty(DISCLOSED_ROW_KEYS_KEY, disclosedRowKeys);
    }

    /**
     * Retrieves the varStatus attribute.
     */
    final public String getVarStatus()
    {
        return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
    }

    /**
     * Sets the varStatus attribute.
     */
    final public void setVarStatus(String varStatus)
    {
        setProperty(VAR_STATUS_KEY, varStatus);
    }

    /**
     * Gets an identifier for the currently iterated-over-object (same as the
     * rowKey), wrapped so that it can get embedded as part of an HTML/XML
     * identifier.
     */
    @Override
    public String getClientRowKey()
    {
        // Null is returned when there is no collection model or no current row; in that case no
        // client key is generated.
        FacesContext fc = FacesContext.getCurrentInstance();
        String key = null;
        // only wrap if rowKey is non-null
        if ((getCollectionModel() != null) && (getRowKey() != null))
        {
            key = getClientRowKeyManager().getClientRowKey(fc,
                                                         this,
                                                         getRowKey());
        }
        return key;
    }

    /**
     * EL-bound listeners for the matching event type run first. super.broadcast then delivers the
     * event to listeners added with addFacesListener.
     */
    @Override
    public void broadcast(FacesEvent event)
          throws AbortProcessingException
    {
        if (event instanceof SelectionEvent)
        {
            broadcastToMethodExpression(event, getSelectionListener());
        }
        else if (event instanceof RowDisclosureEvent)
        {
            broadcastToMethodExpression(event, getRowDisclosureListener());
        }
        else if (event instanceof DvtActionEvent)
        {
            // fire the subevent inside the row context of the event and
            // restore the previous row key afterwards.
            DvtActionEvent actionEvent = (DvtActionEvent)event;
            // The event's row is made current so the target component resolves against that row's
            // data. The finally block restores the previous row even if a listener throws.
            Object old = getRowKey();

            try
            {
                setRowKey(actionEvent.getRowKey());
                // DvtActionEvent has no EL listener of its own. Only registered FacesListeners see
                // it, through super.broadcast after the row key has been restored.
                broadcastActionEvent(actionEvent);
            }
            finally
            {
                setRowKey(old);
            }
        }
        else if (event instanceof DiagramCreateNodeEvent)
        {
            broadcastToMethodExpression(event, getCreateNodeListener());
        }
        else if (event instanceof DiagramDeleteNodeEvent)
        {
            broadcastToMethodExpression(event, getDeleteNodeListener());
        }
        else if (event instanceof DrillReplaceEvent)
        {
            broadcastToMethodExpression(event, getDrillListener());
        }
        super.broadcast(event);
    }

    /**
     * Retrieves the selection listener attribute.
     */
    final public MethodExpression getSelectionListener()
    {
        return (MethodExpression) getProperty(SELECTION_LISTENER_KEY);
    }

    /**
     * Sets the selection listener attribute.
     */
    final public void setSelectionListener(MethodExpression selectionListener)
    {
        setProperty(SELECTION_LISTENER_KEY, selectionListener);
    }

    ////////////////////////////////////////
    //
    //  Array getters for event listeners.
    //
    ////////////////////////////////////////

    /**
     * Get all SelectionListeners.
     */
    final public SelectionListener[] getSelectionListeners()
    {
        return (SelectionListener[]) getFacesListeners(SelectionListener.class);
    }

    /**
     * Adds a SelectionListener.
     */
    final public void addSelectionListener(SelectionListener listener)
    {
        addFacesListener(listener);
    }

    /**
     * Removes a SelectionListener.
     */
    final public void removeSelectionListener(SelectionListener listener)
    {
        removeFacesListener(listener);
    }

    /**
     * Retrieves the rowDisclosureListener attribute.
     * This is really a EL Expression that points to a method on a
     * managed bean.
     */
    final public MethodExpression getRowDisclosureListener()
    {
        return (MethodExpression) getProperty(ROW_DISCLOSURE_LISTENER_KEY);
    }

    /**
     * Sets the rowDisclosureListener attribute.
     */
    public void setRowDisclosureListener(
                            MethodExpression rowDisclosureListener)
    {
        setProperty(ROW_DISCLOSURE_LISTENER_KEY, rowDisclosureListener);
    }

    /**
     * Get all RowDisclosureListeners.
     */
    final public RowDisclosureListener[] getRowDisclosureListeners()
    {
        return (RowDisclosureListener[]) getFacesListeners(
                                                     RowDisclosureListener.class);
    }

    /**
     * Add a RowDisclosureListener.
     */
    final public void addRowDisclosureListener(RowDisclosureListener listener)
    {
        addFacesListener(listener);
    }

    /**
     * Removes a RowDisclosureListener.
     */
    final public void removeRowDisclosureListener(RowDisclosureListener listener)
    {
        removeFacesListener(listener);
    }

    /**
     * Retrieves the groupBy attribute.
     */
    final public String getGroupBy()
    {
        return ComponentUtils.resolveString(getProperty(GROUP_BY_KEY));
    }

    /**
     * Sets the groupBy attribute.
     */
    final public void setGroupBy(String groupBy)
    {
        setProperty(GROUP_BY_KEY, groupBy);
    }

    /**
     * Retrieves the rootRowKey attribute.
     */
    public final Object getRootRowKey()
    {
        return getProperty(ROOT_ROW_KEY);
    }

    /**
     * Sets the rootRowKey attribute.
     */
    public final void setRootRowKey(Object rootRowKey)
    {
        setProperty(ROOT_ROW_KEY, rootRowKey);
    }

    /**
     * Retrieves the drillListener attribute.
     */
    final public MethodExpression getDrillListener()
    {
        return (MethodExpression) getProperty(DRILL_LISTENER_KEY);
    }

    /**
     * Sets the drillListener attribute.
     */
    final public void setDrillListener(MethodExpression listener)
    {
        setProperty(DRILL_LISTENER_KEY, listener);
    }

    /**
     * Gets all DrillListeners.
     */
    final public DrillReplaceListener[] getDrillListeners()
    {
        return (DrillReplaceListener[]) getFacesListeners(DrillReplaceListener.class);
    }

    /**
     * Adds a DrillListener.
     */
    final public void addDrillListener(DrillReplaceListener listener)
    {
        addFacesListener(listener);
    }

    /**
     * Removes a DrillListener.
     */
    final public void removeDrillListener(DrillReplaceListener listener)
    {
        removeFacesListener(listener);
    }

    /**
     * Left empty, so no lifecycle phase decodes, validates or updates the facets or children of
     * this component.
     */
    @Override
    protected void processFacetsAndChildren(FacesContext facesContext,
                                            PhaseId phaseId)
    {
    }

    /**
     * Returning false means stamped row data is never visited. Tree visits do not descend into
     * per-row content and do not report completion from here.
     */
    @Override
    protected boolean visitData(VisitContext visitContext,
                                VisitCallback visitCallback)
    {
        return false;
    }

    /**
     * The old model is ignored and a new one is built from value on every call.
     */
    @Override
    protected CollectionModel createCollectionModel(
                                CollectionModel old,
                                Object value)
    {
        CollectionModel model = ModelUtils.toCollectionModel(value);
        // No row is current until a row key or index is set. The assertion only runs when
        // assertions are enabled.
        model.setRowIndex(-1);
        assert(model.getRowIndex() == -1) : "RowIndex did not reset to -1";
        return model;
    }

    /**
     * Helper method for broadcast that broadcasts DvtActionEvents that contain
     * action commands.
     * @param actionEvent
     */
    protected void broadcastActionEvent(DvtActionEvent actionEvent) {
        // Only the "action" type is handled; any other type, including null, is silently ignored.
        String actionEventType = actionEvent.getActionEventType();
    
        if ("action".equals(actionEventType)) {
            // find the source component and broadcast an action event to it
            UIComponent childComponent =
                findComponent(actionEvent.getActionComponentId());
    
            // An id that resolves to nothing drops the event without error.
            if (childComponent != null) {
                // The ActionEvent is broadcast directly, not queued. It therefore runs in the
                // current phase while the caller's row key is still set.
                childComponent.broadcast(new ActionEvent(childComponent));
            }
        }
    }


    /**
     * Retrieves the createNodeListener attribute.
     * This is really a EL Expression that points to a method on a
     * managed bean.
     */
    final public MethodExpression getCreateNodeListener()
    {
        return (MethodExpression) getProperty(CREATE_NODE_LISTENER_KEY);
    }

    /**
     * Sets the CreateNodeListener attribute.
     */
    final public void setCreateNodeListener(MethodExpression listener)
    {
        setProperty(CREATE_NODE_LISTENER_KEY, listener);
    }

    /**
     * Retrieves the deleteNodeListener attribute.
     * This is really a EL Expression that points to a method on a
     * managed bean.
     */
    final public MethodExpression getDeleteNodeListener()
    {
        return (MethodExpression) getProperty(DELETE_NODE_LISTENER_KEY);
    }

    /**
     * Sets the DeleteNodeListener attribute.
     */
    final public void setDeleteNodeListener(MethodExpression listener)
    {
        setProperty(DELETE_NODE_LISTENER_KEY, listener);
    }

    /**
     * Retrieves the isolatedRowKeys attribute.
     */
    final public RowKeySet getIsolatedRowKeys()
    {
        return (RowKeySet) getProperty(ISOLATED_ROW_KEYS_KEY);
    }

    /**
     * Sets the isolatedRowKeys attribute.
     */
    final public void setIsolatedRowKeys(RowKeySet isolatedRowKeys)
    {
        setProperty(ISOLATED_ROW_KEYS_KEY, isolatedRowKeys);
    }
    
    
    /**
     * Creates a client-side drag source through the renderer.
     *
     *
     * @param name The name of the drag source; only "default" is expected.
     * @param allowedActions The drag actions that are allowed on this source.
     * @param defaultAction The action that should be selected by default for
     *                this source.
     * @param discriminant The discriminant passed on to the drag source.
     * @param dragDropEndListener The listener for the end of the drag.
     * @param properties Additional drag source properties.
     */
    public DragSource createDragSource(
          String                 name,
          Set<DnDAction>         allowedActions,
          DnDAction              defaultAction,
          String                 discriminant,
          MethodExpression       dragDropEndListener,
          Map<String,?>          properties)
    {
        // With assertions disabled, the name is not checked and any name reaches the renderer.
        assert(name.equals("default"));
        // The renderer must be a RichRenderer, or this cast throws ClassCastException.
        RichRenderer renderer = (RichRenderer)getRenderer(
                                        FacesContext.getCurrentInstance());
        return renderer.createDefaultDragSource(this, allowedActions,
                                                defaultAction, discriminant,
                                                dragDropEndListener, properties);
    }

    /**
     * Creates the JavaScript behavior for a client-side drag source through
     * the renderer.
     *
     *
     * @param name The name of the drag source; only "default" is expected.
     * @param dragSource The drag source to use.
     * @param allowedActions The drag actions that are allowed on this source.
     * @param defaultAction The action that should be selected by default for
     *                this source.
     * @param discriminant The discriminant passed on to the drag source.
     * @param dragDropEndListener The listener for the end of the drag.
     * @param properties Additional drag source properties.
     *
     */
    public CharSequence createDragSourceBehavior(
          String                 name,
          DragSource             dragSource,
          Set<DnDAction>         allowedActions,
          DnDAction              defaultAction,
          String                 discriminant,
          MethodExpression       dragDropEndListener,
          Map<String,?>          properties)
    {
        // As in createDragSource, the name is only checked when assertions are enabled.
        assert(name.equals("default"));
        // The same RichRenderer cast requirement applies here.
        RichRenderer renderer = (RichRenderer)getRenderer(
                                        FacesContext.getCurrentInstance());
        return renderer.createDefaultDragSourceBehavior(this,
                                                        dragSource,
                                                        allowedActions,
                                                        defaultAction,
                                                        discriminant,
                                                        dragDropEndListener,
                                                        properties);
    }
    
    /**
     * Retrieves the highlightBehavior attribute.
     */
    public final String getHighlightBehavior()
    {
        // When highlightBehavior is unset, DEFAULT_SELECTION_MODE, "none", is returned.
        return ComponentUtils.resolveString(getProperty(HIGHLIGHT_BEHAVIOR_KEY), DEFAULT_SELECTION_MODE);
    }

    /**
     * Sets the highlightBehavior attribute.
     */
    public final void setHighlightBehavior(String highlightBehavior)
    {
        setProperty(HIGHLIGHT_BEHAVIOR_KEY, highlightBehavior);
    }

    /**
     * Retrieves the highlightedRowKeys attribute.
     */
    public final RowKeySet getHighlightedRowKeys()
    {
        return (RowKeySet)getProperty(HIGHLIGHTED_ROW_KEYS_KEY);
    }

    /**
     * Sets the highlightedRowKeys attribute.
     */
    public final void setHighlightedRowKeys(RowKeySet highlightedRowKeys)
    {
        setProperty(HIGHLIGHTED_ROW_KEYS_KEY, highlightedRowKeys);
    }
    
    /**
     * Retrieves the centerRowKey attribute.
     */
    public final Object getCenterRowKey()
    {
        return getProperty(CENTER_ROW_KEY);
    }

    /**
     * Sets the centerRowKey attribute.
     */
    public final void setCenterRowKey(Object centerRowKey)
    {
        setProperty(CENTER_ROW_KEY, centerRowKey);
    }

    @Override
    public boolean invokeOnComponent(FacesContext context,
                                     String      clientId,
                                     ContextCallback topCallback
                                     ) throws FacesException
    {
        // Cached client ids are dropped before the search, so ids are computed afresh against the
        // current row state.
        clearCachedClientIds();

        // when a popup context row key is set, wrap a popup context callback
        // so that it is invoked in that row's context.
        ContextCallback callback = topCallback;
        // The popup context row key is optional; when it is unset this resolves to null and no
        // wrapping happens.
        Object popupContextRowKey = ComponentUtils.resolveObject(
                getProperty(DiagramRenderer.POPUP_CONTEXT_ROWKEY), null);

        // Only popup context callbacks get the row context wrapper; every other callback is passed
        // through unchanged.
        if (callback instanceof RichPopup.PopupContextCallback  &&  popupContextRowKey != null)
        {
            callback = PopupUtils.createRowContextCallbackWrapper(this,
                                                                  callback,
                                                                  popupContextRowKey);
        }
        
        return super.invokeOnComponent(context, clientId, callback);
    }
    

    // Property keys
    public static final PropertyKey VALUE_KEY;
    public static final PropertyKey VAR_STATUS_KEY;
    /**
     * This key object is shared with PanelCardRenderer rather than registered in TYPE below.
     */
    public static final PropertyKey CARD_INDEXES_KEY =
                                      PanelCardRenderer.CARD_INDEXES_KEY;

    public static final PropertyKey  SELECTED_ROW_KEYS_KEY;
    public static final PropertyKey  SELECTION_LISTENER_KEY;
    public static final PropertyKey  DISCLOSED_ROW_KEYS_KEY;
    public static final PropertyKey  ROW_DISCLOSURE_LISTENER_KEY;
    public static final PropertyKey  GROUP_BY_KEY;
    /**
     * These two keys are registered without a value class, so any object type can be stored.
     */
    public static final PropertyKey GROUP_BY_UNGROUPED_KEY;
    public static final PropertyKey GROUP_BY_HIDDEN_KEY;
    
    public static final PropertyKey ISOLATED_ROW_KEYS_KEY;
    public static final PropertyKey PREVIEW_ROW_KEY;
    public static final PropertyKey CREATE_NODE_LISTENER_KEY;
    public static final PropertyKey DELETE_NODE_LISTENER_KEY;
    public static final PropertyKey CLIENT_LISTENERS_KEY;
    public static final PropertyKey HIGHLIGHT_BEHAVIOR_KEY;
    public static final PropertyKey HIGHLIGHTED_ROW_KEYS_KEY;
    public static final PropertyKey CENTER_ROW_KEY;
    public static final PropertyKey ROOT_ROW_KEY;
    public static final PropertyKey DRILL_LISTENER_KEY;

    /**
     * The component family value
     */
    public static final String COMPONENT_FAMILY =
                                  "oracle.dss.adf.diagram.DiagramNodes";

    /**
     * The component type
     */
    public static final String COMPONENT_TYPE =
                                  "oracle.dss.adf.diagram.DiagramNodes";


    /**
     * All PropertyKey constants are assigned in the static block below, before any instance can be
     * created.
     */
    public static final FacesBean.Type TYPE;

    static
    {
        // Deriving from UIXCollection.TYPE keeps the collection's inherited keys valid for this
        // bean.
        TYPE = new FacesBean.Type(UIXCollection.TYPE);

        // Property keys
        VALUE_KEY = TYPE.registerKey("value");
        // Keys registered with String.class or RowKeySet.class match the casts and resolveString
        // calls in the accessors above.
        VAR_STATUS_KEY = TYPE.registerKey("varStatus", String.class);
        SELECTED_ROW_KEYS_KEY =
              TYPE.registerKey("selectedRowKeys", RowKeySet.class);
        DISCLOSED_ROW_KEYS_KEY =
              TYPE.registerKey("disclosedRowKeys", RowKeySet.class);
        SELECTION_LISTENER_KEY =
              TYPE.registerKey("selectionListener", MethodExpression.class);
        ROW_DISCLOSURE_LISTENER_KEY =
                TYPE.registerKey("rowDisclosureListener",
                                 MethodExpression.class);
        GROUP_BY_KEY = TYPE.registerKey("groupBy", String.class);
        GROUP_BY_UNGROUPED_KEY = TYPE.registerKey("groupByUngrouped");
        GROUP_BY_HIDDEN_KEY = TYPE.registerKey("groupByHidden");
        
        ISOLATED_ROW_KEYS_KEY =
            TYPE.registerKey("isolatedRowKeys", RowKeySet.class);
        PREVIEW_ROW_KEY = TYPE.registerKey("previewRowKey");
        
        CREATE_NODE_LISTENER_KEY =
            TYPE.registerKey("createNodeListener", MethodExpression.class);
        DELETE_NODE_LISTENER_KEY =
            TYPE.registerKey("deleteNodeListener", MethodExpression.class);
            
        CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners",
                                                ClientListenerSet.class,
                                                1);
                                                
        HIGHLIGHT_BEHAVIOR_KEY = TYPE.registerKey("highlightBehavior");
        HIGHLIGHTED_ROW_KEYS_KEY =
              TYPE.registerKey("highlightedRowKeys", RowKeySet.class);
              
        CENTER_ROW_KEY = TYPE.registerKey("centerRowKey");
        
        ROOT_ROW_KEY = TYPE.registerKey("rootRowKey");
        
        DRILL_LISTENER_KEY = TYPE.registerKey("drillListener",
                                              MethodExpression.class);
    }

    // Default value for selection behavior
    protected static final String DEFAULT_SELECTION_MODE = "none";

    // Default content delivery mode
    protected static final String DEFAULT_CONTENT_DELIVERY_MODE = "whenAvailable";
    
    /**
     * @see UIXComponentBase#getBeanType()
     */
    @Override
    protected FacesBean.Type getBeanType()
    {
        // Returning TYPE makes getProperty and setProperty accept the keys registered in this
        // class.
        return TYPE;
    }

    @Override
    public void clearCachedClientIds()
    {
        // This override only delegates to the superclass.
        super.clearCachedClientIds();
    }
}
