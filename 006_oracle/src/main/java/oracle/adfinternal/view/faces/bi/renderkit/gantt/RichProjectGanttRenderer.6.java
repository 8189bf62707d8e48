package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.model.TaskIndex;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Renderer for the project gantt. It adds task editing, indenting, clipboard and view items to the
 * table popup menu. It also turns a properties data change into the dialog, and client double
 * clicks into DoubleClickEvents.
 */
public class RichProjectGanttRenderer extends RichGanttRenderer {

  @Override
  protected void populateTablePopupMenu(UIGantt gantt, RichMenu menu) {
    RenderingContext arc = RenderingContext.getCurrentInstance();

    // reset the menu items
    UIComponent _item1 = menu.findComponent("tablePopupGroup1");
    // Groups always carry the fixed ids tablePopupGroup1 to tablePopupGroup4. Old groups are
    // removed first so that repopulating the same menu does not stack a second copy of each group.
    if (_item1 != null) {
      menu.getChildren().remove(_item1);
    }
    UIComponent _item2 = menu.findComponent("tablePopupGroup2");
    if (_item2 != null) {
      menu.getChildren().remove(_item2);
    }
    UIComponent _item3 = menu.findComponent("tablePopupGroup3");
    if (_item3 != null) {
      menu.getChildren().remove(_item3);
    }
    UIComponent _item4 = menu.findComponent("tablePopupGroup4");
    if (_item4 != null) {
      menu.getChildren().remove(_item4);
    }

    // A configured layout fully decides the menu contents, so the default groups are skipped.
    if (gantt.getTablePopupMenuLayout() != null) {
      populateTablePopupMenuLayout(gantt, menu);
      return;
    }

    addAllTablePopupMenuItems(gantt, menu);
  }

