/*
 * Holds a diagram's link data as a Trinidad row collection, keeps its attributes in a FacesBean,
 * and routes link events to their listeners. The value is wrapped as a CollectionModel, and
 * getClientRowKey reads the current row key from that model. broadcast sends selection, create,
 * change and delete link events to the matching method-expression listener. For DvtActionEvent it
 * makes the event's row current while a child component gets a plain ActionEvent, then restores
 * the previous row. invokeOnComponent runs popup callbacks inside the row context the renderer
 * stored.
 */
package oracle.adf.view.faces.bi.component.diagram;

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

import oracle.adf.view.faces.bi.event.diagram.DiagramChangeLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramCreateLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramDeleteLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DvtActionEvent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.diagram.DiagramRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIDiagramLinks extends UIXCollection
{
  /**
   * Built from UIXCollection's type so the inherited keys stay valid; every key below is
   * registered on it during static initialization, before any instance reads a property.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXCollection.TYPE);
  static public final PropertyKey VALUE_KEY = TYPE.registerKey("value");
  static public final PropertyKey VAR_STATUS_KEY =
    TYPE.registerKey("varStatus", String.class);

  public static final PropertyKey SELECTED_ROW_KEYS_KEY = 
    TYPE.registerKey("selectedRowKeys", RowKeySet.class);
  public static final PropertyKey SELECTION_LISTENER_KEY =
    TYPE.registerKey("selectionListener", MethodExpression.class);  
  
  public static final PropertyKey CREATE_LINK_LISTENER_KEY =
    TYPE.registerKey("createLinkListener", MethodExpression.class);
  public static final PropertyKey CHANGE_LINK_LISTENER_KEY =
  	  TYPE.registerKey("changeLinkListener", MethodExpression.class);
  public static final PropertyKey DELETE_LINK_LISTENER_KEY =
    TYPE.registerKey("deleteLinkListener", MethodExpression.class);
  public static final PropertyKey HIGHLIGHT_BEHAVIOR_KEY =
    TYPE.registerKey("highlightBehavior");  
  public static final PropertyKey HIGHLIGHTED_ROW_KEYS_KEY =
    TYPE.registerKey("highlightedRowKeys", RowKeySet.class);
  
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.diagram.DiagramLinks";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.diagram.DiagramLinks";
  
  protected static final String DEFAULT_SELECTION_MODE = "none";
  protected static final String DEFAULT_CONTENT_DELIVERY_MODE = "whenAvailable";
  
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * <p>Get the renderer type for this UIComponent.</p>
   */
  @Override
  public String getRendererType()
  {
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
  
  public UIDiagramLinks()
  {
    super(COMPONENT_FAMILY);
  }
  
  public final Object getValue()
  {
    return getProperty(VALUE_KEY);
  }
  
  public final void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }
  
  public final Object getCurrentRowData()
  {
    return getRowData();
  }
  
  /**
   * Returns the set of selected row keys.
   */
  public final RowKeySet getSelectedRowKeys()
  {
    return (RowKeySet)getProperty(SELECTED_ROW_KEYS_KEY);
  }

  public final void setSelectedRowKeys(RowKeySet selectedRowKeys)
  {
    setProperty(SELECTED_ROW_KEYS_KEY, selectedRowKeys);
  }
  
  public final String getVarStatus()
  {
    // resolveString gives null when no varStatus has been set.
    return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
  }

  public final void setVarStatus(String varStatus)
  {
    setProperty(VAR_STATUS_KEY, varStatus);
  }

  /**
   * Get the ClientRowKey for the given row.
   */
  public String getClientRowKey()
  {
    FacesContext fc = FacesContext.getCurrentInstance();
    String key = null;

    // only created when there is a collection model and a current row key
      if (getCollectionModel() != null && 
        getRowKey() != null)
      {
        // Reached only when both a model and a current row key exist; otherwise the method returns
        // null.
        key = getClientRowKeyManager().getClientRowKey(fc,
                                                       this,
                                                       getRowKey());
      }
    return key;
  }
  
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    // At most one branch runs, chosen by the first instanceof match in this order.
    if (event instanceof SelectionEvent )
    {
      broadcastToMethodExpression(event, getSelectionListener());
    }
    else if (event instanceof DvtActionEvent)
    {
      DvtActionEvent actionEvent = (DvtActionEvent)event;
      // The current row key is saved so the finally block can restore it. Even if the child's
      // listener throws, the collection is not left positioned on the event's row.
      Object old = getRowKey();
      try
      {
        setRowKey(actionEvent.getRowKey());
        broadcastActionEvent(actionEvent);
      }
      finally
      {
        setRowKey(old);
      }
    }
    else if (event instanceof DiagramCreateLinkEvent)
    {
      broadcastToMethodExpression(event, getCreateLinkListener());
    }
    else if (event instanceof DiagramChangeLinkEvent)
  	{
  	  broadcastToMethodExpression(event, getChangeLinkListener());
  	}
    else if (event instanceof DiagramDeleteLinkEvent){
      broadcastToMethodExpression(event, getDeleteLinkListener());
    }
    // Runs after any branch, or alone for other event types, so listeners added through
    // addFacesListener, such as addSelectionListener, also receive the event.
    super.broadcast(event);
  }
  
  public final MethodExpression getSelectionListener()
  {
    return (MethodExpression)getProperty(SELECTION_LISTENER_KEY);
  }
  
  public final void setSelectionListener(MethodExpression selectionListener)
  {
    setProperty(SELECTION_LISTENER_KEY, selectionListener);
  }
  
  public final SelectionListener[] getSelectionListeners()
  {
    // The cast holds because getFacesListeners returns an array of the requested listener class.
    return (SelectionListener[])
      getFacesListeners(SelectionListener.class);
  }
  
  public final void addSelectionListener(SelectionListener listener)
  {
    addFacesListener(listener);
  }

  public final void removeSelectionListener(SelectionListener listener)
  {
    removeFacesListener(listener);
  }
  
  /**
   * Children and facets are not decoded, validated or updated per phase here. The only route to
   * them in this class is findComponent in broadcastActionEvent.
   */
  @Override
  protected void processFacetsAndChildren(FacesContext facesContext, PhaseId phaseId)
  {
    // Intentionally does nothing
  }
  
  @Override
  protected boolean visitData(VisitContext visitContext, VisitCallback visitCallback)
  {
    // Returning false visits no row data and reports the visit as not complete, so the tree visit
    // continues past this component.
    return false;
  }

  @Override
  protected CollectionModel createCollectionModel(CollectionModel collectionModel,
                                                  Object value)
  {
    CollectionModel model;
    // The previous model argument is ignored; a fresh model is built from the current value each
    // time.
    model = ModelUtils.toCollectionModel(value);
    // Row index -1 means no row is current until one is chosen; the assert is checked only when
    // assertions are enabled.
    model.setRowIndex(-1);
    assert(model.getRowIndex() == -1) :
      "RowIndex did not reset to -1";
    return model;
  }
  
