/*
 * Renders a timeline in accessible form, as a table of one series' items. On first render
 * encodeAll builds a stretch layout and keeps it in the timeline's "_acc_" facet. The layout holds
 * the generated table in its center facet and, for a dual timeline, a series selector in its top
 * facet. Later renders reuse that layout, rebuilding the table when it is missing.
 * ValueChangeListenerImpl reacts to a selector change by removing the table, giving its moved
 * children back to the old series, and refreshing the timeline. Context menu facets are lent to
 * the table during encoding and returned afterwards.
 */
package oracle.adfinternal.view.faces.bi.renderkit.timeline.screenReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;
import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.timeline.TimelineRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.util.accessibility.ADAUtils;
import oracle.adfinternal.view.faces.bi.util.CSSStyle;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SelectionListener;

/**
 *  Renderer for Timeline components when accessible rendering is required.
 *  By default, the accessible renderer will render a single Timeline series,
 *  unless specified via the series selector.
 */
public class RichTimelineRenderer extends RichRenderer
{
  public RichTimelineRenderer()
  {
    super(UITimeline.TYPE);
  }

  public RichTimelineRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * The timeline visual root relies on the stretching mechanism for its dimensions.
   */
  protected String getPrependedInlineStyle(
    FacesContext context,
    RenderingContext rc,
    UIComponent component,
    ClientComponent client,
    FacesBean bean)
  {
    // The root takes its size from the stretching styles rather than from explicit dimensions.
    return (getVisualRootStretchingStyles(context, rc, component, client, bean));
  }

  @Override
  protected String getDefaultStyleClass(
    FacesContext    context,
    RenderingContext arc,
    FacesBean        bean
    )
  {
    return "af|dvt-timeline";
  }

