package oracle.adf.view.faces.bi.component.nBox;

import java.awt.Color;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.dnd.DragSourceFactory;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.nBox.NBoxRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * UI Component class for the NBox component.
 */
public class UINBox extends UIXCollection implements DragSourceFactory
{
  /**
   *<b>Warning</b>: This field is not part of the public API and may be modified or removed in future releases.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXCollection.TYPE);

  /**
   * Client listeners
   */
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);

  /**
   * Columns title string
   */
  public static final PropertyKey COLUMNS_TITLE_KEY = TYPE.registerKey("columnsTitle", String.class);

  /**
   * Whether to delay the delivery of detail content. Valid values are automatic and whenAvailable; whenAvailable is the default.
   */
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);

  /**
   * Empty text string
   */
  public static final PropertyKey EMPTY_TEXT_KEY = TYPE.registerKey("emptyText", String.class);

  /**
   * groupBehavior string
   */
  public static final PropertyKey GROUP_BEHAVIOR_KEY = TYPE.registerKey("groupBehavior", String.class);

  /**
   * List use to group by, i.e. nBox
   */
  public static final PropertyKey GROUP_BY_KEY = TYPE.registerKey("groupBy", String[].class);

  /**
   * List of keys for highlighted rows, i.e. nBox
   */
  public static final PropertyKey HIGHLIGHTED_ROW_KEYS_KEY = TYPE.registerKey("highlightedRowKeys", RowKeySet.class);

  /**
   * String that specifies the CSS style to use
   */
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);

  /**
   * Whether to display the box legend. Valid values are on and off.
   */
  public static final PropertyKey LEGEND_DISPLAY_KEY = TYPE.registerKey("legendDisplay", String.class);

  /**
   * Specifies a column that should be maximized when the nBox component renders.
   */
  public static final PropertyKey MAXIMIZED_COLUMN_KEY = TYPE.registerKey("maximizedColumn",String.class);

  /**
   * Specifies a row that should be maximized when the nBox component renders.
   */
  public static final PropertyKey MAXIMIZED_ROW_KEY = TYPE.registerKey("maximizedRow",String.class);

  /**
   * Cell maximize setting
   */
  public static final PropertyKey CELL_MAXIMIZE_KEY = TYPE.registerKey("cellMaximize",String.class);

  /**
   * Cell content setting
   */
  public static final PropertyKey CELL_CONTENT_KEY = TYPE.registerKey("cellContent",String.class);

  /**
   * Label truncation
   */
  public static final PropertyKey LABEL_TRUNCATION_KEY = TYPE.registerKey("labelTruncation", String.class);

  /**
   * Specifies node selection behavior. Valid values are none, single, and multiple
   */
  public static final PropertyKey NODE_SELECTION_KEY = TYPE.registerKey("nodeSelection",String.class);

  /**
   * The fill color of the other state, the state representing all cells rolled up.
   */
  public static final PropertyKey OTHER_COLOR_KEY= TYPE.registerKey("otherColor");

  /**
   * Threshold for rolling up into the other state.
   */
  public static final PropertyKey OTHER_THRESHOLD_KEY= TYPE.registerKey("otherThreshold");

  /**
   * Specifies the list of components which trigger a partial update of this components.
   */
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);

  /**
   * rowsTitle string
   */
  public static final PropertyKey ROWS_TITLE_KEY = TYPE.registerKey("rowsTitle", String.class);

  /**
   * The keys of the selected rows. This attribute is editable.
   */
  public static final PropertyKey SELECTED_ROW_KEYS_KEY = TYPE.registerKey("selectedRowKeys",RowKeySet.class);

  /**
   * Method expression to be invoked when a component selection event occurs
   */
  public static final PropertyKey SELECTION_LISTENER_KEY = TYPE.registerKey("selectionListener", MethodExpression.class);

  /**
   * Specifies styles to be applied to the root nBox element.
   */
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);

  /**
   * Transition information
   */
  public static final PropertyKey TRANSITIONS_KEY = TYPE.registerKey("transitions", TransitionInfo[].class, PropertyKey.CAP_LIST);

  /**
   * Data model.  This attribute is editable.
   */
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value");

  /**
   * The name of the variable that points to the current row status.  This attribute is eagerly evaluated.
   */
  public static final PropertyKey VAR_STATUS_KEY = TYPE.registerKey("varStatus", String.class, PropertyKey.CAP_NOT_BOUND);
  /**
   *<b>Warning</b>: This field is not part of the public API and may be modified or removed in future releases.
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.nBox.NBox";
  
  /**
   *<b>Warning</b>: This field is not part of the public API and may be modified or removed in future releases.
   */
  public static final String COMPONENT_TYPE = "oracle.dss.adf.nBox.NBox";

  /**
   * The renderer is looked up by this family together with getRendererType(), which returns the
   * same string, so changing either one means the renderer registration must change to match.
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   *<b>Warning</b>: This method is not part of the public API and may be modified or removed in future releases.
   */
  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }
  /**
   *<b>Warning</b>: This method is not part of the public API and may be modified or removed in future releases.
   */
  @Override
  protected FacesBean.Type getBeanType()
  {
    // The keys above are registered on TYPE, which extends UIXCollection.TYPE, so the bean carries
    // both these keys and the inherited collection properties.
    return TYPE;
  }

  /**
   * Only delegates to the superclass; invokeOnComponent calls it first so that ids cached under an
   * earlier row context are not reused.
   */
  @Override
  public void clearCachedClientIds()
  {
    super.clearCachedClientIds();
  }

  @Override
  public void broadcast(FacesEvent event)
    throws
      AbortProcessingException
  {
    // Non-selection events skip this block and go straight to super.broadcast.
    if (event instanceof SelectionEvent)
    {
      // We need to sync the new selected row keys before notifying the user
      // event listeners:
      addAttributeChange(
        SELECTED_ROW_KEYS_KEY.getName(),
        getSelectedRowKeys()
        );

      // The bound selectionListener expression runs before the listeners added through
      // addSelectionListener, which super.broadcast delivers below.
      broadcastToMethodExpression(event, getSelectionListener());
    }

    // Every event, selection or not, reaches the registered faces listeners here.
    super.broadcast(event);
  }  
  
  /**
   * Exposes the current row data of the collection as a property.
   */
  public final Object getCurrentRowData()
  {
    // Follows whichever row is current, so read it only while a row key is set;
    // createCollectionModel starts the model with none.
    return getRowData();
  }

  /**
  * Columns title string
  */
  public final String getColumnsTitle()
  {
    return ComponentUtils.resolveString(
      getProperty(COLUMNS_TITLE_KEY));
  }

  /**
  * Set columns title string
  */
  public final void setColumnsTitle(final String columnsTitle)
  {
    setProperty(COLUMNS_TITLE_KEY, columnsTitle);
  }

  /**
  * Whether to delay the delivery of detail content. Valid values are automatic and whenAvailable.
  */
  public final void setContentDelivery(final String contentDelivery)
  {
    setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
  }

  /**
  * Whether to delay the delivery of detail content. Valid values are automatic and whenAvailable; whenAvailable is the default.
  */
  public final String getContentDelivery()
  {
    // When the attribute is unset, "whenAvailable" is returned.
    return ComponentUtils.resolveString(
      getProperty(CONTENT_DELIVERY_KEY),
      "whenAvailable");
  }

  /**
  * Get empty text string
  */
  public final String getEmptyText()
  {
    return ComponentUtils.resolveString(
      getProperty(EMPTY_TEXT_KEY));
  }

  /**
  * Set empty text string
  */
  public final void setEmptyText(final String emptyText)
  {
    setProperty(EMPTY_TEXT_KEY, emptyText);
  }

  /**
  * Get groupBehavior string
  */
  public final String getGroupBehavior()
  {
    return ComponentUtils.resolveString(
      getProperty(GROUP_BEHAVIOR_KEY));
  }

  /**
  * Set groupBehavior string
  */
  public final void setGroupBehavior(final String groupBehavior)
  {
    setProperty(GROUP_BEHAVIOR_KEY, groupBehavior);
  }

  /**
  * Get list use to group by, i.e. nBox
  */
  public final String[] getGroupBy()
  {
    return (String[])getProperty(GROUP_BY_KEY);
  }

  /**
  * Set list use to group by, i.e. nBox
  */
  public final void setGroupBy(final String[] groupBy)
  {
    setProperty(GROUP_BY_KEY, groupBy);
  }

  /**
  * Get list of keys for highlighted rows, i.e. nBox
  */
  public final RowKeySet getHighlightedRowKeys()
  {
    return (RowKeySet)
      getProperty(HIGHLIGHTED_ROW_KEYS_KEY);
  }

  /**
  * Set list of keys for highlighted rows, i.e. nBox
  */
  public final void setHighlightedRowKeys(final RowKeySet highlightedRowKeys)
  {
    setProperty(HIGHLIGHTED_ROW_KEYS_KEY, highlightedRowKeys);
  }

  /**
  * Get String that specifies the CSS style to use
  */
  public final String getInlineStyle()
  {
    return ComponentUtils.resolveString(
      getProperty(INLINE_STYLE_KEY));
  }

  /**
  * Set String that specifies the CSS style to use
  */
  public final void setInlineStyle(final String inlineStyle)
  {
    setProperty(INLINE_STYLE_KEY, inlineStyle);
  }

  /**
  * Whether to display the box legend. Valid values are on and off.
  */
  public final String getLegendDisplay()
  {
    return ComponentUtils.resolveString(
      getProperty(LEGEND_DISPLAY_KEY));
  }

  /**
  * Whether to display the box legend. Valid values are on and off.
  */
  public final void setLegendDisplay(final String legendDisplay)
  {
    setProperty(LEGEND_DISPLAY_KEY, legendDisplay);
  }

  /**
  * Specifies a column that should be maximized when the nBox component renders.
  */
  public final String getMaximizedColumn()
  {
    return ComponentUtils.resolveString(
      getProperty(MAXIMIZED_COLUMN_KEY));
  }

  /**
  * Specifies a column that should be maximized when the nBox component renders.
  */
  public final void setMaximizedColumn(final String maximizedColumn)
  {
    setProperty(MAXIMIZED_COLUMN_KEY, maximizedColumn);
  }

  /**
  * Specifies a row that should be maximized when the nBox component renders.
  */
  public final String getMaximizedRow()
  {
    return ComponentUtils.resolveString(
      getProperty(MAXIMIZED_ROW_KEY));
  }

  /**
  * Specifies a row that should be maximized when the nBox component renders.
  */
  public final void setMaximizedRow(final String maximizedRow)
  {
    setProperty(MAXIMIZED_ROW_KEY, maximizedRow);
  }

  /**
  * Get the cell maximize setting
  */
  public final String getCellMaximize()
  {
    return ComponentUtils.resolveString(
      getProperty(CELL_MAXIMIZE_KEY));
  }

  /**
  * Set the cell maximize setting
  */
  public final void setCellMaximize(final String cellMaximize)
  {
    setProperty(CELL_MAXIMIZE_KEY, cellMaximize);
  }

  /**
  * Get the cell content setting
  */
  public final String getCellContent()
  {
    return ComponentUtils.resolveString(
      getProperty(CELL_CONTENT_KEY));
  }

  /**
  * Set the cell content setting
  */
  public final void setCellContent(final String cellContent)
  {
    setProperty(CELL_CONTENT_KEY,cellContent);
  }

  /**
  * Get the label truncation of the components that are being rendered
  */
  public final String getLabelTruncation()
  {
    return ComponentUtils.resolveString(
      getProperty(LABEL_TRUNCATION_KEY));
  }

  /**
  * Set the label truncation of the components that are being rendered
  */
  public final void setLabelTruncation(final String labelTruncation)
  {
    setProperty(LABEL_TRUNCATION_KEY,labelTruncation);
  }

  /**
  * Specifies node selection behavior. Valid values are none, single, and multiple
  */
  public final String getNodeSelection()
  {
    // When the attribute is unset, "multiple" is returned, so selection is on unless it is set to
    // none or single.
    return ComponentUtils.resolveString(
      getProperty(NODE_SELECTION_KEY),
      "multiple");
  }

  /**
  * Specifies node selection behavior. Valid values are none, single, and multiple
  */
  public final void setNodeSelection(final String nodeSelection)
  {
    setProperty(NODE_SELECTION_KEY,nodeSelection);
  }

  /**
  * Specifies the other color value
  */
  public final Color getOtherColor()
  {
    // OTHER_COLOR_KEY is registered without a type, so the stored value is converted to a Color
    // here rather than cast.
    return DVTRendererUtils.resolveColor(getProperty(OTHER_COLOR_KEY));
  }
  /**
  * Specifies the other color value
  */
  public final void setOtherColor(final Color otherColor)
  {
    setProperty(OTHER_COLOR_KEY,otherColor);
  }
  /**
  * Specifies the other threshold
  */
  public final double getOtherThreshold()
  {
    // OTHER_THRESHOLD_KEY is also untyped; an unset threshold resolves to 0.
    return ComponentUtils.resolveDouble(
      getProperty(OTHER_THRESHOLD_KEY));
  }
  /**
  * Specifies the other threshold
  */
  public final void setOtherThreshold(final double otherThreshold)
  {
    // The double is autoboxed to a Double when it is stored.
    setProperty(OTHER_THRESHOLD_KEY,otherThreshold);
  }

  /**
   * Specifies the list of components which trigger a partial update of this components
   */
  public final void setPartialTriggers(final String[] ids)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, ids);
  }

  /**
   * Get the list of components which trigger a partial update of this components.
   */
  public final String[] getPartialTriggers()
  {
    return (String[])
      getProperty(PARTIAL_TRIGGERS_KEY);
  }

  /**
  * rowsTitle string
  */
  public final String getRowsTitle()
  {
    return ComponentUtils.resolveString(
      getProperty(ROWS_TITLE_KEY));
  }

  /**
  * Set rows title string
  */
  public final void setRowsTitle(final String rowsTitle)
  {
    setProperty(ROWS_TITLE_KEY, rowsTitle);
  }

  /**
  * Get the keys of the selected rows. This attribute is editable.
  */
  public final RowKeySet getSelectedRowKeys()
  {
    return (RowKeySet)
      getProperty(SELECTED_ROW_KEYS_KEY);
  }

  /**
  * Set the keys of the selected rows. This attribute is editable.
  */
  public final void setSelectedRowKeys(final RowKeySet selectedRowKeys)
  {
    setProperty(SELECTED_ROW_KEYS_KEY,selectedRowKeys);
  }

  /**
  * Get method expression to be invoked when a component selection event occurs
  */
  public final MethodExpression getSelectionListener()
  {
    return (MethodExpression)
      getProperty(SELECTION_LISTENER_KEY);
  }

  /**
  * Set method expression to be invoked when a component selection event occurs
  */
  public final void setSelectionListener(final MethodExpression selectionListener)
  {
    setProperty(SELECTION_LISTENER_KEY,selectionListener);
  }
  public final SelectionListener[] getSelectionListeners()
  {
    // getFacesListeners builds an array of the requested class, so this cast holds.
    return (SelectionListener[]) getFacesListeners(SelectionListener.class);
  }

  public final void addSelectionListener (final SelectionListener listener) 
  {
    // Listeners added here are called by super.broadcast, after the selectionListener method
    // expression.
    addFacesListener (listener);
  }

  public final void removeSelectionListener (final SelectionListener listener) 
  {
    removeFacesListener (listener);
  }

  /**
  * Specifies styles to be applied to the root nBox element.
  */
  public final String getStyleClass()
  {
    return ComponentUtils.resolveString(
      getProperty(STYLE_CLASS_KEY));
  }

  public final void setStyleClass(final String styleClass)
  {
    setProperty(STYLE_CLASS_KEY,styleClass);
  }

  public final TransitionInfo[] getTransitions()
  {
    FacesBean bean = getFacesBean();
    // TRANSITIONS_KEY is a list key (CAP_LIST), so the entries are read with getEntries instead of
    // getProperty.
    return (TransitionInfo[]) bean.getEntries(TRANSITIONS_KEY, TransitionInfo.class);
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

  /**
  * Data model.  This attribute is editable.
  */
  public final Object getValue()
  {
    // Holds the raw value; createCollectionModel wraps it in a CollectionModel.
    return getProperty(VALUE_KEY);
  }

  public final void setValue(final Object value)
  {
    setProperty(VALUE_KEY,value);
  }

  /**
  * The name of the variable that points to the current row status.  This attribute is eagerly evaluated.
  */
  public final String getVarStatus()
  {
    // VAR_STATUS_KEY is CAP_NOT_BOUND, so it cannot take an EL binding and is read as a plain
    // string.
    return ComponentUtils.resolveString(
      getProperty(VAR_STATUS_KEY));
  }

  /**
  * The name of the variable that points to the current row status.  This attribute is eagerly evaluated.
  */
  public final void setVarStatus(final String varStatus)
  {
    setProperty(VAR_STATUS_KEY,varStatus);
  }

  public DragSource createDragSource(String dragSourceName, Set<DnDAction> allowedActions, DnDAction defaultAction, String discriminant, MethodExpression dragDropEndListener, Map<String,?> properties)
  {
     // This check runs only when assertions are enabled; otherwise any name falls through to the
     // default drag source.
     assert(dragSourceName.equals("default"));
     // Assumes this component's renderer is a RichRenderer; any other renderer type fails this
     // cast.
     RichRenderer renderer =(RichRenderer) getRenderer(FacesContext.getCurrentInstance());
     return renderer.createDefaultDragSource(this,allowedActions,defaultAction,discriminant,dragDropEndListener,properties);
  }

  public CharSequence createDragSourceBehavior(String dragSourceName, DragSource dragSource, Set<DnDAction> allowedActions, DnDAction defaultAction, String discriminant, MethodExpression dragDropEndListener, Map<String,?> properties)
  {
      assert(dragSourceName.equals("default"));
       // Same renderer cast as in createDragSource.
       RichRenderer renderer =(RichRenderer) getRenderer(FacesContext.getCurrentInstance());
       return renderer.createDefaultDragSourceBehavior(this,dragSource,allowedActions,defaultAction,discriminant,dragDropEndListener,properties);
  }


  /**
   * Empty on purpose: lifecycle phases that pass through this hook never reach this component's
   * facets or children.
   */
  protected void processFacetsAndChildren(FacesContext context, PhaseId phaseId)
  {
    // Intentionally does not process facets and children.
  }

  @Override
  protected boolean visitData(VisitContext visitContext, VisitCallback visitCallback)
  {
    // Returning false makes tree visiting skip the rows of the collection; only the component
    // itself is visited.
    return false;// row data is not visited

  }

  @Override
  protected CollectionModel createCollectionModel(CollectionModel collectionModel, Object value)
  {
    // the current model is not reused; a new one is built from the value
    CollectionModel result = ModelUtils.toCollectionModel(value);
    // start with no current row
    result.setRowKey(null);
    return result; 
  }

  /**
   * Delivering context information
   */
  @Override
  public boolean invokeOnComponent(FacesContext context, String clientId, ContextCallback callback) throws FacesException
  {
    // Cached ids may have been computed while a row was current; clearing them first lets the
    // clientId search compare against freshly computed ids.
    clearCachedClientIds();

    // Null when the renderer has stored no popup launch context, and in that case the callback is
    // not wrapped.
    Object previousContext = ComponentUtils.resolveObject(
        this.getProperty(NBoxRenderer.POPUP_LAUNCH_CONTEXT_KEY), null);

    // Only popup callbacks are wrapped, and only when row context exists; every other callback
    // passes through unchanged.
    if (callback instanceof RichPopup.PopupContextCallback &&
        previousContext != null)
    {
      // If we have row-specific context, and the callback is from PopupFetchEvent,
      // then wrap the callback with one that sets additional properties
      callback = PopupUtils.createRowContextCallbackWrapper(this,callback,
        previousContext);
    }
    // The search runs with the wrapped callback when wrapping applied, otherwise with the
    // original.
    return super.invokeOnComponent(context,clientId,callback);
  }
}