  @Override
  protected boolean addOtherTablePopupMenuLayoutItem(String layoutName, UIGantt gantt,  RichMenu menu, List<UIComponent> groupChildren) {

    boolean result = false;
    RenderingContext arc = RenderingContext.getCurrentInstance();

    // A null featuresOff is treated as an empty list, so every feature counts as on.
    List<String> _featuresOff = 
      Arrays.asList((gantt.getFeaturesOff() != null) ? 
                     gantt.getFeaturesOff() : 
                     new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    // In this path the item-level checks receive the row selection state, while the clipboard
    // group check uses the task selection state.
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);

    UIXGroup _group = new UIXGroup();
    List<UIComponent> _groupChildren = _group.getChildren();

    if ("updateTask".equals(layoutName)) {
      addItemTablePopupMenuLayout("updateTask", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      result = true;
    } else if ("delete".equals(layoutName)) {
      addItemTablePopupMenuLayout("delete", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      result = true;
    } else {
      
     if ("clipboard".equals(layoutName)) {
      if (!_featuresOff.contains("clipboard") &&
          !_featuresOff.contains("clipboardRightMenu") &&
          gantt.getDataChangeListener() != null &&
          !_taskSelectionDisabled) {
        // Loose items gathered so far are flushed first, so they keep their place above the
        // clipboard group. The local group is then restarted empty.
        if (_groupChildren.size() > 0) {
          menu.getChildren().add(_group);
          _group = new UIXGroup();
          _groupChildren = _group.getChildren();
        }
        addTablePopupMenuGroup("clipboard", _featuresOff, menu,
                          arc, gantt);
        result = true;
      }
    } else {
      if ("cut".equals(layoutName)) {
        addItemTablePopupMenuLayout("cut", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      } else if ("copy".equals(layoutName)) {
        addItemTablePopupMenuLayout("copy", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      } else if ("paste".equals(layoutName)) {
        addItemTablePopupMenuLayout("paste", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      } else if ("scrollToTask".equals(layoutName)) {
        addItemTablePopupMenuLayout("scrollToTask", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      }
    }   
    }
    
    if (_groupChildren.isEmpty() == false) {
      menu.getChildren().add(_group);
      result = true;
    }

      // True means the name was handled here, even when feature flags suppressed the item itself.
      // The clipboard group returns false when its conditions fail, unless loose items were
      // flushed.
      return result;
    }
  
  /**
   * Groups are added in a fixed order: edit, indent, view, then clipboard. The edit group is added
   * even when both of its items are turned off, which leaves it empty.
   */
  @Override
  protected void addAllTablePopupMenuItems(UIGantt gantt, RichMenu menu) {
    RenderingContext arc = RenderingContext.getCurrentInstance();

    List<String> _featuresOff = 
      Arrays.asList((gantt.getFeaturesOff() != null) ? 
                     gantt.getFeaturesOff() : 
                     new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

    // add update task and delete menu item
    if (!_featuresOff.contains("edit") &&
        gantt.getDataChangeListener() != null &&
        !_taskSelectionDisabled) {
     
        UIXGroup _group3 = new UIXGroup();
        _group3.setId("tablePopupGroup3");
        List<UIComponent> _group3Children = _group3.getChildren(); 
    
        // The update item is hidden by either updateTaskRightMenu or updateTaskMT.
        if (!_featuresOff.contains("updateTaskRightMenu") && 
            !_featuresOff.contains("updateTaskMT")) {
          _addMenuItemIntoParentMenu(_group3Children, 
                                     arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                     null, "_tpUpdate", null, false, false);
        }
        if (!_featuresOff.contains("deleteRightMenu") && 
            !_featuresOff.contains("deleteMenus")) {
          _addMenuItemIntoParentMenu(_group3Children, 
                                     arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                     null, "_tpDelete", null, false, false);

         }
         menu.getChildren().add(_group3);
    }

    // add indent/outdent menu items
    if (!_featuresOff.contains("indenting") && 
        !_featuresOff.contains("indentingRightMenu") &&
        !_featuresOff.contains("indentingMenus") &&
        gantt.getDataChangeListener() != null &&
        !_taskSelectionDisabled) {
     
        UIXGroup _group2 = new UIXGroup();
        _group2.setId("tablePopupGroup2");
        List<UIComponent> _group2Children = _group2.getChildren(); 
    
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                                   null, "_tpIndent", null, false, false);
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                                   null, "_tpOutdent", null, false, false);
        menu.getChildren().add(_group2);
        
    }

    // add view current task menu item
    if (!_featuresOff.contains("view") && !_featuresOff.contains("scrollTo") && 
        !_taskSelectionDisabled ) {
    
        UIXGroup _group4 = new UIXGroup();
        _group4.setId("tablePopupGroup4");
        List<UIComponent> _group4Children = _group4.getChildren(); 
    
        _addMenuItemIntoParentMenu(_group4Children, 
                  arc.getTranslatedString("af_dvt_gantt.POPUP.VIEWSELECTEDTASKINCHART"),
                  null, "_tpVs", null, false, false);

        menu.getChildren().add(_group4);
      }


    // add cut/copy/paste menu items
    if (!_featuresOff.contains("clipboard") &&
        !_featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {

      UIXGroup _group1 = new UIXGroup();
      _group1.setId("tablePopupGroup1");
      List<UIComponent> _group1Children = _group1.getChildren();

      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null,
        "_tpCut", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null,
        "_tpCopy", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null,
        "_tpPaste", null, false, false);
      
        menu.getChildren().add(_group1);

    }
  }

  /**
   * Each named item repeats the gating of the matching default group. Here update is hidden only
   * by updateTaskRightMenu, and names not handled here go to the superclass.
   */
  @Override
  protected void addItemTablePopupMenuLayout(String layoutName, List<String> featuresOff, boolean taskSelectionDisabled, List<UIComponent> groupChildren, RenderingContext arc, UIGantt gantt) {
    if ("updateTask".equals(layoutName)) {
        if (!featuresOff.contains("edit") && 
            gantt.getDataChangeListener() != null &&
            !taskSelectionDisabled) {

            if (!featuresOff.contains("updateTaskRightMenu") && 
            gantt.getDataChangeListener() != null && !taskSelectionDisabled) {
          _addMenuItemIntoParentMenu(groupChildren, 
                                     arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                     null, "_tpUpdate", null, false, false);
            }
        }
      } else if ("delete".equals(layoutName)) {

    if (!featuresOff.contains("edit") && 
        gantt.getDataChangeListener() != null &&
        !taskSelectionDisabled) {

        if (!featuresOff.contains("deleteRightMenu") && 
        !featuresOff.contains("deleteMenus")) {
      _addMenuItemIntoParentMenu(groupChildren, 
                      arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                      null, "_tpDelete", null, false, false);
        }
    } 
    } else if ("cut".equals(layoutName)) {
      if (!featuresOff.contains("clipboard") &&
        !featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !taskSelectionDisabled) {

      _addMenuItemIntoParentMenu(
        groupChildren,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
        null,
        "_tpCut", null, false, false);
        }
    } else if ("copy".equals(layoutName)) {
      if (!featuresOff.contains("clipboard") &&
        !featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !taskSelectionDisabled) {
      _addMenuItemIntoParentMenu(
        groupChildren,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null,
        "_tpCopy", null, false, false);
       }
    } else if ("paste".equals(layoutName)) {
      if (!featuresOff.contains("clipboard") &&
        !featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !taskSelectionDisabled) {

      _addMenuItemIntoParentMenu(
        groupChildren,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null,
        "_tpPaste", null, false, false);
      }
    } else if ("scrollToTask".equals(layoutName)) {

      if (!featuresOff.contains("view") && !featuresOff.contains("scrollTo") &&
         !taskSelectionDisabled) {
      _addMenuItemIntoParentMenu(groupChildren, 
                arc.getTranslatedString("af_dvt_gantt.POPUP.VIEWSELECTEDTASKINCHART"),
                null, "_tpVs", null, false, false);
      }
    } else {
       super.addItemTablePopupMenuLayout(layoutName, featuresOff, taskSelectionDisabled,
                                         groupChildren, arc, gantt);
      }
  }

  /**
   * This method checks no data change listener or selection state, and only the per-item flags
   * inside a group. The clipboard branch of addOtherTablePopupMenuLayoutItem checks them before
   * calling. Unknown names add nothing.
   */
  @Override
  protected void addTablePopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu, RenderingContext arc, UIGantt gantt) {
    if ("edit".equals(layoutName)) {
       UIXGroup _group3 = new UIXGroup();
       _group3.setId("tablePopupGroup3");
       List<UIComponent> _group3Children = _group3.getChildren(); 
    
       if (!featuresOff.contains("updateTaskRightMenu") && 
           !featuresOff.contains("updateTaskMT")) {
          _addMenuItemIntoParentMenu(_group3Children, 
                        arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                        null, "_tpUpdate", null, false, false);
       }
      if (!featuresOff.contains("deleteRightMenu") && 
          !featuresOff.contains("deleteMenus")) {
       _addMenuItemIntoParentMenu(_group3Children, 
                arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                null, "_tpDelete", null, false, false);
      }
      menu.getChildren().add(_group3);
      
    } else if ("indentGroup".equals(layoutName)) {
    
      UIXGroup _group2 = new UIXGroup();
      _group2.setId("tablePopupGroup2");
      List<UIComponent> _group2Children = _group2.getChildren(); 
    
      _addMenuItemIntoParentMenu(_group2Children, 
                arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                null, "_tpIndent", null, false, false);
      _addMenuItemIntoParentMenu(_group2Children, 
                arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                null, "_tpOutdent", null, false, false);
      menu.getChildren().add(_group2);
      
    } else if ("viewMenu".equals(layoutName)) {
      UIXGroup _group4 = new UIXGroup();
      _group4.setId("tablePopupGroup4");
      List<UIComponent> _group4Children = _group4.getChildren(); 

      _addMenuItemIntoParentMenu(_group4Children, 
                arc.getTranslatedString("af_dvt_gantt.POPUP.VIEWSELECTEDTASKINCHART"),
                null, "_tpVs", null, false, false);
      
      menu.getChildren().add(_group4);

      } else if ("clipboard".equals(layoutName)) {

      UIXGroup _group1 = new UIXGroup();
      _group1.setId("tablePopupGroup1");
      List<UIComponent> _group1Children = _group1.getChildren();

      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null,
        "_tpCut", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null,
        "_tpCopy", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null,
        "_tpPaste", null, false, false);
      
        menu.getChildren().add(_group1);
      }
  }

  /**
   * Only a dvtGanttDataChange event with actionType "properties" is handled. It opens the dialog
   * and returns true, and every other event, including null, returns false.
   */
  @Override
  protected boolean encodeAllHandleEvents(ClientEvent event, UIGantt gantt, 
                                          FacesContext context, FacesBean bean) throws IOException {
    
    if (event != null) {
      if ("dvtGanttDataChange".equals(event.getType())) {
        RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("ctt");
        Map<String, Object> _params = event.getParameters();
        String _type = toString(_params.get("actionType"));
        if ("properties".equals(_type)) {
          Object _task = null;
          // A client row key selects the task directly. Without one, the gantt's selected task is
          // used.
          String _clientRowKey = toString(_params.get("rowKey"));
          if (_clientRowKey != null) {
            Object _rowKey = 
              _treeTable.getClientRowKeyManager().getRowKey(context,
                                                            _treeTable,
                                                            _clientRowKey);
            TreeModel _model = (TreeModel)_treeTable.getValue();
            // The model's current row is saved and restored in finally, so looking up the task
            // leaves the tree table's currency unchanged even if getRowData throws.
            Object _oldRowKey = _model.getRowKey();
            try {

              _model.setRowKey(_rowKey);
              _task = _model.getRowData();
              // For a TaskIndex model, the row data is mapped to its task object before being
              // shown.
              if (_model instanceof TaskIndex) {
                _task = ((TaskIndex)_model).getTask(_task);
              }
            } finally {
              _model.setRowKey(_oldRowKey);
            }
          } else {
            _task = getSelectedTask(gantt);
          }
          showADADialog(context, gantt, bean, _task);
          return true;
        }
      }

      }
      return false;
    }

  
  /**
   * The superclass decodes first. The visiting context is always torn down in finally, even if
   * decoding the double click throws.
   */
  @Override
  public void decodeInternal(FacesContext context, UIComponent component,
                             String clientId) {
    super.decodeInternal(context, component, clientId);

    try {
      setupVisitingContext(context, component);
      ClientEvent _doubleClickEvent = ClientEventUtils.getEvent(context, clientId,
                                                "dvtGanttDoubleClick");
      if (_doubleClickEvent != null) {

        Map<String, Object> _params = _doubleClickEvent.getParameters();
        // Only an event aimed at this gantt's own client id is handled, not one for a child.
        if (component.getClientId(context).equals(clientId)) {
          String _taskId = toString(_params.get("taskId"));
          String _clientRowKey = toString(_params.get("rowKey"));
          RichTreeTable _treeTable = (RichTreeTable) component.findComponent("ctt");
          Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
          DoubleClickEvent _event = null;

          // A task id means a double click on a task, and the event carries the task's row data.
          // Otherwise a location means a double click on empty chart space, and the event carries
          // the row key and a date.
          if (_taskId != null) {
            TreeModel _model = (TreeModel)_treeTable.getValue();

            // The current row is saved and restored here as well, so reading the double-clicked
            // task does not move the tree table's current row.
            Object _oldRowKey = _model.getRowKey();
            Object _task = null;
            try {
              _model.setRowKey(_rowKey);
              _task = _model.getRowData();
            } finally {
              _model.setRowKey(_oldRowKey);
            }
            _event = new DoubleClickEvent(component, _taskId, _task);
          } else if (_params.get("location") != null) {
              int _location = ComponentUtils.resolveInteger(_params.get("location"));
              // Negative locations queue no event.
              if (_location >= 0) {
                UIGantt _gantt = (UIGantt)component;
                Date _adjustedStartTime = GanttUtils.getAdjustedStartTime(_gantt);
                Date _adjustedEndTime = GanttUtils.getAdjustedEndTime(_gantt);
                // The date comes from the location within the gantt width, between the adjusted
                // start and end times.
                Date _date = GanttUtils.getPositionDate(_location, _adjustedStartTime, _adjustedEndTime, _gantt.getWidth());
                _event = new DoubleClickEvent(component, _rowKey, _date);
              }
            }
  
          // No event is queued when neither a task id nor a usable location was sent.
          if (_event != null) {
            _event.queue();
          }
        }
      }
    } finally {
      tearDownVisitingContext(context, component);
    }
  }

private static PropertyKey _selectedIDsKey =
    PropertyKey.createPropertyKey("selectedIds");


  @Override
  protected void decodeUnknownKey(FacesContext context,
                                UIComponent component, FacesBean bean,
                                String name, Object value) {
    // A decoded selectedIds value is stored as a plain component attribute. Every other unknown
    // key goes to the superclass.
    if (_selectedIDsKey.getName().equals(name))
        component.getAttributes().put(name, value);
    else
       super.decodeUnknownKey(context, component, bean, name, value);
     
  }

}