private void broadcastActionEvent(DvtActionEvent actionEvent)
  {
    String actionEventType = actionEvent.getActionEventType();
    // Only the "action" type is dispatched; any other type, or null, does nothing.
    if ("action".equals(actionEventType))
    {
      // The component id carried by the event is looked up from this component. The row key set in
      // broadcast is current while this runs.
      UIComponent childComponent = findComponent(actionEvent.getActionComponentId());
      // If no component matches the id, the event is dropped without error.
      if (childComponent != null)
      {
        childComponent.broadcast(new ActionEvent(childComponent));
      }
    }
  }
  
  public final MethodExpression getChangeLinkListener()
  {
    return (MethodExpression)getProperty(CHANGE_LINK_LISTENER_KEY);
  }
  
  public final void setChangeLinkListener(MethodExpression l)
  {
    setProperty(CHANGE_LINK_LISTENER_KEY, l);
  }
  
  public final MethodExpression getCreateLinkListener()
  {
    return (MethodExpression)getProperty(CREATE_LINK_LISTENER_KEY);
  }
  
  public final void setCreateLinkListener(MethodExpression l)
  {
    setProperty(CREATE_LINK_LISTENER_KEY, l);
  }
  
  public final MethodExpression getDeleteLinkListener(){
    return (MethodExpression) getProperty(DELETE_LINK_LISTENER_KEY);
  }
  public final void setDeleteLinkListener(MethodExpression l){
    setProperty(DELETE_LINK_LISTENER_KEY, l); 
  }
  
  public final String getHighlightBehavior()
  {
    // Defaults to "none" when the attribute is unset.
    return ComponentUtils.resolveString(getProperty(HIGHLIGHT_BEHAVIOR_KEY),
                                        "none");
  }

  public final void setHighlightBehavior(String highlightBehavior)
  {
    setProperty(HIGHLIGHT_BEHAVIOR_KEY, highlightBehavior);
  }
  
  /**
   * Returns the set of highlighted row keys.
   */
  public final RowKeySet getHighlightedRowKeys()
  {
    return (RowKeySet)getProperty(HIGHLIGHTED_ROW_KEYS_KEY);
  }

  /**
   * Sets the specified set of highlighted row keys. 
   */
  public final void setHighlightedRowKeys(RowKeySet highlightedRowKeys)
  {
    setProperty(HIGHLIGHTED_ROW_KEYS_KEY, highlightedRowKeys);
  }

  /**
   * Wraps a popup context callback with the popup's row context, then lets
   * the super class do its processing.
   */
  @Override
  public boolean invokeOnComponent(FacesContext context, String clientId, ContextCallback callback) throws FacesException
  {
    // Drops cached client ids so they are worked out again before the lookup by client id.
    clearCachedClientIds();
    // Reads the row key the diagram renderer stored under its popup key. It resolves to null when
    // unset, and then the callback is passed through unchanged.
    Object popupContextRowKey = ComponentUtils.resolveObject(getProperty(DiagramRenderer.POPUP_CONTEXT_ROWKEY), null);
    if (callback instanceof RichPopup.PopupContextCallback && popupContextRowKey != null)
    {
      // Only popup context callbacks are wrapped, so they run with popupContextRowKey as the row
      // context; all other callbacks go to the superclass as given.
      callback = PopupUtils.createRowContextCallbackWrapper(this, callback, popupContextRowKey);
    }
    return super.invokeOnComponent(context, clientId, callback);
  }
}
