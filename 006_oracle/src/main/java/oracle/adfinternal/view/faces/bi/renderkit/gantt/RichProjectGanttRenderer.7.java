package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.faces.bi.model.TaskIndex;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Project gantt renderer that turns client actions into DataChangeEvents, records UndoableEdits
 * for them, and replays those edits on undo and redo.
 */
public class RichProjectGanttRenderer extends RichGanttRenderer
{

  /**
   * Returns null only when a split position cannot be determined. Row keys always come from the
   * "ctt" tree table's current selection.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected DataChangeEvent getDataChangeEvent(
    FacesContext context,
    UIGantt gantt,
    Map<String, Object> params)
  {
    RichTreeTable treeTable = (RichTreeTable)gantt.findComponent("ctt");

    ArrayList<String> taskIds = null;
    if (params.get("taskId") != null)
    {
      String id = toString(params.get("taskId"));
      taskIds = new ArrayList<String>(1);
      taskIds.add(id);
    }
    // Only a single "taskId" is turned into a list here; a "taskIds" value suppresses the
    // selection fallback and is parsed only by the link branch. With neither parameter, the tree
    // table's selected tasks are used.
    if (taskIds == null && params.get("taskIds") == null)
    {
      taskIds = getSelectedTasks(context, treeTable);
    }

    String type = toString(params.get("actionType"));
    if ("pcResize".equals(type))
    {
      // percent complete resize
      DataChangeEvent event = new DataChangeEvent(gantt, 20);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      int left = ComponentUtils.resolveInteger(params.get("left"));
      double fullWidth = ComponentUtils.resolveDouble(params.get("fullwidth"));

      int oldWidth  = ComponentUtils.resolveInteger(params.get("oldwidth"));
      // Widths are offsets from the bar's left edge, so the completion date sits at pixel left +
      // width. Example: left 100, width 40 maps pixel 140 to a date.
      Date oldCompleteThrough = GanttUtils.getPositionDate(
        oldWidth + left,
        getAdjustedStartTime(gantt.getFacesBean()),
        getAdjustedEndTime(gantt.getFacesBean()),
        gantt.getWidth());

      int newWidth = ComponentUtils.resolveInteger(params.get("newwidth"));
      Date newCompleteThrough = GanttUtils.getPositionDate(
        newWidth + left,
        getAdjustedStartTime(gantt.getFacesBean()),
        getAdjustedEndTime(gantt.getFacesBean()),
        gantt.getWidth());
      event.setNewCompleteThrough(newCompleteThrough);

      int oldPc = ComponentUtils.resolveInteger(params.get("oldpc"));
      // With a non-positive full width, no percent is set and no undo entry is recorded, but the
      // event still carries the new complete-through date.
      if (fullWidth > 0.0)
      {
        // Percent is rounded and capped at 100. Example: newWidth 45 of fullWidth 60 gives 75.
        int newPc = (int)Math.round((newWidth / fullWidth) * 100.0);
        if (newPc > 100)
          newPc = 100;
        event.setNewPercentComplete(newPc);

        UndoableEdit edit = new UndoableEdit(
          16,
          taskIds,
          oldCompleteThrough,
          newCompleteThrough,
          oldPc,
          newPc,
          treeTable.getSelectedRowKeys());

        addUndoableEdit(context, gantt, edit);
      }
      return event;
    }
    else if ("split".equals(type))
    {
      String splitId = toString(params.get("splitId"));
      int splitX = ComponentUtils.resolveInteger(params.get("splitLoc"));
      int splitStart = ComponentUtils.resolveInteger(params.get("splitterStart"));

      Date splitTime = null;
      Date splitStartTime = null;
      // A zero position counts as absent. Both pixel positions must be positive, otherwise the
      // split is derived from the selected task.
      if (splitX > 0 && splitStart > 0)
      {
        splitTime = GanttUtils.getPositionDate(
                          splitX,
                          getAdjustedStartTime(gantt.getFacesBean()),
                          getAdjustedEndTime(gantt.getFacesBean()),
                          gantt.getWidth());

        splitStartTime = GanttUtils.getPositionDate(
                          splitStart,
                          getAdjustedStartTime(gantt.getFacesBean()),
                          getAdjustedEndTime(gantt.getFacesBean()),
                          gantt.getWidth());
      }
      else
      {
        Object task  = getSelectedTask(gantt);
        if (task != null)
        {
          ELResolver elResolver = context.getApplication().getELResolver();
          Date startTime = null, endTime = null;
          List splits = (List) elResolver.getValue(context.getELContext(),
                                                   task, "splitTasks");
          if (splits != null && splits.size() > 1)
          {
            // If the task is already split, the last split is split again and its id replaces any
            // client-supplied splitId.
            Object split = splits.get(splits.size()-1);
            splitId =
               (String) elResolver.getValue(context.getELContext(), split, "splitId");
            startTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), split, "startTime"));
            endTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), split, "endTime"));
          }
          else
          {
            startTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), task, "startTime"));
            endTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), task, "endTime"));
          }

          if (startTime != null && endTime != null)
          {
            // split in the middle of the task (or of its last split)
            splitTime = new Date(startTime.getTime() +
                                  ((endTime.getTime() - startTime.getTime()) / 2));
            int pos =
              GanttUtils.getDatePosition(
                             splitTime,
                             getAdjustedStartTime(gantt.getFacesBean()),
                             getAdjustedEndTime(gantt.getFacesBean()),
                             gantt.getWidth());
            // The second piece starts 10 pixels right of the split point, so the time gap depends
            // on the zoom. At 1 hour per pixel, a split at 12:00 gives a start of 22:00.
            splitStartTime =
              GanttUtils.getPositionDate(
                                     pos+10,
                                     getAdjustedStartTime(gantt.getFacesBean()),
                                     getAdjustedEndTime(gantt.getFacesBean()),
                                     gantt.getWidth());
          }
       }
      }
      // No event and no undo entry when no split time could be derived, e.g. no selected task or a
      // missing start or end time.
      if (splitTime == null || splitStartTime == null)
        return null;

      DataChangeEvent event = new DataChangeEvent(gantt, 3);
      event.setTaskIds(taskIds);
      event.setSplitId(splitId);
      event.setSplitTime(splitTime);
      event.setSplitStartTime(splitStartTime);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      UndoableEdit edit = new UndoableEdit(
        3, taskIds,
        splitTime, splitStartTime, null,
        treeTable.getSelectedRowKeys());

      addUndoableEdit(context, gantt, edit);

      return event;
    }

    else if ("merge".equals(type))
    {
      DataChangeEvent event = new DataChangeEvent(gantt, 4);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());
      UndoableEdit edit =null;

      // -1 marks a missing parameter; position 0 is accepted.
      int newx = ComponentUtils.resolveInteger(params.get("newx"),-1);
      int oldx = ComponentUtils.resolveInteger(params.get("oldx"),-1);
      int splitLoc = ComponentUtils.resolveInteger(params.get("splitLoc"),-1);
      String splitId = toString(params.get("splitId"));
      String mergeWith = toString(params.get("mergeWith"));

      if (splitId != null && mergeWith != null)
      {
        // A merge with full positions is recorded only when all three are present. Otherwise the
        // edit carries just task ids and row keys.
        if(newx > -1 && oldx > -1 && splitLoc > -1 )
        {
          Date splitTime =
            GanttUtils.getPositionDate(
                            splitLoc,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());

          Date oldStartTime =
            GanttUtils.getPositionDate(
                            oldx,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());
          Date newStartTime =
            GanttUtils.getPositionDate(
                            newx,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());

          event.setNewStartTime(newStartTime);
          edit = new UndoableEdit(4,
                                    taskIds, splitId,
                                    mergeWith,
                                    splitTime, oldStartTime, newStartTime,
                                    treeTable.getSelectedRowKeys());
        }
        else
        {
          edit = new UndoableEdit(4,
                                    taskIds,treeTable.getSelectedRowKeys());
        }
        event.setMergeFrom(splitId);
        event.setMergeTo(mergeWith);
      }
      else
      {
        // Without explicit ids, the selected task's last two splits are merged: the second-to-last
        // into the last.
        Object task  = getSelectedTask(gantt);
        ELResolver elResolver = context.getApplication().getELResolver();
        List splits = (List) elResolver.getValue(context.getELContext(),
                                                 task, "splitTasks");
        // With fewer than two splits the edit stays null, so nothing is recorded. The event is
        // still returned, without merge ids.
        if (splits != null && splits.size() > 1)
        {
          Object mergeFrom = splits.get(splits.size()-2);
          Object mergeTo = splits.get(splits.size()-1);
          String mergeFromId = (String)
            elResolver.getValue(context.getELContext(), mergeFrom, "splitId");
          String mergeToId = (String)
            elResolver.getValue(context.getELContext(), mergeTo, "splitId");

          Date oldStartTime = GanttUtils.convertToDate(
                 elResolver.getValue(context.getELContext(), mergeFrom, "startTime"));
          Date newStartTime = GanttUtils.convertToDate(
                 elResolver.getValue(context.getELContext(), mergeTo, "startTime"));

          event.setMergeFrom(mergeFromId);
          event.setMergeTo(mergeToId);
          edit = new UndoableEdit(4, taskIds,
                                oldStartTime,
                                newStartTime,
                                treeTable.getSelectedRowKeys());
        }
      }
      if(edit !=null)
        addUndoableEdit(context, gantt, edit);
      return event;
    }
    else if ("link".equals(type))
    {
      // Comma-separated task ids take precedence over client row keys. Empty tokens are skipped by
      // StringTokenizer.
      String ids = toString(params.get("taskIds"));
      if (ids != null)
      {
        StringTokenizer st = new StringTokenizer(ids, ",");
        taskIds = new ArrayList<String>(st.countTokens());
        while (st.hasMoreTokens())
        {
          String taskId = st.nextToken();
          taskIds.add(taskId);
        }
      }
      else
      {
        String rowKeys = toString(params.get("rowKeys"));
        StringTokenizer tokenizer = new StringTokenizer(rowKeys, ",");

        taskIds = new ArrayList<String>(tokenizer.countTokens());
        CollectionModel model = (CollectionModel)treeTable.getValue();
        while (tokenizer.hasMoreTokens())
        {
          String clientKey = tokenizer.nextToken();
          Object rowKey = treeTable.getClientRowKeyManager().getRowKey(
                                context, treeTable, clientKey);
          // Unknown client keys and rows without a taskId are skipped, so the list can be shorter
          // than the key count.
          if (rowKey != null)
          {
            // setRowKey moves the model's current row. A TaskIndex model supplies the task itself
            // rather than the row data.
            model.setRowKey(rowKey);
            Object data = model.getRowData();
            if (model instanceof TaskIndex)
              data = ((TaskIndex)model).getTask();
            String taskId = toString(context.getApplication().getELResolver().getValue(
                    context.getELContext(), data, "taskId"));
            if (taskId != null)
            {
              taskIds.add(taskId);
            }
          }
        }
      }
      // Button state is flipped before the event is built so the toolbar and menu bar repaint with
      // it.
      updateLinkUnlink(gantt, type);

      DataChangeEvent event = new DataChangeEvent(gantt, 11);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      // The edit's action code differs from the event type. handleUndoRedo here covers only 3, 4,
      // 16 and 17, so this one falls to the superclass.
      UndoableEdit edit = new UndoableEdit(10, taskIds,
                                         treeTable.getSelectedRowKeys());
      addUndoableEdit(context, gantt, edit);

      return event;
    }
    else if ("unlink".equals(type))
    {
      String rowKeys = toString(params.get("rowKeys"));
      StringTokenizer tokenizer = new StringTokenizer(rowKeys, ",");

      taskIds = new ArrayList<String>(tokenizer.countTokens());
      CollectionModel model = (CollectionModel)treeTable.getValue();
      while (tokenizer.hasMoreTokens())
      {
        String clientKey = tokenizer.nextToken();
        Object rowKey = treeTable.getClientRowKeyManager().getRowKey(
                              context, treeTable, clientKey);
        if (rowKey != null)
        {
          model.setRowKey(rowKey);
          Object data = model.getRowData();
          if (model instanceof TaskIndex)
            data = ((TaskIndex)model).getTask();
          String taskId = toString(context.getApplication().getELResolver().getValue(
                  context.getELContext(), data, "taskId"));
          if (taskId != null)
            taskIds.add(taskId);
        }
      }
      // After an unlink, Unlink is disabled and Link re-enabled.
      updateLinkUnlink(gantt, type);

      DataChangeEvent event = new DataChangeEvent(gantt, 12);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      UndoableEdit edit = new UndoableEdit(11,
                                         taskIds, treeTable.getSelectedRowKeys());
      addUndoableEdit(context, gantt, edit);
      return event;
    }
    else if ("cmCreate".equals(type) || "cmPaste".equals(type))
    {
      // Create and paste carry only the time at the clicked pixel and the selected row keys; no
      // undo entry is recorded.
      DataChangeEvent event = null;
      if ("cmCreate".equals(type))
        event = new DataChangeEvent(gantt, 15);
      else
        event = new DataChangeEvent(gantt, 7);
      int pos = ComponentUtils.resolveInteger(params.get("location"));
      Date time = GanttUtils.getPositionDate(
                            pos,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());

      event.setRowKeys(treeTable.getSelectedRowKeys());
      event.setTime(time);
      return event;
    }
    else
      return super.getDataChangeEvent(context, gantt, params);
  }

  /**
   * Link disables Link and enables Unlink; unlink does the reverse. Missing controls are skipped,
   * and "tb" and "mb" are always repainted for either op.
   */
  private void updateLinkUnlink(UIGantt gantt, String op)
  {
    if ("link".equals(op) || "unlink".equals(op))
    {
      UIComponent bLink = gantt.findComponent("_bLink");
      UIComponent bUnlink = gantt.findComponent("_bUnlink");
      RichCommandMenuItem cmdLink =
        (RichCommandMenuItem) gantt.findComponent("_link");
      RichCommandMenuItem cmdUnlink =
        (RichCommandMenuItem) gantt.findComponent("_unlink");
      RequestContext rc = RequestContext.getCurrentInstance();
      if ("link".equals(op))
      {
        if (bLink != null)
          GanttUtils.setDisabled(bLink, true);
        if (cmdLink != null)
          cmdLink.setDisabled(true);

        if (bUnlink != null)
          GanttUtils.setDisabled(bUnlink, false);
        if (cmdUnlink != null)
          cmdUnlink.setDisabled(false);
      }
      else if ("unlink".equals(op))
      {
        if (bUnlink != null)
          GanttUtils.setDisabled(bUnlink, true);
        if (cmdUnlink != null)
          cmdUnlink.setDisabled(true);

        if (bLink != null)
          GanttUtils.setDisabled(bLink, false);
        if (cmdLink != null)
          cmdLink.setDisabled(false);
      }
      rc.addPartialTarget(gantt.findComponent("tb"));
      rc.addPartialTarget(gantt.findComponent("mb"));
    }
  }


