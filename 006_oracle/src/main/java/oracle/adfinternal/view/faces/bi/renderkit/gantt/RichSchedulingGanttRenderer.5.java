package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.event.ResourceActionEvent;
import oracle.adf.view.faces.bi.event.TaskSelectionEvent;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;

public class RichSchedulingGanttRenderer extends RichGanttRenderer
{
  private PropertyKey _selectedTaskKey;




  @Override
  protected void addAllToolbar(List<UIComponent> children,
    Legend legend,
    RichSelectOneChoice zoom,
    RichSelectOneChoice filter,
    FacesContext context,
    RenderingContext arc,
    UIGantt gantt)
  {
    List<String> _featuresOff = 
      Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[0]);

    // create
    // edit
    // delete
    UIXGroup _group1 = null;
    if (!_featuresOff.contains("edit")
        && gantt.getDataChangeListener() != null)
    {
      _group1 = new UIXGroup();
      List<UIComponent> _group1Children = _group1.getChildren();

      if (!_featuresOff.contains("createResourceToolbar")
            && !_featuresOff.contains("createResourceMT"))
      {
        _addToolbarButtonUnified(context, arc, _group1Children,
          "new-resource", 
          "_bCreateRes", false, "af_dvt_gantt.TOOLTIP.CREATERESOURCE");
      }
      if (!_featuresOff.contains("createTaskToolbar")
            && !_featuresOff.contains("createTaskMT"))
      {
        _addToolbarButtonUnified(context, arc, _group1Children, 
          "new-task", 
          "_bCreate", false, "af_dvt_gantt.TOOLTIP.CREATE");
      }
      if (!_featuresOff.contains("updateTaskToolbar")
            && !_featuresOff.contains("updateTaskMT"))
      {
        _addToolbarButtonUnified(context, 
          arc, 
          _group1Children, 
          "edit", "_bEdit", true, "af_dvt_gantt.TOOLTIP.UPDATE", true);
      }
      if (!_featuresOff.contains("deleteToolbar")
            && !_featuresOff.contains("deleteMenus"))
      {
        _addToolbarButtonUnified(context, 
          arc, 
          _group1Children, 
          "delete", 
          "_bDelete", true, "af_dvt_gantt.TOOLTIP.DELETE2", true);
      }
    }
    
    // cut, copy, paste
    UIXGroup _group2 = null;
    if (!_featuresOff.contains("clipboard")
      && !_featuresOff.contains("clipboardToolbar")
      && gantt.getDataChangeListener() != null)
    {
      _group2 = new UIXGroup();
      List<UIComponent> _group2Children = _group2.getChildren();
      _addToolbarButtonUnified(context, 
                               arc, 
                               _group2Children, 
                               "cut", "_bCut", true, "af_dvt_gantt.MENUBAR.CUT", true);
      _addToolbarButtonUnified(context, 
                               arc, 
                               _group2Children, 
                               "copy", "_bCopy", true, "af_dvt_gantt.MENUBAR.COPY", true);
      _addToolbarButtonUnified(context, 
                               arc, 
                               _group2Children, 
                               "paste", "_bPaste", true, "af_dvt_gantt.MENUBAR.PASTE", true);
    }

    UIXGroup _group3 = new UIXGroup();
    List<UIComponent> _group3Children = _group3.getChildren();
    if (!_featuresOff.contains("undo")
          && !_featuresOff.contains("undoToolbar"))
    {
      _addToolbarButtonUnified(context, arc, _group3Children, "undo", "_bUndo", true, "af_dvt_gantt.TOOLTIP.UNDO");
      _addToolbarButtonUnified(context, arc, _group3Children, "redo", "_bRedo", true, "af_dvt_gantt.TOOLTIP.REDO");
    }
    // filter
    if (!_featuresOff.contains("filter"))
    {
      _group3Children.add(filter);
    }

