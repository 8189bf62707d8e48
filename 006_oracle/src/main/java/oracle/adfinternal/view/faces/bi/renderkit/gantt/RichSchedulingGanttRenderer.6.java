package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/*
 * A renderer for scheduling gantt component.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer
{
  @Override
  protected Map<String, String> getClientResources(RenderingContext arc)
  {
    Map<String, String> _map = super.getClientResources(arc);
    // These entries go into the base map, so a key repeated here replaces the base value.
    _map.put("st", arc.getTranslatedString("af_dvt_gantt.CLIENT.START_TIME"));
    _map.put("et", arc.getTranslatedString("af_dvt_gantt.CLIENT.END_TIME"));
    _map.put("dur", arc.getTranslatedString("af_dvt_gantt.CLIENT.DURATION"));
    _map.put("days", arc.getTranslatedString("af_dvt_gantt.CLIENT.DAYS"));
    _map.put("res", arc.getTranslatedString("af_dvt_gantt.CLIENT.RESOURCE"));
    _map.put("ts", arc.getTranslatedString("af_dvt_gantt.ACC_TASK_SELECTED"));
    _map.put("wt", arc.getTranslatedString("af_dvt_gantt.ACC_DAILY_WORKING_TIME"));
    _map.put("tn", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKNAME"));
    _map.put("tt", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKTYPE"));
    _map.put("sut", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.STARTUPDATE"));
    _map.put("lbl", arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.TIMELABEL"));

    return _map;
  }

  @Override
  protected String getAriaLabel(RenderingContext arc)
  {
    return arc.getTranslatedString("af_dvt_gantt.ACC_LABEL_SCHEDULING_GANTT");
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void renderAdditionalAttributes(FacesContext context, RenderingContext arc,
    UIComponent component, String clientId)
    throws IOException
  {
    super.renderAdditionalAttributes(context, arc, component, clientId);

    UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
    if (_replaceChartRowContextMenu != null)
    {
      ResponseWriter _writer = context.getResponseWriter();
      // The attribute is written only when the customChartRowContextMenu facet exists, and its
      // value is the facet's id.
      _writer.writeAttribute("rcrcm", _replaceChartRowContextMenu.getId(), null);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void encodeGantt(FacesContext context, RenderingContext renderingContext,
    UIComponent component, ClientComponent clientComponent, FacesBean facesBean, boolean isPPR)
    throws IOException
  {
    super.encodeGantt(context, renderingContext, component, clientComponent, facesBean, isPPR);

    if (!isPPR)
    {
      // add RowKeyChangeListener
      CollectionModel _model = (CollectionModel) facesBean.getProperty(UIGantt.VALUE_KEY);
      // The listener is added only on a full render; partial renders skip it, so each PPR request
      // does not attach another one.
      _model.addRowKeyChangeListener(new GanttRowKeyChangeListener((UIGantt) component));
    }

    UISchedulingGantt _gantt = (UISchedulingGantt) component;
    RowKeySet _rowKeySet = _gantt.getSelectedTaskRowKeys();
    // After encoding, selectedTaskRowKeys is never null: an empty set bound to the gantt's value
    // model is installed when none exists.
    if (_rowKeySet == null)
    {
      CollectionModel _model = (CollectionModel) facesBean.getProperty(UIGantt.VALUE_KEY);
      _rowKeySet = new RowKeySetImpl();
      _rowKeySet.setCollectionModel(_model);
      _gantt.setSelectedTaskRowKeys(_rowKeySet);
    }    
  }

  /**
   * Add selected tasks when selected tasks are added and synch selectedTaskRowKeys
   * and selectedTasks.
   */
  @SuppressWarnings("unchecked")
  private void addSelectedTask(UIComponent gantt, String rowKey, String taskId, ArrayList<String> taskIds)
  {
    RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("ctt");
    SchedulingTaskbars _taskbar = (SchedulingTaskbars)_treeTable.findComponent("tsb");
    List _selectedTasks = _taskbar.getSelectedTasks();
    // A null list starts empty so the new entry can still be added.
    if (_selectedTasks == null)
      _selectedTasks = new ArrayList(taskIds.size());
    // selectedTaskRowKeys and selectedTasks are out of sync, reset selectedTaskRowKeys
    // and selectedTasks.
    if (_selectedTasks.size() > taskIds.size() ||
      (taskIds.size() == 1 && _selectedTasks.size() == 1 &&
      !taskIds.get(0).equals(((Map)_selectedTasks.get(0)).get("taskId"))))
    {
      ((UISchedulingGantt)gantt).setSelectedTaskRowKeys(null);
      setCurrentTask((UISchedulingGantt)gantt, null);
      _selectedTasks.clear();
    }
    
    // Each entry is a map with "rowKey" and "taskId"; the deselect handling finds entries by
    // "taskId".
    HashMap _map = new HashMap(2);
    _map.put("rowKey", rowKey);
    _map.put("taskId", taskId);
    _selectedTasks.add(_map);
    
    _taskbar.setSelectedTasks(_selectedTasks);
  }

  @Override
  protected void handleActionCommand(FacesContext context, UIGantt gantt, String actionType,
    String clientId, Map params)
  {
    if ("deselect".equals(actionType))
    {
      String _taskId = toString(params.get("taskId"));
      RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("ctt");
      SchedulingTaskbars _taskbar = (SchedulingTaskbars)_treeTable.findComponent("tsb");
      List _selectedTasks = _taskbar.getSelectedTasks();
      if (_selectedTasks != null)
      {
        for (int i = 0; i < _selectedTasks.size(); ++i)
        {
          Map _map = (Map)_selectedTasks.get(i);
          // Only the first matching entry is removed. Removing inside the loop is safe only
          // because of the break that follows.
          if (_map.get("taskId").equals(_taskId))
          {
            removeSelectedTaskRowKey((UISchedulingGantt)gantt, _taskId);
            _selectedTasks.remove(_map);
            break;
          }
        }
        // The list is stored back even when no entry matched.
        _taskbar.setSelectedTasks(_selectedTasks);
      }
      
      // This request-scoped flag marks the request as a task selection event; setCurrent sets it
      // too.
      context.getExternalContext().getRequestMap().put("isTaskSelectionEvent", "y");
    }
    else if ("setCurrent".equals(actionType))
    {
      String _taskId = toString(params.get("taskId"));
      RowKeySet _rowKeys = ((UISchedulingGantt)gantt).getSelectedTaskRowKeys();
      if (_rowKeys != null)
      {
        // Only tasks already among the selected row keys can become current; an id outside the
        // selection leaves the current task unchanged.
        for (Object _key : _rowKeys)
        {
          Object _task = ((UISchedulingGantt)gantt).getTaskData(_key);
          if (_task != null)
          {
            String _id = toString(context.getApplication().getELResolver().
              getValue(context.getELContext(), _task, "taskId"));
            if (_taskId.equals(_id))
            {
              setCurrentTask((UISchedulingGantt)gantt, _key);
              break;
            }
          }
        }
      }
      
      context.getExternalContext().getRequestMap().put("isTaskSelectionEvent", "y");
    }
    else if ("dependency".equals(actionType))
    {
      showHideDependencyLines(gantt);

      // add undoable edit
      UndoableEdit _edit = new UndoableEdit(17);
      // Action 17 records the dependency-line toggle; handleUndoRedo reverses it by flipping the
      // menu item again.
      addUndoableEdit(context, gantt, _edit);
    }
    else
    {
      super.handleActionCommand(context, gantt, actionType, clientId, params);
    }
  }

  @SuppressWarnings("unchecked")
  private void showHideDependencyLines(UIGantt gantt)
  {
    RichCommandMenuItem _menuItem = (RichCommandMenuItem)gantt.findComponent("_dpLn");
    // If the "_dpLn" menu item is absent, dependency lines are shown ("all").
    if (_menuItem != null && !_menuItem.isSelected())
    {
      ((UISchedulingGantt)gantt).setDependencyLinesVisible("none");
    }
    else
    {
      ((UISchedulingGantt)gantt).setDependencyLinesVisible("all");
    }
    
    // add id for client to refresh
    RequestContext.getCurrentInstance().addPartialTarget(gantt);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected DataChangeEvent getDataChangeEvent(FacesContext context, UIGantt gantt,
    Map<String, Object> params)
  {
    DataChangeEvent _event = null;
    UndoableEdit _edit = null;
    // The taskId parameter may carry several ids; getIds splits it into a list.
    ArrayList<String> _taskIds = getIds(toString(params.get("taskId")));
    String _resourceId = null;
    // resourceId stays null when the parameter is absent, which sends cut, copy, paste and delete
    // down their task branch.
    if (params.get("resourceId") != null)
      _resourceId = toString(params.get("resourceId"));
    
    RichTreeTable _treeTable = (RichTreeTable) gantt.findComponent("dtt");
    // Resource selection comes from the "dtt" tree table, while task selection uses "ctt".
    ArrayList<String> _resourceIds = getSelectedResources(context, _treeTable);
  
    RowKeySet _rowKeys = getRowKeys(context, _treeTable, toString(params.get("rowKeys")));
  
    // get adjusted startTime
    FacesBean _facesBean = gantt.getFacesBean();
    // The adjusted start and end, together with the gantt width, define the pixel-to-date mapping
    // used by every getPositionDate call below.
    Date _adjustedStartTime = getAdjustedStartTime(_facesBean);
    Date _adjustedEndTime = getAdjustedEndTime(_facesBean);
  
    String _type = toString(params.get("actionType"));
    if ("move".equals(_type))
    {
      String _fromResourceId = toString(params.get("fromResourceId"));
      String _toResourceId = toString(params.get("toResourceId"));
  
      // time invariant move
      _event = new DataChangeEvent(gantt, 1);
      _event.setTaskIds(_taskIds);
      _event.setFromResourceId(_fromResourceId);
      _event.setToResourceId(_toResourceId);
      _event.setRowKeys(_rowKeys);
  
      int _newx = ComponentUtils.resolveInteger(params.get("newx"));
      Date _newStartTime = GanttUtils.getPositionDate(_newx, _adjustedStartTime,
                                                      _adjustedEndTime, gantt.getWidth());
      _event.setNewStartTime(_newStartTime);
  
      int _oldx = ComponentUtils.resolveInteger(params.get("oldx"));
      Date _oldStartTime = GanttUtils.getPositionDate(_oldx, _adjustedStartTime,
                                                      _adjustedEndTime, gantt.getWidth());
  
      int _newWidth = ComponentUtils.resolveInteger(params.get("newwidth"));
      Date _newEndTime = GanttUtils.getPositionDate(_newWidth, _adjustedStartTime,
                                                    _adjustedEndTime, gantt.getWidth());
      _event.setNewEndTime(_newEndTime);
  
      int _oldWidth = ComponentUtils.resolveInteger(params.get("oldwidth"));
      Date _oldEndTime = GanttUtils.getPositionDate(_oldWidth, _adjustedStartTime,
                                                    _adjustedEndTime, gantt.getWidth());
  
      if (params.get("splitId") != null)
        _event.setSplitId(toString(params.get("splitId")));
      if (params.get("recurId") != null)
        _event.setRecurId(toString(params.get("recurId")));
      
      // undoable edit support
      _edit = new InternalUndoableEdit(1, _taskIds,
                                       _oldStartTime, _newStartTime,
                                       _oldEndTime, _newEndTime,
                                       _fromResourceId, _toResourceId,
                                       _rowKeys);
    }
    else if ("resize".equals(_type))
    {
      String _id = toString(params.get("taskId"));
  
      // time invariant resize
      _taskIds = new ArrayList<String>(1);
      _taskIds.add(_id);
      _event = new DataChangeEvent(gantt, 2);
      _event.setTaskIds(_taskIds);
      _event.setFromResourceId(_resourceId);
      _event.setRowKeys(_rowKeys);
  
      int _newWidth = ComponentUtils.resolveInteger(params.get("newwidth"));
      Date _newEndTime = GanttUtils.getPositionDate(_newWidth, _adjustedStartTime,
                                                    _adjustedEndTime, gantt.getWidth());
      _event.setNewEndTime(_newEndTime);
  
      int _oldWidth = ComponentUtils.resolveInteger(params.get("oldwidth"));
      Date _oldEndTime = GanttUtils.getPositionDate(_oldWidth, _adjustedStartTime,
                                                    _adjustedEndTime, gantt.getWidth());

      // get start times
      int _newx = ComponentUtils.resolveInteger(params.get("newx"));
      Date _newStartTime = GanttUtils.getPositionDate(_newx, _adjustedStartTime,
                                                      _adjustedEndTime, gantt.getWidth());
      _event.setNewStartTime(_newStartTime);

      int _oldx = ComponentUtils.resolveInteger(params.get("oldx"));
      Date _oldStartTime = GanttUtils.getPositionDate(_oldx, _adjustedStartTime,
                                                      _adjustedEndTime, gantt.getWidth());

      if (params.get("splitId") != null)
        _event.setSplitId(toString(params.get("splitId")));
      if (params.get("recurId") != null)
        _event.setRecurId(toString(params.get("recurId")));
      
      // undoable edit support
      _edit = new InternalUndoableEdit(2, _taskIds,
                                       _oldStartTime, _newStartTime,
                                       _oldEndTime, _newEndTime,
                                       _rowKeys);
    }
    else if ("link".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 11);
      _event.setTaskIds(_taskIds);
      _event.setRowKeys(_rowKeys);
      
      // undoable edit support.
      _edit = new UndoableEdit(10, _taskIds, _rowKeys);
    }
    else if ("unlink".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 12);
      _event.setTaskIds(_taskIds);
      _event.setRowKeys(_rowKeys);
      
      // undoable edit support.
      _edit = new UndoableEdit(11, _taskIds, _rowKeys);
    }
    else if ("indent".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 9);
      _event.setResourceIds(_resourceIds);
      _event.setRowKeys(_rowKeys);
      
      // undoable edit support.
      _edit = new UndoableEdit(6, _resourceIds, _rowKeys);
    }
    else if ("outdent".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 10);
      _event.setResourceIds(_resourceIds);
      _event.setRowKeys(_rowKeys);
      
      // undoable edit support.
      _edit = new UndoableEdit(7, _resourceIds, _rowKeys);
    }
    else if ("cut".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 5);
      _event.setRowKeys(_rowKeys);
      // If a resourceId was posted, the action targets that resource; otherwise it targets the
      // task ids.
      if (_resourceId != null)
        _event.setFromResourceId(_resourceId);
      else _event.setTaskIds(_taskIds);
    }
    else if ("copy".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 6);
      _event.setRowKeys(_rowKeys);
      if (_resourceId != null)
        _event.setFromResourceId(_resourceId);
      else _event.setTaskIds(_taskIds);
    }
    else if ("paste".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 7);
      _event.setRowKeys(_rowKeys);
      if (_resourceId != null)
        _event.setFromResourceId(_resourceId);
      else _event.setTaskIds(_taskIds);
    }
    else if ("delete".equals(_type))
    {
      _event = new DataChangeEvent(gantt, 8);
      _event.setRowKeys(_rowKeys);
      if (_resourceId != null)
        _event.setFromResourceId(_resourceId);
      else
      {
        _event.setTaskIds(_taskIds);
        // Only deleting tasks disables the task-selection controls; deleting a resource leaves
        // them as they are.
        disableTaskSelectionButtonsAndMenuItems(context, gantt);
      }
    }
    else if ("create".equals(_type))
    {
      // Creates a task.
      _event = new DataChangeEvent(gantt, 15);
      _event.setResourceIds(_resourceIds);
      _event.setRowKeys(_rowKeys);
    }
    else if ("update".equals(_type))
    {
      // Updates a task.
      _event = new DataChangeEvent(gantt, 16);
      _event.setRowKeys(_rowKeys);
      _event.setTaskIds(_taskIds);
    }
    else if ("createResource".equals(_type))
    {
      // Creates a resource.
      _event = new DataChangeEvent(gantt, 17);
    }
    else if ("updateResource".equals(_type))
    {
      // Updates a resource.
      _event = new DataChangeEvent(gantt, 18);
      _event.setRowKeys(_rowKeys);
      _event.setResourceIds(_resourceIds);
    }
    else if ("snapTo".equals(_type))
    {
      String _fromResourceId = toString(params.get("fromResourceId"));
  
      // time invariant move
      _event = new DataChangeEvent(gantt, 1);
      _event.setTaskIds(_taskIds);
      _event.setFromResourceId(_fromResourceId);
      _event.setToResourceId(_fromResourceId);
      _event.setRowKeys(_rowKeys);
  
      ELResolver _resolver = context.getApplication().getELResolver();
      String _rowKey = toString(params.get("rowKeys"));
      String _nextTaskId = toString(params.get("nextTaskId"));
      // Only the first task id is snapped, and both tasks are looked up with the same row key, so
      // the next task must be in the same row.
      Object _task = getTask(context, gantt, _resolver, _taskIds.get(0), _rowKey);
      Object _nextTask = getTask(context, gantt, _resolver, _nextTaskId, _rowKey);
  
      Date _oldStartTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                    _task, "startTime"));
      Date _oldEndTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                  _task, "endTime"));
      Date _nextStartTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                     _nextTask, "startTime"));

      // snapTo keeps the task's duration and shifts it so it ends exactly where the next task
      // starts. For example, an old task from 9:00 to 11:00 with the next task starting at 14:00
      // gets a new start of 14:00 − 11:00 + 9:00 = 12:00.
      Date _newStartTime = new Date(_nextStartTime.getTime() -
                                    _oldEndTime.getTime() +
                                    _oldStartTime.getTime());
      _event.setNewStartTime(_newStartTime);
      // The new end is the new start plus the old duration, so it always equals the next task's
      // start time (14:00 in the example above).
      Date _newEndTime = new Date(_newStartTime.getTime() +
                                  _oldEndTime.getTime() -
                                  _oldStartTime.getTime());
      _event.setNewEndTime(_newEndTime);

      if (params.get("splitId") != null)
        _event.setSplitId(toString(params.get("splitId")));
      if (params.get("recurId") != null)
        _event.setRecurId(toString(params.get("recurId")));

      // undoable edit support
      _edit = new InternalUndoableEdit(1, _taskIds,
                                       _oldStartTime, _newStartTime,
                                       _oldEndTime, _newEndTime,
                                       _fromResourceId, _fromResourceId,
                                       _rowKeys);
    }
    else if ("cmCreate".equals(_type) || "cmPaste".equals(_type))
    {
      // Create task or paste task at a chart location.
      if ("cmCreate".equals(_type))
        _event = new DataChangeEvent(gantt, 15);
      else _event = new DataChangeEvent(gantt, 7);

      int _pos = ComponentUtils.resolveInteger(params.get("location"));
      Date _time = GanttUtils.getPositionDate(_pos, _adjustedStartTime,
                                              _adjustedEndTime, gantt.getWidth());
      _event.setResourceIds(_resourceIds);
      _event.setRowKeys(_rowKeys);
      _event.setTime(_time);      
    }
  
    // Only move, resize, link, unlink, indent, outdent and snapTo record an undoable edit. Cut,
    // copy, paste, delete, create and update never do.
    if (_edit != null)
    {
      // add undoable edit
      addUndoableEdit(context, gantt, _edit);
    }
  
    // This is null when actionType matches none of the branches.
    return _event;
  }

  // process undo & redo action
  @Override
  protected void handleUndoRedo(FacesContext context, UndoableEdit edit, UIGantt gantt,            
    boolean undo, int width)
  {
    int _action = edit.getAction();
    // Undo of a move replays the old times with the from and to resources swapped, while redo
    // replays the new times with the original direction. Every action-1 edit built in this class
    // is an InternalUndoableEdit, which these casts rely on.
    if (_action == 1)
    {
      DataChangeEvent _event = null;
      if (undo)
      {
        _event = new DataChangeEvent(gantt, 1);
        _event.setNewStartTime(((InternalUndoableEdit)edit).getOldStartTime());
        _event.setNewEndTime(((InternalUndoableEdit)edit).getOldEndTime());
        _event.setFromResourceId(edit.getToResourceId());
        _event.setToResourceId(edit.getFromResourceId());
        _event.setRowKeys(edit.getRowKeys());
      }
      else
      {
        _event = new DataChangeEvent(gantt, 1);
        _event.setNewStartTime(((InternalUndoableEdit)edit).getNewStartTime());
        _event.setNewEndTime(((InternalUndoableEdit)edit).getNewEndTime());
        _event.setFromResourceId(edit.getFromResourceId());
        _event.setToResourceId(edit.getToResourceId());
        _event.setRowKeys(edit.getRowKeys());
      }
      _event.setTaskIds(edit.getTaskIds());
      _event.queue();
    }
    else if (_action == 17)
    {
      RichCommandMenuItem _menuItem = (RichCommandMenuItem)gantt.findComponent("_dpLn");
      if (_menuItem != null)
      {
        // The menu item is flipped before the visibility is reapplied, because
        // showHideDependencyLines reads the item's state; flipping works the same for both undo
        // and redo.
        _menuItem.setSelected(!_menuItem.isSelected());
      }
      showHideDependencyLines(gantt);
    }
    else super.handleUndoRedo(context, edit, gantt, undo, width);
  }

  static void disableTaskSelectionButtonsAndMenuItems(FacesContext context, UIGantt gantt)
  {
    // The menu bar "mb" is added as a partial target so the disabled snapTo item is re-rendered;
    // the base class then disables the shared controls.
    RichCommandMenuItem _snapTo = (RichCommandMenuItem)gantt.findComponent("_snapTo");
    if (_snapTo != null)
    {
      _snapTo.setDisabled(true);
      RequestContext.getCurrentInstance().addPartialTarget(gantt.findComponent("mb"));
    }
    
    RichGanttRenderer.disableTaskSelectionButtonsAndMenuItems(context, gantt);
  }

  // get selected resourceIds
  @SuppressWarnings("unchecked")
  static ArrayList<String> getSelectedResources(FacesContext context,
    RichTreeTable treeTable)
  {
    ArrayList<String> _resourceIds = new ArrayList<String>(10);
    TreeModel _model = (TreeModel)treeTable.getValue();
    RowKeySet _rowKeys = treeTable.getSelectedRowKeys();
    Iterator _iterator = _rowKeys.iterator();
    while (_iterator.hasNext())
    {
      Object _key = _iterator.next();
      // setRowKey moves the model's current row. ResourceIndex models give the resource through
      // getResource, and other models give it through getRowData.
      _model.setRowKey(_key);
      Object _data = null;
      if (_model instanceof ResourceIndex)
        _data = ((ResourceIndex)_model).getResource();
      else _data = _model.getRowData();
      String _resourceId = toString(context.getApplication().getELResolver().
        getValue(context.getELContext(), _data, "resourceId"));
      // Rows whose resourceId resolves to null are skipped, so the list can be shorter than the
      // selection.
      if (_resourceId != null)
        _resourceIds.add(_resourceId);
    }
    treeTable.setSelectedRowKeys(_rowKeys);
    
    return _resourceIds;
  }  
}