  @SuppressWarnings("unchecked")
  @Override
  protected void handleActionCommand(
    FacesContext context,
    UIGantt           gantt,
    String            actionType,
    String            clientId,
    Map               params)
  {
    if ("viewSelectedTask".equals(actionType))
    {
      Object task  = getSelectedTask(gantt);
      if (task != null)
      {
        Date startTime  = ComponentUtils.resolveDate(
            context.getApplication().getELResolver().getValue(
                context.getELContext(), task, "startTime"));

        UIComponent chartTreeTable = gantt.findComponent("ctt");
        if (chartTreeTable != null)
        {
          String treeTableId = chartTreeTable.getClientId(context);
          // now compute scroll position to the task's start time
          GanttCalendar ganttCalendar = GanttUtils.getGanttCalendar(gantt);
          // The start time is aligned through the gantt calendar at hour granularity before it is
          // converted to a pixel.
          startTime = ganttCalendar.adjustDate(startTime, Calendar.HOUR_OF_DAY, false);

          int scroll =
            GanttUtils.getDatePosition(
                    startTime,
                    getAdjustedStartTime(gantt.getFacesBean()),
                    getAdjustedEndTime(gantt.getFacesBean()),
                    gantt.getWidth());

          // A position of 0 emits no script.
          if (scroll != 0)
          {
             ExtendedRenderKitService service =
             (ExtendedRenderKitService)Service.getRenderKitService(
                  context, ExtendedRenderKitService.class);
            String js =
              "AdfDhtmlBaseGanttPeer.handleGotoDate('"+treeTableId+"', "+scroll+");";
            service.addScript(context, js);
          }
        }
      }
    }

  else if ("dependency_lines".equals(actionType) || "dependency_menu".equals(actionType) ||
         "dependency_none".equals(actionType))
  {
    // The current option is captured before anything changes so undo can restore it. The edit
    // stores the option named by the action, but the value applied is read back from the menu
    // items.
    String oldDependencyOption = ((UIProjectGantt)gantt).getDependencyLinesVisible();
    UndoableEdit edit = null;
    if ("dependency_lines".equals(actionType))
    {
      UIProjectGantt gantt1 = (UIProjectGantt)gantt;
      edit = new UndoableEdit(17, oldDependencyOption, "all");
    }
    else if ("dependency_menu".equals(actionType))
    {
      UIProjectGantt gantt1 = (UIProjectGantt)gantt;
      edit = new UndoableEdit(17, oldDependencyOption, "popup");
    }
    else
    {
      UIProjectGantt gantt1 = (UIProjectGantt)gantt;
      edit = new UndoableEdit(17, oldDependencyOption, "none");
    }
    addUndoableEdit(context, gantt, edit);
    showHideDependencyLines(gantt);
  }

  else
    super.handleActionCommand(context, gantt, actionType, clientId, params);

}