    // indenting, linking
    // indent, outdent, link, unlink
    UIXGroup _group4 = null;
    if ((!_featuresOff.contains("indenting")
          || !_featuresOff.contains("indentingMenus")
          || !_featuresOff.contains("indentingToolbar")
          || !_featuresOff.contains("linking")
          || !_featuresOff.contains("linkingToolbar")
          || !_featuresOff.contains("linkingMenus"))
      && gantt.getDataChangeListener() != null)
    {
      _group4 = new UIXGroup();
      List<UIComponent> _group4Children = _group4.getChildren();
      
      if (!_featuresOff.contains("indenting")
            && !_featuresOff.contains("indentingMenus")
            && !_featuresOff.contains("indentingToolbar"))
      {
        _addToolbarButtonUnified(context, arc, _group4Children, "indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT", true);
        _addToolbarButtonUnified(context, arc, _group4Children, "outdent", "_bOutdent", true, "af_dvt_gantt.TOOLTIP.OUTDENT", true);
      }
      if (!_featuresOff.contains("linking")
            && !_featuresOff.contains("linkingToolbar")
            && !_featuresOff.contains("linkingMenus"))
      {
        _addToolbarButtonUnified(context, arc, _group4Children, "link", "_bLink", true, "af_dvt_gantt.TOOLTIP.LINK", true);
        _addToolbarButtonUnified(context, arc, _group4Children, "unlink", "_bUnlink", true, "af_dvt_gantt.TOOLTIP.UNLINK", true);
      }
    }