  @Override
  protected ClientComponent.Type getClientComponentType(FacesContext context,
                                                        UIComponent component,
                                                        FacesBean bean)
  {
    // Every instance returns SKIP_ALWAYS, and getClientConstructor returns null to match.
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  protected String getClientConstructor()
  {
    return null;
  }

  /**
   * This public entry point only forwards to the protected visit method.
   */
  public boolean delegateToVisitChildrenForEncodingImpl(UIXComponent component,
            VisitContext    visitContext,
            VisitCallback   callback)
  {
    return visitChildrenForEncodingImpl(component, visitContext, callback);
  }

  /**
   *  Visits the container af:panelStrechLayout
   */
  protected boolean visitChildrenForEncodingImpl(UIXComponent component,
                  VisitContext    visitContext,
                  VisitCallback   callback)
  {
    // visit the data table.
    RichPanelStretchLayout _rootLayout = (RichPanelStretchLayout) component.getFacet(ACC_FACET);
    // Before the first encode no layout exists, so nothing is visited and false is returned.
    if (_rootLayout != null)
    {
      // visitTree returns true when the visit is complete, and that result is passed up so the
      // caller stops visiting.
      if (_rootLayout.visitTree(visitContext, callback))
      {
        return true;
      }
    }
    return false;
  }

  protected void encodeAll(
    FacesContext    context,
    RenderingContext renderingContext,
    UIComponent      component,
    ClientComponent  clientComponent,
    FacesBean        facesBean
    ) throws IOException
  {
    ResponseWriter _writer = context.getResponseWriter();

    _writer.startElement("div", component);

    renderId(context, component, clientComponent);

    renderAllRootAttributes(context, renderingContext,
                            clientComponent, facesBean, false);
    renderRootStyleAttributes(context,renderingContext, component, clientComponent, facesBean);

    UITimeline _timeline = ((UITimeline)component);

    RichPanelStretchLayout _root = (RichPanelStretchLayout) component.getFacet(ACC_FACET);
    RichTable _table = null;
    UITimelineSeries _timelineSeries = null;
    // This is the first render: the accessible layout is built and stored so later requests reuse
    // it.
    if (_root == null)
    {
      _root = new RichPanelStretchLayout();
      _root.setId(CONTAINER_ID);
      _root.setStyleClass("AFStretchWidth");
      CSSStyle _style = ADAUtils.getRootStretchStyle();
      _root.setInlineStyle(_style.toInlineString());
      // A single timeline shows its first UITimelineSeries child. With no such child no table is
      // made, and the center facet stays empty.
      if (! TimelineRendererUtils.isDualTimeline(_timeline))
      {
        List<UIComponent> _children = _timeline.getChildren();
        for (int i=0;i<_children.size(); i++)
        {
          UIComponent _child = _children.get(i);
          if (_child instanceof UITimelineSeries)
          {
            _timelineSeries = (UITimelineSeries) _child;
            break;
          }
        }
        if (_timelineSeries != null)
          _table = createTable(renderingContext,
                               _timelineSeries);

      }
      else
      {
        // The selector auto-submits, so picking a series posts at once and fires
        // ValueChangeListenerImpl.
        RichSelectOneChoice _selector = new RichSelectOneChoice();
        _selector.setId(SELECTOR_ID);
        _selector.setAutoSubmit(true);
        _selector.setLabel(renderingContext.getTranslatedString("af_dvt_timeline.SERIES_SELECTOR_LABEL"));
        List<UIComponent> _items = _selector.getChildren();
        List<UIComponent> _children = _timeline.getChildren();
        for (int i=0;i<_children.size(); i++)
        {
          UIComponent _child = _children.get(i);

          if (_child instanceof UITimelineSeries)
          {
            UITimelineSeries _series = (UITimelineSeries) _child;
            String _label = _series.getShortDesc();
            // A null or blank short description, such as "  ", falls back to the series id.
            if ((_label == null) || (_label.trim().length() == 0))
              _label = _series.getId();
            RichSelectItem _item = new RichSelectItem();
            _item.setId(ITEM_ID_PREFIX + _series.getId());
            _item.setLabel(_label);
            // The item value is the series id, which later renders resolve with findComponent.
            _item.setValue(_series.getId());
            _items.add(_item);
            // The first series found is the default selection and the one whose table is built.
            if (_timelineSeries == null)
              _timelineSeries = _series;
          }
        }
        if (_timelineSeries != null)
        {
          _selector.setValue(_timelineSeries.getId());
          _table = createTable(renderingContext,
                               _timelineSeries);
          }
        _selector.addValueChangeListener(new ValueChangeListenerImpl());
        _root.getFacets().put("top",_selector);
      }

      if (_table != null)
        _root.getFacets().put("center",_table);
      // Storing the layout as a facet keeps the generated components in the tree across requests.
      component.getFacets().put(ACC_FACET, _root);
    }
    else
    {
      // This is the reuse path: the table may be null if the selector listener removed it.
      _table = (RichTable)_root.getFacets().get("center");
      RichSelectOneChoice _selector = (RichSelectOneChoice)_root.getFacets().get("top");
      if (_selector == null)
      {
        // find the first series
        List<UIComponent> _children = _timeline.getChildren();
        for (int i=0;i<_children.size(); i++)
        {
          UIComponent _child = _children.get(i);
          if (_child instanceof UITimelineSeries)
          {
            _timelineSeries = (UITimelineSeries) _child;
            break;
          }
        }
      }
      else
      {
        // The selector's value is a series id, looked up relative to the timeline.
        String _selectedId = (String) _selector.getValue();
        _timelineSeries = (UITimelineSeries)component.findComponent(_selectedId);
      }

      // This rebuilds the table for a newly selected series after the listener cleared the center
      // facet.
      if (_table == null && _timelineSeries != null)
      {
        _table = createTable(renderingContext, _timelineSeries);
        _root.getFacets().put("center", _table);
      }
      // The menus were returned to the series after the last render, so they are lent to the table
      // again. Putting a component into another facet map moves it.
      UIComponent _contextMenu = (_table == null) ? null : _timelineSeries.getFacet("contextMenu");
      if (_contextMenu != null)
      {
        _table.getFacets().put("contextMenu", _contextMenu);
      }
      UIComponent _bodyContextMenu = (_table == null) ? null : _timelineSeries.getFacet("bodyContextMenu");
      if(_bodyContextMenu != null)
      {
        _table.getFacets().put("bodyContextMenu", _bodyContextMenu);
      }
    }

    ((UIXComponent)component).setupChildrenEncodingContext
      (context, renderingContext);
    // The children encoding context is torn down in finally, even if encoding throws. The menus
    // are then moved back so the series owns them between renders.
    try
    {
      encodeChild(context, _root);
    }
    finally
    {
      ((UIXComponent)component).tearDownChildrenEncodingContext
        (context, renderingContext);
      if (_table != null)
      {
        // restore back the context menus to the Timeline Series' facets.
        UIComponent _contextMenu = _table.getFacet("contextMenu");
        if (_contextMenu != null)
        {
          _timelineSeries.getFacets().put("contextMenu", _contextMenu);
        }
        UIComponent _bodyContextMenu = _table.getFacet("bodyContextMenu");
        if(_bodyContextMenu != null)
        {
          _timelineSeries.getFacets().put("bodyContextMenu", _bodyContextMenu);
        }
      }
    }

    _writer.endElement("div");

  }

  /**
   * Builds a table bound to the series data: a time column, an end-time column only when the node
   * stamp has an end time, and an event column always added last. ValueChangeListenerImpl relies
   * on the event column being last.
   */
  private static RichTable createTable(RenderingContext renderingContext,
                                UITimelineSeries timelineSeries)
  {
    UITimeline _timeline = (UITimeline)timelineSeries.getParent();
    RichTable _table = new RichTable();

    _table.setId(TABLE_ID_PREFIX + timelineSeries.getId());
    // Reusing the series var lets the EL in the moved stamp children resolve for each table row.
    _table.setVar(timelineSeries.getVar());
    _table.setValueExpression(RichTable.VALUE_KEY.getName(),
              timelineSeries.getValueExpression(UITimelineSeries.VALUE_KEY.getName()));
    _table.setValueExpression(RichTable.CONTENT_DELIVERY_KEY.getName(),
          timelineSeries.getValueExpression(UITimelineSeries.CONTENT_DELIVERY_KEY.getName()));

    // Row selection is bound to the timeline's item selection expression and also set to its
    // current value below. Selected row keys follow the series in the same way.
    _table.setValueExpression(RichTable.ROW_SELECTION_KEY.getName(),
          _timeline.getValueExpression(UITimeline.ITEM_SELECTION_KEY.getName()));
    _table.setValueExpression(RichTable.SELECTED_ROW_KEYS_KEY.getName(),
          timelineSeries.getValueExpression(UITimelineSeries.SELECTED_ROW_KEYS_KEY.getName()));
    _table.setRowSelection(_timeline.getItemSelection());
    _table.setSelectedRowKeys(timelineSeries.getSelectedRowKeys());

    _table.setSummary(_timeline.getSummary());
    _table.setSelectionListener(timelineSeries.getSelectionListener());
    
    // A null listener array is skipped; each listener is added on top of the single listener set
    // above.
    SelectionListener [] _listeners = timelineSeries.getSelectionListeners();
    if (_listeners != null)
    {    
      for (int i =0 ; i<_listeners.length; i++)
      {
        _table.addSelectionListener(_listeners[i]);
      }
    }

    RichColumn _timeColumn = new RichColumn();
    _timeColumn.setRowHeader("unstyled");
    _timeColumn.setHeaderText(renderingContext.getTranslatedString("af_dvt_timeline.TIME_COLUMN_HEADER_LABEL"));
    RichOutputText _outputText = new RichOutputText();
    UITimelineItem _nodeStamp = TimelineRendererUtils.getNodeStamp(timelineSeries);

    ValueExpression _expr = TimelineRendererUtils.fixValueExpression(_nodeStamp.getValueExpression(UITimelineItem.VALUE_KEY.getName()));
    _outputText.setValueExpression(RichOutputText.VALUE_KEY.getName(), _expr);
    _timeColumn.getChildren().add(_outputText);



    RichColumn _eventColumn = new RichColumn();
    _eventColumn.setHeaderText(renderingContext.getTranslatedString("af_dvt_timeline.EVENT_COLUMN_HEADER_LABEL"));

    // The stamp's children are moved, not copied, one at a time from the front until none remain.
    // They return only when ValueChangeListenerImpl moves them back.
    while (_nodeStamp.getChildCount() > 0)
    {
      UIComponent _child = _nodeStamp.getChildren().remove(0);
      _eventColumn.getChildren().add(_child);
    }

    _table.getChildren().add(_timeColumn);
    ValueExpression _endTimeExpr = TimelineRendererUtils.fixValueExpression(_nodeStamp.getValueExpression(UITimelineItem.END_TIME_KEY.getName()));
    if (_endTimeExpr != null)
    {
      RichColumn _endTimeColumn = new RichColumn();
      _endTimeColumn.setHeaderText(renderingContext.getTranslatedString("af_dvt_timeline.END_TIME_COLUMN_HEADER_LABEL"));
      RichOutputText _endOutputText = new RichOutputText();
      _endOutputText.setValueExpression(RichOutputText.VALUE_KEY.getName(), _endTimeExpr);
      _endTimeColumn.getChildren().add(_endOutputText);
      _table.getChildren().add(_endTimeColumn);
    }
    _table.getChildren().add(_eventColumn);

    // now copy over the context menus
    UIComponent _contextMenu = timelineSeries.getFacet("contextMenu");
    // The menus are moved onto the table here. encodeAll returns them to the series after every
    // render.
    if (_contextMenu != null)
    {
      _table.getFacets().put("contextMenu", _contextMenu);
    }
    UIComponent _bodyContextMenu = timelineSeries.getFacet("bodyContextMenu");
    if(_bodyContextMenu != null)
    {
      _table.getFacets().put("bodyContextMenu", _bodyContextMenu);
    }
    return _table;
  }

  public static final class ValueChangeListenerImpl
    implements ValueChangeListener, Serializable
   {
     public void processValueChange(ValueChangeEvent event)
     {
       // The selector sits in the layout's top facet, and the layout in the timeline's facet, so
       // the timeline is its grandparent.
       UITimeline _timeline = (UITimeline)event.getComponent().getParent().getParent();
       RichPanelStretchLayout _panel = (RichPanelStretchLayout)_timeline.getFacet(ACC_FACET);
       // Removing the center facet makes the next encodeAll build a table for the new series.
       RichTable _oldTable = (RichTable)_panel.getFacets().remove("center");
       Object _oldId = event.getOldValue();
       if (_oldTable != null && _oldId != null)
       {
         // The old value is the previous series id. If it no longer resolves to a series, the
         // children stay with the discarded table.
         UIComponent _oldSeries = _timeline.findComponent((String)_oldId);
         if (_oldSeries instanceof UITimelineSeries)
         {
           UITimelineItem _nodeStamp = TimelineRendererUtils.getNodeStamp((UITimelineSeries)_oldSeries);
           List<UIComponent> _columns = _oldTable.getChildren();
           // The event column is the last one because createTable adds it after the time and
           // optional end-time columns.
           UIComponent _eventColumn = _columns.get(_columns.size() - 1);
           while (_eventColumn.getChildCount() > 0)
           {
             UIComponent _child = _eventColumn.getChildren().remove(0);
             _nodeStamp.getChildren().add(_child);
           }
         }
       }
       // Marking the timeline as a partial target re-renders it with the new series' table.
       RequestContext.getCurrentInstance().addPartialTarget(_timeline);
     }
     private static final long serialVersionUID = 1L;
   }

   // keys

   private static final String ACC_FACET = "_acc_";

   /**
    * Prefix for the generated table's id; it is followed by the series id, as with the "it_"
    * select item ids.
    */
   private static final String TABLE_ID_PREFIX = "tbl_";

   private static final String ITEM_ID_PREFIX = "it_";

   private static final String CONTAINER_ID = "container";

   private static final String SELECTOR_ID = "series";

}