  private void showHideDependencyLines(UIGantt gantt)
  {
    RichCommandMenuItem cmdDpAsMn =
      (RichCommandMenuItem) gantt.findComponent("_dpAsMn");
    RichCommandMenuItem cmdDpNone =
      (RichCommandMenuItem) gantt.findComponent("_dpNone");

    // The option comes from the menu items' selected state, with "popup" taking precedence over
    // "none". If neither item is found or selected, "all" is used.
    if (cmdDpAsMn != null && cmdDpAsMn.isSelected())
    {
      ((UIProjectGantt) gantt).setDependencyLinesVisible("popup");
    }
    else if (cmdDpNone != null && cmdDpNone.isSelected())
    {
      ((UIProjectGantt) gantt).setDependencyLinesVisible("none");
    }
    else
    {
      ((UIProjectGantt) gantt).setDependencyLinesVisible("all");
    }
    RequestContext rc = RequestContext.getCurrentInstance();
    // The whole gantt is repainted since dependency lines can appear on any row.
    rc.addPartialTarget(gantt);
  }

  @Override
  protected void handleUndoRedo(FacesContext context, UndoableEdit edit,
                              UIGantt gantt, boolean undo, int width)
  {
    int action = edit.getAction();

    // split
    if(action == 3)
    {
      DataChangeEvent event = null;
      //to undo a split perform a merge
      if(undo)
      {
        event = new DataChangeEvent(gantt, 4);
      }

      //to redo a split perform another split.
      else
      {
        event = new DataChangeEvent(gantt, 3);
        event.setSplitTime(edit.getSplitTime());
        event.setSplitStartTime(edit.getSplitStartTime());
      }

      event.setTaskIds(edit.getTaskIds());
      event.setRowKeys(edit.getRowKeys());
      event.queue();

    }

    // merge
    else if (action == 4)
    {
      DataChangeEvent event = null;
      //to undo a merge perform a split
      if(undo)
      {
        // Undoing a merge replays the split time and split start stored in the edit.
        event = new DataChangeEvent(gantt, 3);
        event.setSplitTime(edit.getSplitTime());
        event.setSplitStartTime(edit.getSplitStartTime());
        event.setTaskIds(edit.getTaskIds());
        event.setRowKeys(edit.getRowKeys());
        event.queue();
      }

      //to redo a merge perform another merge.
      else
      {
        event = new DataChangeEvent(gantt, 4);
        event.setMergeFrom(edit.getMergeFromId());
        event.setMergeTo(edit.getMergeToId());
        event.setTaskIds(edit.getTaskIds());
        event.setNewStartTime(edit.getNewStartTime());
        event.setRowKeys(edit.getRowKeys());
        event.queue();
      }
    }

    // percent complete resize
    else if(action == 16)
    {
      DataChangeEvent event = null;
      //to undo a resize perform a task percent complete resize
      if(undo)
      {
        event = new DataChangeEvent(gantt, 20);
        event.setNewCompleteThrough(edit.getOldTime());
        event.setNewPercentComplete(edit.getOldPercentComplete());
      }

      //to redo a resize perform another percent complete resize.
      else
      {
        event = new DataChangeEvent(gantt, 20);
        event.setNewCompleteThrough(edit.getNewTime());
        event.setNewPercentComplete(edit.getNewPercentComplete());
      }

      event.setTaskIds(edit.getTaskIds());
      event.setRowKeys(edit.getRowKeys());
      event.queue();
    }
    // dependency line option toggle
    else if (action == 17)
    {
      // Order matters: the menu items are selected first because showHideDependencyLines derives
      // the option from their selected state, not from the stored string.
      selectDependencyItem((UIProjectGantt)gantt, undo? edit.getOldDependencyOption() : edit.getNewDependencyOption() );
      this.showHideDependencyLines(gantt);
    }

    else
      super.handleUndoRedo(context, edit, gantt, undo, width);
  }

  /**
   * Selects exactly the item matching type and deselects the others. An unrecognised type
   * deselects all three, which showHideDependencyLines then treats as "all".
   */
  private void selectDependencyItem(UIProjectGantt gantt, String type)
  {
    RichCommandMenuItem cmdDpAsLn =
      (RichCommandMenuItem) gantt.findComponent("_dpAsLn");
    RichCommandMenuItem cmdDpAsMn =
      (RichCommandMenuItem) gantt.findComponent("_dpAsMn");
    RichCommandMenuItem cmdDpNone =
      (RichCommandMenuItem) gantt.findComponent("_dpNone");

    if (cmdDpAsLn != null)
    {
      if ("all".equals(type))
      {
        cmdDpAsLn.setSelected(true);
      }
      else
      {
        cmdDpAsLn.setSelected(false);
      }
    }
    if (cmdDpAsMn != null)
    {
      if ("popup".equals(type))
      {
        cmdDpAsMn.setSelected(true);
      }
      else
      {
        cmdDpAsMn.setSelected(false);
      }
    }
    if (cmdDpNone != null)
    {
      if ("none".equals(type))
      {
        cmdDpNone.setSelected(true);
      }
      else
      {
        cmdDpNone.setSelected(false);
      }
    }
  }

}