    // zoom
    UIXGroup _group5 = null;
    if (!_featuresOff.contains("zoom"))
    {
      _group5 = new UIXGroup();
      List<UIComponent> _group5Children = _group5.getChildren();

      boolean _zoominState = getZoomInState(gantt);
      boolean _zoomoutState = getZoomOutState(gantt);
      if (!_featuresOff.contains("zoomToolbar"))
      {
        _addToolbarButtonUnified(context, arc, _group5Children, "zoomin", "_bZi", _zoominState, "af_dvt_gantt.TOOLTIP.ZOOMIN");
        _addToolbarButtonUnified(context, arc, _group5Children, "zoomout", "_bZo", _zoomoutState, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
      }
      if (!_featuresOff.contains("zoomToToolbar"))
      {
        _group5Children.add(zoom);
      }
    }
    
    if (_group1 != null)
    {
      children.add(_group1);
    }
    // print
    if (!_featuresOff.contains("print")
          && !_featuresOff.contains("printToolbar")
          && gantt.getGanttActionListener() != null)
    {
      _addPrintButtonUnified(context, arc, children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
    }
    if (_group2 != null)
    {
      children.add(_group2);
    }
    if (_group3 != null)
    {
      children.add(_group3);
    }
    if (_group4 != null)
    {
      children.add(_group4);
    }
    // legend
    if ((legend != null 
            && !_featuresOff.contains("legend")
            && !_featuresOff.contains("legendToolbar")))
    {
      UIComponent _legendButton = _addToolbarButtonUnified(context, arc, children, "legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
      GanttUtils.setSelected(_legendButton, legend.isVisible());
    }
    if (_group5 != null)
    {
      children.add(_group5);
    }

  }

  @Override
  protected RichMenuBar getDTMenuBar(FacesContext context, UIGantt gantt)
  {
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    
    gantt.getClientId(context);
    RichMenuBar _menuBar = new RichMenuBar();
    _menuBar.setId("mb");
    
    // resource menu
    RichMenu _resourceMenu = new RichMenu();
    setTextAndAccessKey(_resourceMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
    _menuBar.getChildren().add(_resourceMenu);

    // task menu
    RichMenu _taskMenu = new RichMenu();
    setTextAndAccessKey(_taskMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
    _menuBar.getChildren().add(_taskMenu);

    // edit menu
    RichMenu _editMenu = new RichMenu();
    setTextAndAccessKey(_editMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.EDIT"));
    _menuBar.getChildren().add(_editMenu);

    // view menu
    RichMenu _viewMenu = new RichMenu();
    setTextAndAccessKey(_viewMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.VIEW"));
    _menuBar.getChildren().add(_viewMenu);
    
    return _menuBar;
  }
  
 @Override
  protected RichToolbar getDTToolbar(FacesContext context, RenderingContext arc, UIGantt gantt, 
                                     RichSelectOneChoice zoom, RichSelectOneChoice filter, Legend legend)
  {
    RichToolbar _toolbar = null;
    gantt.getClientId(context);
    _toolbar = new RichToolbar();
    _toolbar.setId("tb");
    List<UIComponent> _children = _toolbar.getChildren();

    // create
    // edit
    // delete
    UIXGroup _group1 = new UIXGroup();
    List<UIComponent> _group1Children = _group1.getChildren();
    _addToolbarButtonUnified(context, arc, _group1Children, 
      "new-resource", 
      "_bCreateRes", false, "af_dvt_gantt.TOOLTIP.CREATERESOURCE");
    _addToolbarButtonUnified(context, arc, _group1Children, "new-task", "_bCreate", false, "af_dvt_gantt.TOOLTIP.CREATE");
    _addToolbarButtonUnified(context, arc, _group1Children, "edit", "_bEdit", true, "af_dvt_gantt.TOOLTIP.UPDATE");
    _addToolbarButtonUnified(context, arc, _group1Children, "delete", "_bDelete", true, "af_dvt_gantt.TOOLTIP.DELETE2");

    // cut, copy, paste
    UIXGroup _group2 = new UIXGroup();
    List<UIComponent> _group2Children = _group2.getChildren();
    _addToolbarButtonUnified(context, arc, _group2Children, "cut", "_bCut", true, "af_dvt_gantt.MENUBAR.CUT");
    _addToolbarButtonUnified(context, arc, _group2Children, "copy", "_bCopy", true, "af_dvt_gantt.MENUBAR.COPY");
    _addToolbarButtonUnified(context, arc, _group2Children, "paste", "_bPaste", true, "af_dvt_gantt.MENUBAR.PASTE");

    UIXGroup _group3 = new UIXGroup();
    List<UIComponent> _group3Children = _group3.getChildren();
    _addToolbarButtonUnified(context, arc, _group3Children, "undo", "_bUndo", true, "af_dvt_gantt.TOOLTIP.UNDO");
    _addToolbarButtonUnified(context, arc, _group3Children, "redo", "_bRedo", true, "af_dvt_gantt.TOOLTIP.REDO");
    // filter
    _group3Children.add(filter);

    // indent, outdent, link, unlink
    UIXGroup _group4 = new UIXGroup();
    List<UIComponent> _group4Children = _group4.getChildren();
    _addToolbarButtonUnified(context, arc, _group4Children, "indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT");
    _addToolbarButtonUnified(context, arc, _group4Children, "outdent", "_bOutdent", true, "af_dvt_gantt.TOOLTIP.OUTDENT");
    _addToolbarButtonUnified(context, arc, _group4Children, "link", "_bLink", true, "af_dvt_gantt.TOOLTIP.LINK");
    _addToolbarButtonUnified(context, arc, _group4Children, "unlink", "_bUnlink", true, "af_dvt_gantt.TOOLTIP.UNLINK");

    // zoom
    UIXGroup _group5 = new UIXGroup();
    List<UIComponent> _group5Children = _group5.getChildren();
    _addToolbarButtonUnified(context, arc, _group5Children, "zoomin", "_bZi", true, "af_dvt_gantt.TOOLTIP.ZOOMIN");
    _addToolbarButtonUnified(context, arc, _group5Children, "zoomout", "_bZo", true, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
    _group5Children.add(zoom);

    UIComponent _item;

    // create, edit, delete
    _children.add(_group1);

    // print
    _addPrintButtonUnified(context, arc, _children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");

    // cut, copy, paste
    _children.add(_group2);

    // undo/redo and filter
    _children.add(_group3);

    // indent, outdent, link, unlink
    _children.add(_group4);
    
    // legend
    _item = _addToolbarButtonUnified(context, arc, _children, "legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
    GanttUtils.setSelected(_item, legend.isVisible());

    // zoom
    _children.add(_group5);

    return _toolbar;
  }

 /**
  * Handles the properties action of a data change event by showing the dialog for the task.
  * @return true if the event was a properties data change, false otherwise
  */
  @Override
  protected boolean encodeAllHandleEvents(ClientEvent event, UIGantt component, FacesContext context, FacesBean bean) throws IOException
  {
    if (event != null)
    {
      String _eventType = event.getType();
      
      if ("dvtGanttDataChange".equals(_eventType))
      {
        RichTreeTable _treeTable = (RichTreeTable) component.findComponent("dtt");
        Map<String, Object> _params = event.getParameters();

        String _type = toString(_params.get("actionType"));
        if ("properties".equals(_type))
        {
          String _clientRowKey = toString(_params.get("rowKey"));
          String _taskId = toString(_params.get("taskId"));
          
          CollectionModel _model = (CollectionModel) _treeTable.getValue();
          Object _oldRowKey = _model.getRowKey();
          
          try
          {
            Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
            _model.setRowKey(_rowKey);
            
            Object _resource = null;
            if (_model instanceof ResourceIndex)
            {
              _resource = ((ResourceIndex) _model).getResource();
            }
            else
            {
              _resource = _model.getRowData();
            }
          
            if (_resource != null)
            {
              List _tasks = (List) context.getApplication().getELResolver().getValue(context.getELContext(), _resource, "tasks");
              
              if ((_tasks != null) && (_tasks.size() > 0))
              {
                Object _task = null;
                for (int i=0; i<_tasks.size(); i++)
                {
                  String _tid = toString(context.getApplication().getELResolver().getValue(context.getELContext(), _tasks.get(i), "taskId"));
                  if (_taskId.equals(_tid))
                  {
                    _task = _tasks.get(i);
                    break;
                  }
                }

                if (_task != null)
                {
                  showADADialog(context, component, _task, _resource);
                }
              }
            }
          }
          catch (Exception ex)
          {
            // ignore
          }
          finally
          {
            _model.setRowKey(_oldRowKey);
          }
          return true;
        }
      }
    }
    
    return false;
  }

  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    super.decodeInternal(context, component, clientId);
    
    try
    {
      setupVisitingContext(context, component);
      ClientEvent _event = ClientEventUtils.getEvent(context, clientId, "dvtGanttSelection");
      
      if (_event != null)
      {
        Map<String, Object> _params = _event.getParameters();
        String _resourceId = toString(_params.get("resourceId"));
        String _clientRowKey = toString(_params.get("rowKey"));
        String _currentTaskId = toString(_params.get("currentTaskId"));
        String _ids = toString(_params.get("taskIds"));
        String _operation = toString(_params.get("operation"));
        ArrayList<String> _taskIds = getIds(_ids);
  
        if (component.getClientId(context).equals(clientId))
        {
          if (_taskIds == null)
          {
            _taskIds = new ArrayList<String>(0);
          }
          UIGantt _gantt = (UIGantt) component;

          RichTreeTable _treeTable = (RichTreeTable) component.findComponent("ctt");
          CollectionModel _model = (CollectionModel)_treeTable.getValue();
          Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
          _model.setRowKey(_rowKey);
          Object _task = null;

          if (!"remove".equals(_operation))
          {
            addSelectedTask(component, _clientRowKey, _currentTaskId, _taskIds);
  
            Object _resource = null;
            if (_model instanceof ResourceIndex)
            {
              _resource = ((ResourceIndex) _model).getResource();
            }
            else
            {
              _resource = _model.getRowData();
            }
            
            if (_resource != null)
            {
              String _id = toString(context.getApplication().getELResolver().getValue(context.getELContext(), _resource, "resourceId"));
              if (_resourceId.equals(_id))
              {
                _gantt.getFacesBean().setProperty(_selectedTaskKey, new SelectedTaskInfo(_resourceId, _currentTaskId, _taskIds));
                _task = handleSelectedTaskChanged(context, _gantt, _resource, _currentTaskId, _taskIds);
                
                // fetch tooltip
                Object _fetchTooltipElemId = _params.get("fetchTooltip");
                if (_task != null && _fetchTooltipElemId != null)
                {
                	ExtendedRenderKitService _service =
                		      (ExtendedRenderKitService) Service.getRenderKitService(context,
                		                                                             ExtendedRenderKitService.class);
                	String _tooltip = renderTooltip(context, _gantt, _currentTaskId, _clientRowKey, true);
                	_service.addScript(context, "AdfDhtmlBaseGanttPeer.HandleTooltipFetched('" + clientId + "', '" + _tooltip + "', "
                		+ "'" + _escapeJSString(_fetchTooltipElemId) + "', '" + _escapeJSString(_currentTaskId) + "');");
                }
              }
            }
          }
          else
          {
            if (_taskIds.size() == 0)
            {
              // disable toolbar buttons and menu items
              disableTaskSelectionButtonsAndMenuItems(context, _gantt);
            }
            
            Legend _legend = RichGanttRenderer.findLegend(_gantt);
            if (_legend != null)
            {
              _legend.setValue(null);
              RequestContext.getCurrentInstance().addPartialTarget(_legend);
            }
          }

          // create task selection event
          TaskSelectionEvent _taskSelectionEvent = new TaskSelectionEvent(component, _taskIds, _task);
          _taskSelectionEvent.queue();
        }
      }
      
      _event = ClientEventUtils.getEvent(context, clientId, "dvtGanttDoubleClick");
      if (_event != null)
      {
        Map<String, Object> _params = _event.getParameters();

        if (component.getClientId(context).equals(clientId))
        {
          String _taskId = toString(_params.get("taskId"));
          String _clientRowKey = toString(_params.get("rowKey"));
          RichTreeTable _treeTable = (RichTreeTable) component.findComponent("ctt");
          Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
          
          DoubleClickEvent _doubleClickEvent = null;
  
          if (_taskId != null)
          {
            TreeModel _model = (TreeModel) _treeTable.getValue();
            Object _oldRowKey = _model.getRowKey();
            Object _resource = null;
            
            
            try
            {
              _model.setRowKey(_rowKey);

              _resource = _model.getRowData();
              if (_model instanceof ResourceIndex)
              {
                _resource = (Object) ((ResourceIndex) _model).getResource(_resource);
              }
            }
            finally
            {
          	  _model.setRowKey(_oldRowKey);
            }
              
            Object _task = null;
            if (_resource != null)
            {
              List _tasks = (List) context.getApplication().getELResolver().getValue(context.getELContext(), _resource, "tasks");
              if ((_tasks != null) && (_tasks.size() > 0))
              {
                for (int i=0; i<_tasks.size(); i++)
                {
                  String _tid = toString(context.getApplication().getELResolver().getValue(context.getELContext(), _tasks.get(i), "taskId"));
                  if (_taskId.equals(_tid))
                  {
                    _task = _tasks.get(i);
                    break;
                  }
                }
              }
            }
            
            _doubleClickEvent = new DoubleClickEvent(component, _taskId, _task);
          }
          else
          {
            if (_params.get("location") != null)
            {
              int _location = ComponentUtils.resolveInteger(_params.get("location"));
              if (_location >= 0)
              {
                UIGantt _gantt = (UIGantt) component;
                Date _js = GanttUtils.getAdjustedStartTime(_gantt);
                Date _je = GanttUtils.getAdjustedEndTime(_gantt);
                Date _date = GanttUtils.getPositionDate(_location, _js, _je, _gantt.getWidth());
                _doubleClickEvent = new DoubleClickEvent(component, _rowKey, _date);
              }
            }
          }

          // create double click event
          if (_doubleClickEvent != null)
          {
            _doubleClickEvent.queue();
          }
        }
      }

      _event = ClientEventUtils.getEvent(context, clientId, "dvtGanttResourceAction");
      if (_event != null)
      {
        Map<String, Object> _params = _event.getParameters();
        
        if (component.getClientId(context).equals(clientId))
        {
          String _resourceId = toString(_params.get("rid"));
          int _location = ComponentUtils.resolveInteger(_params.get("location"));
          
          ResourceActionEvent _action = null;
          if (_location >= 0)
          {
            UIGantt _gantt = (UIGantt) component;
            Date _js = GanttUtils.getAdjustedStartTime(_gantt);
            Date _je = GanttUtils.getAdjustedEndTime(_gantt);
            Date _date = GanttUtils.getPositionDate(_location, _js, _je, _gantt.getWidth());
            _action = new ResourceActionEvent(component, _resourceId, _date);
          }

          // create resource action event
          if (_action != null)
          {
            _action.queue();
          }
        }
      }
    }
    finally
    {
      tearDownVisitingContext(context, component);
    }
  }

  private static String _escapeJSString(Object value)
  {
    String _str = String.valueOf(value);
    StringBuilder _sb = new StringBuilder(_str.length() + 16);
    for (int i = 0; i < _str.length(); i++)
    {
      char _c = _str.charAt(i);
      if (_c == '\\' || _c == '\'' || _c == '"' || _c == '<' || _c == '>' || _c == '&'
          || _c < 0x20 || _c == '\u2028' || _c == '\u2029')
      {
        _sb.append(String.format("\\u%04x", (int) _c));
      }
      else
      {
        _sb.append(_c);
      }
    }
    return _sb.toString();
  }
   

}
