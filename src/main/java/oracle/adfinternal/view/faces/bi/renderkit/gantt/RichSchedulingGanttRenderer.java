/*
 * Renders and decodes the scheduling gantt, in which each row of the chart tree table is a
 * resource that holds a list of tasks. It extends RichGanttRenderer with menus, toolbars, popups,
 * a hidden ghost element, task-selection state and data-change events. During rendering, the menu,
 * toolbar and popup builders turn the featuresOff list and the presence of a data change listener
 * into groups of items with fixed ids such as "_snapTo", "_dpLn" or "_link", and later handlers
 * find those items again through findComponent. During decoding, client events carry client row
 * keys and task ids. These are resolved against the "dtt" or "ctt" tree table models, and the task
 * is found by scanning the resource's "tasks" list through the EL resolver. Selection state is
 * spread over the taskbars' selectedTasks list, the gantt's selectedTaskRowKeys set, its
 * current-task row key and the selectedTask bean property, and the private helpers keep these in
 * step.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.ClientMetadata;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import java.io.IOException;
import javax.faces.context.FacesContext;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import javax.faces.context.ResponseWriter;
import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adfinternal.view.faces.bi.util.FileUtils;
import org.apache.myfaces.trinidad.render.CoreRenderer;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.event.ResourceActionEvent;
import oracle.adf.view.faces.bi.event.TaskSelectionEvent;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;
import java.util.HashMap;
import java.util.Iterator;
import javax.el.ELResolver;
import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.rich.render.ClientComponent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.StringTokenizer;
import javax.faces.convert.Converter;
import javax.faces.event.ActionListener;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormatManager;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.model.NodeWrapper;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandNavigationItem;
import oracle.adf.view.rich.component.rich.nav.RichNavigationPane;
import org.apache.myfaces.trinidad.component.UIXSwitcher;
import org.apache.myfaces.trinidad.component.UIXValue;
import org.apache.myfaces.trinidad.convert.DateTimeConverter;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;
import java.io.Serializable;
import javax.el.ELContext;
import javax.el.PropertyNotFoundException;
import oracle.adf.view.rich.event.DialogListener;
import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.change.RowKeySetAttributeChange;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.RowDisclosureListener;
import org.apache.myfaces.trinidad.event.SelectionListener;

/**
 * Apart from the two property keys set in findTypeConstants, the renderer keeps no per-gantt state
 * in its fields. Menus, toolbars and selection are read from and written to the gantt component,
 * its children and its FacesBean on each request, which is why so many methods look components up
 * again by id.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer
{
 
  /**
   * The default constructor binds the renderer to the scheduling gantt's bean type. Subclasses
   * that render a different bean type use the protected constructor below and inherit all the
   * menu, toolbar and event handling defined here.
   */
  public RichSchedulingGanttRenderer() {
    super(UISchedulingGantt.TYPE);
  }

  protected RichSchedulingGanttRenderer(FacesBean.Type type) {
    super(type);
  }
  
  @Override
  protected void findTypeConstants(FacesBean.Type type,
      ClientMetadata            metadata) 
  {
    // Runs the base lookup first, then builds the two extra keys by name rather than taking them
    // from the bean type. They are instance fields, so they stay null until this method has run.
    // decodeInternal stores the selected-task info under "selectedTask", and getADADialog stores
    // the dialog's resource id under "currentResource".
    super.findTypeConstants(type, metadata);
    _selectedTaskKey     = PropertyKey.createPropertyKey("selectedTask");
    _currentResourceKey  = PropertyKey.createPropertyKey("currentResource");
  }

  /**
   * Name of the client-side constructor written for this gantt, used in place of the base
   * renderer's constructor name.
   */
  @Override
  protected String getClientConstructor() {
    return "AdfDhtmlSchedulingGantt";
  }
  
  @Override
  protected String getChartTreeTableStyleClass() {
    // Skin selector for the chart tree table of the scheduling gantt.
    return "af|dvt-gantt-scheduling-treetable";
  }
  
  /**
   * Each call returns a new SchedulingTaskbars for the chart column, so no taskbar state is shared
   * between gantts through this method.
   */
  protected Taskbars getTaskbarColumnComponent() {
    return new SchedulingTaskbars();
  }
  
  /**
   * Builds the spacer-only taskbars with id "db" that sizes the rows. It carries the adjusted
   * start and end of the visible window, read from the gantt's bean, so its layout uses the same
   * time range as the chart. updateRowSizerComponent finds it again by the "db" id inside the
   * "dtt" tree table.
   */
  protected Taskbars getRowSizerComponent(UIGantt gantt) {
    
    SchedulingTaskbars _taskbars = new SchedulingTaskbars();
    _taskbars.setId("db");
    _taskbars.setAdjustedStartTime(getAdjustedStartTime(gantt.getFacesBean()));
    _taskbars.setAdjustedEndTime(getAdjustedEndTime(gantt.getFacesBean()));
    _taskbars.setSpacerOnly(true);
    return _taskbars;
  }

  /**
   * Refreshes the time window of the "db" row sizer after the gantt's adjusted start or end may
   * have changed. The sizer is looked up under the data tree table "dtt". When it was never added
   * there, the lookup returns null and nothing is updated, but the tree table itself must exist or
   * the second lookup fails.
   */
  protected void updateRowSizerComponent(UIGantt gantt) {
    
    RichTreeTable _treeTable = (RichTreeTable) gantt.findComponent("dtt");
    SchedulingTaskbars _taskbar = (SchedulingTaskbars) _treeTable.findComponent("db");

    if (_taskbar != null) {
      _taskbar.setAdjustedStartTime(getAdjustedStartTime(gantt.getFacesBean()));
      _taskbar.setAdjustedEndTime(getAdjustedEndTime(gantt.getFacesBean()));
    }
  }
  
  protected String getTaskbarStyleClass() {
    return "af|dvt-gantt::scheduling-taskbar-data-cell";
  }
  
  /**
   * Handles the table popup layout names this renderer adds on top of the base ones. Single-item
   * names append into the caller's groupChildren through addItemTablePopupMenuLayout. "clipboard"
   * appends a complete group straight to the menu. The method returns true for every name it
   * recognises, even when feature flags suppress the item, so the caller does not pass the name
   * on. It returns false only for names it does not know.
   */
  protected boolean addOtherTablePopupMenuLayoutItem(String layoutName, UIGantt gantt, RichMenu menu, List<UIComponent> groupChildren) 
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    // A null featuresOff becomes an empty list, so every feature counts as on. The same conversion
    // opens most builders in this class, which lets their contains checks run without null tests.
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
    // Task selection gates the whole clipboard group below, while row selection gates each single
    // item passed to addItemTablePopupMenuLayout.
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);
    UIXGroup _group = new UIXGroup();
    List<UIComponent> _groupChildren = _group.getChildren();

    if ("updateTask".equals(layoutName)) {
      
      // Single items go into the caller's groupChildren, not into this method's local group, so
      // they join whatever group the caller is filling at that point of the layout.
      addItemTablePopupMenuLayout("updateTask", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;

    } else if ("delete".equals(layoutName)) {
      
      addItemTablePopupMenuLayout("delete", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;
      
    } else if ("clipboard".equals(layoutName)) {
      
      // The clipboard group needs a data change listener and enabled task selection, in addition
      // to neither "clipboard" nor "clipboardRightMenu" being in featuresOff. Example: featuresOff
      // = ["clipboardRightMenu"] adds nothing but still returns true.
      if (!(_featuresOff.contains("clipboard") ||
            _featuresOff.contains("clipboardRightMenu")) &&
          gantt.getDataChangeListener() != null &&
          !_taskSelectionDisabled)
      {
        //flush pending items into the menu before adding the clipboard group
        if (_groupChildren.size() > 0) {
          menu.getChildren().add(_group);
          _group = new UIXGroup();
          _groupChildren = _group.getChildren();
        }
        addTablePopupMenuGroup("clipboard", _featuresOff, menu, arc, gantt);
      }
      return true;
      
    } else if ("cut".equals(layoutName)) {
      
      addItemTablePopupMenuLayout("cut", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;
      
    } else if ("copy".equals(layoutName)) {
      
      addItemTablePopupMenuLayout("copy", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;
      
    } else if ("paste".equals(layoutName)) {
      
      addItemTablePopupMenuLayout("paste", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;
      
    } else { //not handled here
      // Returning false hands the layout name back to the caller.
      return false;
    }
  }

  /**
   * Appends one complete table popup group to the end of the menu, chosen by layout name. Only the
   * per-item flags are checked in the "edit" branch, and "indentGroup" and "clipboard" add their
   * items with no feature check here. Names other than the three listed add nothing.
   */
  @Override
  protected void addTablePopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu, RenderingContext arc, UIGantt gantt) {

    if ("edit".equals(layoutName)) {
        
        UIXGroup _group3 = new UIXGroup();
        // The constant id lets populateTablePopupMenu find and remove this group before the popup
        // is rebuilt on a later render.
        _group3.setId(_TABLE_POPUP_GROUP3_ID);
        List<UIComponent> _group3Children = _group3.getChildren();
  
        // Each item has its own pair of flags. Turning off "updateTaskRightMenu" or "updateTaskMT"
        // drops only the update item, and "deleteRightMenu" or "deleteMenus" drops only delete.
        if (!(featuresOff.contains("updateTaskRightMenu") || featuresOff.contains("updateTaskMT"))) {
          _addMenuItemIntoParentMenu(_group3Children,
                                     arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                     null,
                                     "_tpUpdate",
                                     null,
                                     false,
                                     false); 
        }
        
        if (!(featuresOff.contains("deleteRightMenu") || featuresOff.contains("deleteMenus"))) {
          _addMenuItemIntoParentMenu(_group3Children, 
                                     arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                     null, 
                                     "_tpDelete", 
                                     null, 
                                     false, 
                                     false);
        }
        
        //add group
        menu.getChildren().add(_group3);
      
      
    } else if ("indentGroup".equals(layoutName)) {
      
      // Indent and outdent are added as a pair into group 2 under the constant id shared with
      // populateTablePopupMenu.
      UIXGroup _group2 = new UIXGroup();
      _group2.setId(_TABLE_POPUP_GROUP2_ID);
      List<UIComponent> _group2Children = _group2.getChildren();
      _addMenuItemIntoParentMenu(_group2Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                                 null,
                                 "_tpIndent",
                                 null,
                                 false,
                                 false);
      _addMenuItemIntoParentMenu(_group2Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                                 null,
                                 "_tpOutdent",
                                 null,
                                 false,
                                 false);
        
      //add group
      
        menu.getChildren().add(_group2);
      
    } else if ("clipboard".equals(layoutName)) {
        
      UIXGroup _group1 = new UIXGroup();
      // The literal id equals _TABLE_POPUP_GROUP1_ID, so populateTablePopupMenu can find and
      // remove this group on the next render.
      _group1.setId("tablePopupGroup1");
      List<UIComponent> _group1Children = _group1.getChildren();
      
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                 null, 
                                 "_tpCut", 
                                 null, 
                                 false, 
                                 false);
      
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                 null, 
                                 "_tpCopy", 
                                 null, 
                                 false, 
                                 false);
      
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                 null, 
                                 "_tpPaste", 
                                 null, 
                                 false, 
                                 false);
      
      //add group
      menu.getChildren().add(_group1);
      
    }
  }
  
  /**
   * Appends a single table popup item into groupChildren when its flags allow. Update and delete
   * are dropped by "edit", by disabled row selection or by either of their own two flags. Cut,
   * copy and paste are dropped by "clipboard", "clipboardRightMenu" or disabled row selection.
   * Example: featuresOff = ["clipboardRightMenu"] removes all three clipboard items but leaves
   * update and delete. Names with no branch here go to the base class with the same arguments.
   */
  protected void addItemTablePopupMenuLayout(String                 layoutName,
                                             List<String>           featuresOff,
                                             boolean                rowSelectionDisabled,
                                             List<UIComponent>      groupChildren,
                                             RenderingContext       arc,
                                             UIGantt gantt) 
  {
    if ("updateTask".equals(layoutName)) {
      
      if (!(featuresOff.contains("edit") ||
            rowSelectionDisabled ||
            featuresOff.contains("updateTaskRightMenu") || 
            featuresOff.contains("updateTaskMT"))) 
      {
        _addMenuItemIntoParentMenu(groupChildren,
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                   null,
                                   "_tpUpdate",
                                   null,
                                   false,
                                   false); 
      }

    } else if ("delete".equals(layoutName)) {
      
      if (!(featuresOff.contains("edit") ||
            rowSelectionDisabled ||
            featuresOff.contains("deleteRightMenu") || 
            featuresOff.contains("deleteMenus"))) 
      {
          _addMenuItemIntoParentMenu(groupChildren, 
                                     arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                     null, 
                                     "_tpDelete", 
                                     null, 
                                     false, 
                                     false);
      }
      
    } else if ("cut".equals(layoutName)) {
      
      if ( !(featuresOff.contains("clipboard") ||
             featuresOff.contains("clipboardRightMenu") || 
             rowSelectionDisabled)) 
      {          
        _addMenuItemIntoParentMenu(groupChildren, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                   null, 
                                   "_tpCut", 
                                   null, 
                                   false, 
                                   false);
      }
      
    } else if ("copy".equals(layoutName)) {
      
      if ( !(featuresOff.contains("clipboard") ||
             featuresOff.contains("clipboardRightMenu") || 
             rowSelectionDisabled)) 
      {          
        _addMenuItemIntoParentMenu(groupChildren, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                   null, 
                                   "_tpCopy", 
                                   null, 
                                   false, 
                                   false);
      }
      
    } else if ("paste".equals(layoutName)) {
      
      if ( !(featuresOff.contains("clipboard") ||
             featuresOff.contains("clipboardRightMenu") || 
             rowSelectionDisabled)) 
      {           
        _addMenuItemIntoParentMenu(groupChildren, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                   null, 
                                   "_tpPaste", 
                                   null, 
                                   false, 
                                   false);
      }
      
    } else {
      super.addItemTablePopupMenuLayout(layoutName, featuresOff, rowSelectionDisabled, groupChildren, arc, gantt);
    }
  }
  
  
  /**
   * Rebuilds the default table popup for this render. The three known groups from an earlier pass
   * are removed first, so repeated encodes do not stack copies. Then either the table popup layout
   * attribute drives the contents, or the default groups are inserted at indexes 0, 1 and 2 in the
   * order edit, indent, clipboard. Inserting by index places them ahead of any other children the
   * menu already holds.
   */
  protected void populateTablePopupMenu(UIGantt gantt, RichMenu menu) {

    // findComponent matches by id, so these removals find only groups created with the constant
    // ids that the builders below use.
    UIComponent _item1 = menu.findComponent(_TABLE_POPUP_GROUP1_ID);
    if (_item1 != null)
      menu.getChildren().remove(_item1);
    UIComponent _item2 = menu.findComponent(_TABLE_POPUP_GROUP2_ID);
    if (_item2 != null)
      menu.getChildren().remove(_item2);
    UIComponent _item3 = menu.findComponent(_TABLE_POPUP_GROUP3_ID);
    if (_item3 != null)
      menu.getChildren().remove(_item3);

    // A layout, when set, decides the contents completely, and none of the default groups below
    // are created.
    if (gantt.getTablePopupMenuLayout() != null) {
      
      populateTablePopupMenuLayout(gantt, menu);
      
    } else {
      // _index counts the groups inserted so far. A skipped group takes no slot, so with "edit"
      // off the indent group lands at index 0 and clipboard at index 1.
      int _index = 0;
      RenderingContext _arc= RenderingContext.getCurrentInstance();
      List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
      boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);
  
      // The whole edit group needs "edit" on and row selection enabled, and each item inside it is
      // then checked against its own two flags.
      if ( !(_featuresOff.contains("edit") ||
             _rowSelectionDisabled)) 
      {
        UIXGroup _group3 = new UIXGroup();
        _group3.setId(_TABLE_POPUP_GROUP3_ID);
        List<UIComponent> _group3Children = _group3.getChildren();
  
        if (!(_featuresOff.contains("updateTaskRightMenu") || _featuresOff.contains("updateTaskMT"))) {
          _addMenuItemIntoParentMenu(_group3Children,
                                     _arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                     null,
                                     "_tpUpdate",
                                     null,
                                     false,
                                     false); 
        }
        
        if (!(_featuresOff.contains("deleteRightMenu") || _featuresOff.contains("deleteMenus"))) {
          _addMenuItemIntoParentMenu(_group3Children, 
                                     _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                     null, 
                                     "_tpDelete", 
                                     null, 
                                     false, 
                                     false);
        }
        
        //add group
        menu.getChildren().add(_index, _group3);
        _index++;
      }
      
      // Any one of "indenting", "indentingRightMenu" or "indentingMenus", or disabled row
      // selection, drops both indent items together.
      if ( !(_featuresOff.contains("indenting") ||
             _featuresOff.contains("indentingRightMenu") ||
             _featuresOff.contains("indentingMenus") ||
             _rowSelectionDisabled)) 
      {
        UIXGroup _group2 = new UIXGroup();
        _group2.setId(_TABLE_POPUP_GROUP2_ID);
        List<UIComponent> _group2Children = _group2.getChildren();
        _addMenuItemIntoParentMenu(_group2Children,
                                   _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                                   null,
                                   "_tpIndent",
                                   null,
                                   false,
                                   false);
        _addMenuItemIntoParentMenu(_group2Children,
                                   _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                                   null,
                                   "_tpOutdent",
                                   null,
                                   false,
                                   false);
          
        //add group
        menu.getChildren().add(_index, _group2);
        _index++;
      }
  
      
      // Cut, copy and paste share one condition, so they appear or disappear as a block.
      if ( !(_featuresOff.contains("clipboard") ||
             _featuresOff.contains("clipboardRightMenu") || 
             _rowSelectionDisabled)) 
      {
        UIXGroup _group1 = new UIXGroup();
        _group1.setId(_TABLE_POPUP_GROUP1_ID);
        List<UIComponent> _group1Children = _group1.getChildren();
        
        _addMenuItemIntoParentMenu(_group1Children, 
                                   _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                   null, 
                                   "_tpCut", 
                                   null, 
                                   false, 
                                   false);
        
        _addMenuItemIntoParentMenu(_group1Children, 
                                   _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                   null, 
                                   "_tpCopy", 
                                   null, 
                                   false, 
                                   false);
        
        _addMenuItemIntoParentMenu(_group1Children, 
                                   _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                   null, 
                                   "_tpPaste", 
                                   null, 
                                   false, 
                                   false);
        
        //add group
        menu.getChildren().add(_index, _group1);
      }
    }
  }
  
  /**
   * Appends the same three default table popup groups as populateTablePopupMenu, with the same
   * flags and ids. They are added at the end of the menu, and groups with the same ids are not
   * removed first.
   */
  protected void addAllTablePopupMenuItems(UIGantt gantt, RichMenu menu) {
    RenderingContext _arc= RenderingContext.getCurrentInstance();
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);

    if ( !(_featuresOff.contains("edit") ||
           _rowSelectionDisabled)) 
    {
      UIXGroup _group3 = new UIXGroup();
      _group3.setId(_TABLE_POPUP_GROUP3_ID);
      List<UIComponent> _group3Children = _group3.getChildren();

      if (!(_featuresOff.contains("updateTaskRightMenu") || _featuresOff.contains("updateTaskMT"))) {
        _addMenuItemIntoParentMenu(_group3Children,
                                   _arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                   null,
                                   "_tpUpdate",
                                   null,
                                   false,
                                   false); 
      }
      
      if (!(_featuresOff.contains("deleteRightMenu") || _featuresOff.contains("deleteMenus"))) {
        _addMenuItemIntoParentMenu(_group3Children, 
                                   _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                   null, 
                                   "_tpDelete", 
                                   null, 
                                   false, 
                                   false);
      }
      
      //add group
      menu.getChildren().add(_group3);
    }

    if ( !(_featuresOff.contains("indenting") ||
           _featuresOff.contains("indentingRightMenu") ||
           _featuresOff.contains("indentingMenus") ||
           _rowSelectionDisabled)) 
    {
      UIXGroup _group2 = new UIXGroup();
      _group2.setId(_TABLE_POPUP_GROUP2_ID);
      List<UIComponent> _group2Children = _group2.getChildren();
      _addMenuItemIntoParentMenu(_group2Children,
                                 _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                                 null,
                                 "_tpIndent",
                                 null,
                                 false,
                                 false);
      _addMenuItemIntoParentMenu(_group2Children,
                                 _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                                 null,
                                 "_tpOutdent",
                                 null,
                                 false,
                                 false);
        
      //add group
      menu.getChildren().add(_group2);
    }

    
    if ( !(_featuresOff.contains("clipboard") ||
           _featuresOff.contains("clipboardRightMenu") || 
           _rowSelectionDisabled)) 
    {
      UIXGroup _group1 = new UIXGroup();
      _group1.setId(_TABLE_POPUP_GROUP1_ID);
      List<UIComponent> _group1Children = _group1.getChildren();
      
      _addMenuItemIntoParentMenu(_group1Children, 
                                 _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                 null, 
                                 "_tpCut", 
                                 null, 
                                 false, 
                                 false);
      
      _addMenuItemIntoParentMenu(_group1Children, 
                                 _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                 null, 
                                 "_tpCopy", 
                                 null, 
                                 false, 
                                 false);
      
      _addMenuItemIntoParentMenu(_group1Children, 
                                 _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                 null, 
                                 "_tpPaste", 
                                 null, 
                                 false, 
                                 false);
      
      //add group
      menu.getChildren().add(_group1);
    }
  }


  
  /**
   * Request-map key that handleActionCommand and handleSelectedTaskChanged set to "y", using the
   * same string as a literal, to mark the request as a task selection.
   */
  static final String _IS_TASK_SELECTION_EVENT = "isTaskSelectionEvent";
  
  private static final String _GHOST_DIV = "ghost";
  
  /**
   * Ids of the table popup groups: 1 holds cut, copy and paste, 2 holds indent and outdent, 3
   * holds update and delete. populateTablePopupMenu finds the old groups by these ids before
   * rebuilding.
   */
  private static final String _TABLE_POPUP_GROUP1_ID = "tablePopupGroup1";
  private static final String _TABLE_POPUP_GROUP2_ID = "tablePopupGroup2";
  private static final String _TABLE_POPUP_GROUP3_ID = "tablePopupGroup3";
  /**
   * Chart popup group ids. The chart popup builders write the same strings as literals: 1 for
   * clipboard, 2 for snap to, 3 for update and delete, 4 for link and unlink, 5 for properties.
   */
  private static final String _CHART_POPUP_GROUP1_ID = "chartPopupGroup1";
  private static final String _CHART_POPUP_GROUP2_ID = "chartPopupGroup2";
  private static final String _CHART_POPUP_GROUP3_ID = "chartPopupGroup3";
  private static final String _CHART_POPUP_GROUP4_ID = "chartPopupGroup4";
  private static final String _CHART_POPUP_GROUP5_ID = "chartPopupGroup5";
  private static final String _ROW_POPUP_ID = "rPopup";
  private static final String _DEPENDENCY_LINES_MENUITEM_ID = "_dpLn";
  private static final String _ROW_CREATE_POPUP_ID = "_rcp";
  private static final String _ROW_PASTE_POPUP_ID = "_rpp";
 

  /**
   * Property keys built by name in findTypeConstants rather than declared on the bean type; both
   * stay null until that method runs.
   */
  private PropertyKey _selectedTaskKey;
  private PropertyKey _currentResourceKey;


  /**
   * Ids of the start date, end date and resource inputs that getGeneralPanel places in the ADA
   * dialog.
   */
  static final String _ADA_START_INPUTDATE_ID = "_adaStartDate";
  static final String _ADA_END_INPUTDATE_ID = "_adaEndDate";
  static final String _ADA_RESOURCE_COMBO_ID = "_adaResource";
  private static final String _ADA_DEPENDENCIES_ID = "_adaDepP";
  private static final String _ACTION_CREATE_RESOURCE = "createResource";
  private static final String _ACTION_UPDATE_RESOURCE = "updateResource";
  private static final String _ACTION_DESELECT = "deselect";
  private static final String _ACTION_SET_CURRENT = "setCurrent";
  private static final String _ACTION_DEPENDENCY = "dependency";
  private static final String _ACTION_SNAPTO = "snapTo";
  
  private static final String _ACTION_CM_CREATE = "cmCreate";
  private static final String _ACTION_CM_PASTE = "cmPaste";

  /**
   * Same value as the "_updateRes" id the menu builders give the update resource item.
   */
  static final String _UPDATE_RESOURCE_MENUITEM_ID = "_updateRes";
  private static final String _CREATE_RESOURCE_MENUITEM_ID = "_createRes";
  
  private static final String _SNAPTO_MENUITEM_ID = "_snapTo";
  
  private static final String _TASK_MENU_ID = "_taskMenu";
  private static final String _RESOURCE_MENU_ID = "_resMenu";
  private static final String _CREATE_RESOURCE_BUTTON_ID = "_bCreateRes";
  
  private static final String _SNAPTO_CHART_POPUP_ID = "_cpSnapTo";

  

    /**
     * Rebuilds the default chart popup. When a chart popup layout is set, that layout builds the
     * menu, and the removal and default groups below are not run. Otherwise the five known groups
     * from an earlier render are removed by id. The allowed groups are then inserted from index 0
     * in the order update/delete, link/unlink, snap to, clipboard, properties. Inserting by index
     * keeps them ahead of any other children of the menu.
     */
    @Override
    protected void populateChartPopupMenu(UIGantt gantt, RichMenu menu) {
        // use the chart popup menu layout when one is set
        if (gantt.getChartPopupMenuLayout() != null) {
            populateChartPopupMenuLayout(gantt, menu);
            return;
        }
        // remove groups left from an earlier rendering
        UIComponent _item = menu.findComponent("chartPopupGroup1");
        // Each group is removed by its id, so a re-render does not show it twice.
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup2");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup3");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup4");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup5");
        if (_item != null) menu.getChildren().remove(_item);
        // add menu item
        int _index = 0;
        RenderingContext _arc = RenderingContext.getCurrentInstance();
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        // Only "edit" gates this group; row selection plays no part in the chart popup, unlike the
        // table popup.
        if (!_featuresOff.contains("edit")) {
            UIXGroup _group3 = new UIXGroup();
            _group3.setId("chartPopupGroup3");
            List<UIComponent> _children = _group3.getChildren();
            if (!_featuresOff.contains("updateTaskRightMenu")
                && !_featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_cpUpdate", null, false, false);
            }
            if (!_featuresOff.contains("deleteRightMenu")
                && !_featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
            // Inserted at _index rather than appended, and _index advances only when a group is
            // actually inserted.
            menu.getChildren().add(_index, _group3);
            _index++;
        }
        // Link and unlink copy the disabled state of the menu bar's "_link" item, so both entries
        // are disabled whenever that item is disabled. They are also disabled when the item does
        // not exist.
        if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingRightMenu") && !_featuresOff.contains("linkingMenus")) {
            UIXGroup _group4 = new UIXGroup();
            _group4.setId("chartPopupGroup4");
            boolean _disableLink = true;
            RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
            if (_linkItem != null) {
                _disableLink = _linkItem.isDisabled();
            }
            List<UIComponent> _group4Children = _group4.getChildren();
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                       null, "_cpLink", null, _disableLink, _disableLink);
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                       null, "_cpUnlink", null, _disableLink, _disableLink);
            menu.getChildren().add(_index, _group4);
            _index++;
        }
        // Snap to is offered while editing is on and "snaptoRightMenu" is not set; it does not
        // check for a data change listener.
        if (!_featuresOff.contains("edit") && !_featuresOff.contains("snaptoRightMenu")) {
            UIXGroup _group2 = new UIXGroup();
            _group2.setId("chartPopupGroup2");
            _addMenuItemIntoParentMenu(_group2.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.SNAPTO"),
                                       null, "_cpSnapTo", null, false, false);
            menu.getChildren().add(_index, _group2);
            _index++;
        }
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardRightMenu")) {
            UIXGroup _group1 = new UIXGroup();
            _group1.setId("chartPopupGroup1");
            List<UIComponent> _group1Children = _group1.getChildren();
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                       null, "_cpCut", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                       null, "_cpCopy", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                       null, "_cpPaste", null, false, false);
            menu.getChildren().add(_index, _group1);
            _index++;
        }
        // Properties is the last group, so _index is not advanced after inserting it.
        if (!_featuresOff.contains("properties") && !_featuresOff.contains("propertiesRightMenu")) {
            UIXGroup _group5 = new UIXGroup();
            _group5.setId("chartPopupGroup5");
            _addMenuItemIntoParentMenu(_group5.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                       null, "_cpProp", null, false, false);
            menu.getChildren().add(_index, _group5);
        }
    }
    
    /**
     * Processes one name from the chart popup layout. Item names append to the current group. The
     * group names "linkGroup" and "clipboard" first flush the current group into the menu if it
     * has items, then add their own complete group, and switch to a fresh empty group. Any other
     * name is looked up as a facet of the gantt and, if present, appended to the current group.
     * The returned group is the one the caller must keep filling.
     */
    @Override
    protected UIXGroup addOtherChartPopupMenuLayoutItem(String layoutName, UIGantt gantt, RichMenu menu, 
            UIXGroup group) {
        RenderingContext arc = RenderingContext.getCurrentInstance();
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        if ("updateTask".equals(layoutName)) {
            addItemChartPopupMenuLayout("updateTask", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("delete".equals(layoutName)) {
            addItemChartPopupMenuLayout("delete", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("linkGroup".equals(layoutName)) {
            // Flushing first keeps the layout order: items named before "linkGroup" end up above
            // the link group in the menu. An empty current group is kept, so no empty group is
            // added.
            if (group.getChildren().size() > 0) {
                menu.getChildren().add(group);
                group = new UIXGroup();
            }
            addChartPopupMenuGroup("linkGroup", _featuresOff, menu, arc, gantt);            
        }
        else if ("link".equals(layoutName)) {
            addItemChartPopupMenuLayout("link", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("unlink".equals(layoutName)) {
            addItemChartPopupMenuLayout("unlink", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("clipboard".equals(layoutName)) {
            if (group.getChildren().size() > 0) {
                menu.getChildren().add(group);
                group = new UIXGroup();
            }
            addChartPopupMenuGroup("clipboard", _featuresOff, menu, arc, gantt);            
        }
        else if ("cut".equals(layoutName)) {
            addItemChartPopupMenuLayout("cut", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("copy".equals(layoutName)) {
            addItemChartPopupMenuLayout("copy", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("paste".equals(layoutName)) {
            addItemChartPopupMenuLayout("paste", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("snapTo".equals(layoutName)) {
            addItemChartPopupMenuLayout("snapTo", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("properties".equals(layoutName)) {
            addItemChartPopupMenuLayout("properties", _featuresOff, group.getChildren(), arc, gantt);
        }
        else {
            // add the item with name found from the facet
            UIComponent chartPopupMenuChild =  gantt.getFacet(layoutName);
            if (chartPopupMenuChild != null) {
                group.getChildren().add(chartPopupMenuChild);
            }
        }
        return group;
    }

    /**
     * Appends all default chart popup groups to the end of the menu, in the same order and with
     * the same flags as populateChartPopupMenu, but with no removal of earlier groups and no
     * index-based insertion.
     */
    @Override
    protected void addAllChartPopupMenuItems(UIGantt gantt, RichMenu menu) {
        RenderingContext _arc = RenderingContext.getCurrentInstance();
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        if (!_featuresOff.contains("edit")) {
            UIXGroup _group3 = new UIXGroup();
            _group3.setId("chartPopupGroup3");
            List<UIComponent> _children = _group3.getChildren();
            if (!_featuresOff.contains("updateTaskRightMenu")
                && !_featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_cpUpdate", null, false, false);
            }
            if (!_featuresOff.contains("deleteRightMenu")
                && !_featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
            menu.getChildren().add(_group3);
        }
        // Link and unlink take their disabled state from the menu bar "_link" item, and are
        // disabled when it is absent.
        if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingRightMenu") && !_featuresOff.contains("linkingMenus")) {
            UIXGroup _group4 = new UIXGroup();
            _group4.setId("chartPopupGroup4");
            boolean _disableLink = true;
            RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
            if (_linkItem != null) {
                _disableLink = _linkItem.isDisabled();
            }
            List<UIComponent> _group4Children = _group4.getChildren();
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                       null, "_cpLink", null, _disableLink, _disableLink);
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                       null, "_cpUnlink", null, _disableLink, _disableLink);
            menu.getChildren().add(_group4);
        }
        if (!_featuresOff.contains("edit") && !_featuresOff.contains("snaptoRightMenu")) {
            UIXGroup _group2 = new UIXGroup();
            _group2.setId("chartPopupGroup2");
            _addMenuItemIntoParentMenu(_group2.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.SNAPTO"),
                                       null, "_cpSnapTo", null, false, false);
            menu.getChildren().add(_group2);
        }
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardRightMenu")) {
            UIXGroup _group1 = new UIXGroup();
            _group1.setId("chartPopupGroup1");
            List<UIComponent> _group1Children = _group1.getChildren();
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                       null, "_cpCut", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                       null, "_cpCopy", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                       null, "_cpPaste", null, false, false);
            menu.getChildren().add(_group1);
        }
        if (!_featuresOff.contains("properties") && !_featuresOff.contains("propertiesRightMenu")) {
            UIXGroup _group5 = new UIXGroup();
            _group5.setId("chartPopupGroup5");
            _addMenuItemIntoParentMenu(_group5.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                       null, "_cpProp", null, false, false);
            menu.getChildren().add(_group5);
        }
    }

    /**
     * Appends one whole chart popup group chosen by name. "linkGroup" and "properties" check their
     * group-level flags here; "edit" and "clipboard" check only per-item flags or none. Names
     * other than these four add nothing.
     */
    @Override
    protected void addChartPopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu, RenderingContext arc, UIGantt gantt) {
        if ("edit".equals(layoutName)) {
            UIXGroup _group3 = new UIXGroup();
            _group3.setId("chartPopupGroup3");
            List<UIComponent> _group3Children = _group3.getChildren();
            if (!featuresOff.contains("updateTaskRightMenu")
                && !featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(_group3Children,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_cpUpdate", null, false, false);
            }
            if (!featuresOff.contains("deleteRightMenu")
                && !featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(_group3Children,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
            menu.getChildren().add(_group3);
        }
        else if ("linkGroup".equals(layoutName)) {
            if (!featuresOff.contains("linking") && !featuresOff.contains("linkingRightMenu") && !featuresOff.contains("linkingMenus")) {
                UIXGroup _group4 = new UIXGroup();
                _group4.setId("chartPopupGroup4");
                boolean _disableLink = true;
                // The link entries mirror the enabled state of the "_link" menu bar item, which is
                // disabled by default when that item cannot be found.
                RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
                if (_linkItem != null) {
                    _disableLink = _linkItem.isDisabled();
                }
                List<UIComponent> _group4Children = _group4.getChildren();
                _addMenuItemIntoParentMenu(_group4Children,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                           null, "_cpLink", null, _disableLink, _disableLink);
                _addMenuItemIntoParentMenu(_group4Children,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                           null, "_cpUnlink", null, _disableLink, _disableLink);
                menu.getChildren().add(_group4);
            }
        }
        else if ("clipboard".equals(layoutName)) {
            UIXGroup _group1 = new UIXGroup();
            _group1.setId("chartPopupGroup1");
            List<UIComponent> _group1Children = _group1.getChildren();
            _addMenuItemIntoParentMenu(_group1Children,
                                       arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                       null, "_cpCut", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                       null, "_cpCopy", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                       null, "_cpPaste", null, false, false);
            menu.getChildren().add(_group1);
        }
        else if ("properties".equals(layoutName)) {
            if (!featuresOff.contains("properties") && !featuresOff.contains("propertiesRightMenu")) {
                UIXGroup _group5 = new UIXGroup();
                _group5.setId("chartPopupGroup5");
                _addMenuItemIntoParentMenu(_group5.getChildren(),
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                           null, "_cpProp", null, false, false);
                menu.getChildren().add(_group5);
            }
        }
    }
    
    /**
     * Appends one chart popup item, chosen by name, into groupChildren. Apart from snap to, each
     * item also needs a data change listener on the gantt. Link and unlink copy the disabled state
     * of the menu bar "_link" item and default to disabled when it is absent. Names without a
     * branch in the chain go to the base class.
     */
    @Override
    protected void addItemChartPopupMenuLayout(String layoutName, List<String> featuresOff, List<UIComponent> groupChildren, RenderingContext arc, UIGantt gantt) {
        if ("snapTo".equals(layoutName)
            && !featuresOff.contains("edit") 
            && !featuresOff.contains("snaptoRightMenu")) {
            _addMenuItemIntoParentMenu(groupChildren,
                                       arc.getTranslatedString("af_dvt_gantt.POPUP.SNAPTO"),
                                       null, "_cpSnapTo", null, false, false);
        }
        if ("updateTask".equals(layoutName)) {
            // Update needs editing on, a listener, and neither "updateTaskRightMenu" nor
            // "updateTaskMT" set.
            if (!featuresOff.contains("edit") 
                && gantt.getDataChangeListener() != null
                && !featuresOff.contains("updateTaskRightMenu")
                && !featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_tpUpdate", null, false, false);
            }
        }
        else if ("delete".equals(layoutName)) {
            if (!featuresOff.contains("edit") 
                && gantt.getDataChangeListener() != null
                && !featuresOff.contains("deleteMenus")
                && gantt.getDataChangeListener() != null
                && !featuresOff.contains("deleteRightMenu")
                && !featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
        }
        else if ("link".equals(layoutName)) {
            // Link and unlink share the three linking flags plus the listener check.
            if (!featuresOff.contains("linking") && !featuresOff.contains("linkingRightMenu") 
                && !featuresOff.contains("linkingMenus")
                && gantt.getDataChangeListener() != null) {
                boolean _disableLink = true;
                RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
                if (_linkItem != null) {
                    _disableLink = _linkItem.isDisabled();
                }
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                           null, "_cpLink", null, _disableLink, _disableLink);
            }
        }
        else if ("unlink".equals(layoutName)) {
           if (!featuresOff.contains("linking") && !featuresOff.contains("linkingRightMenu") 
               && !featuresOff.contains("linkingMenus")
               && gantt.getDataChangeListener() != null) {
                boolean _disableLink = true;
                RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
                if (_linkItem != null) {
                    _disableLink = _linkItem.isDisabled();
                }
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                           null, "_cpUnlink", null, _disableLink, _disableLink);
            }
        }
        else if ("cut".equals(layoutName)) {
           // Cut, copy and paste each check "clipboard", "clipboardRightMenu" and the listener
           // separately, so a layout can list any subset of them.
           if (!featuresOff.contains("clipboard") 
               && !featuresOff.contains("clipboardRightMenu")
               && gantt.getDataChangeListener() != null) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                           null, "_cpCut", null, false, false);
            }
        }
        else if ("copy".equals(layoutName)) {
           if (!featuresOff.contains("clipboard") 
               && !featuresOff.contains("clipboardRightMenu")
               && gantt.getDataChangeListener() != null) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                           null, "_cpCopy", null, false, false);
            }
        }
        else if ("paste".equals(layoutName)) {
           if (!featuresOff.contains("clipboard")
               && !featuresOff.contains("clipboardRightMenu")
               && gantt.getDataChangeListener() != null) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                           null, "_cpPaste", null, false, false);
            }
        }
        else {
            super.addItemChartPopupMenuLayout(layoutName, featuresOff, groupChildren, arc, gantt);
        }
    }
    
    /**
     * Writes the hidden ghost element first, then the row context popup, then the base
     * subcomponents. A "customChartRowContextMenu" facet replaces the built-in popup entirely.
     * Otherwise the "rPopup" popup with create and paste entries is built on the first render. It
     * is added to the gantt only if at least one entry passed the feature flags, and it is found
     * again by id on later renders.
     */
    @Override
    protected void renderSubcomponents(FacesContext context, RenderingContext arc, UIComponent component, String clientId) throws IOException {
        renderGhost(context, clientId);
        UIGantt _gantt = (UIGantt)component;
        UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
        if (_replaceChartRowContextMenu != null) {
            encodeChildInContext(context, arc, component, _replaceChartRowContextMenu);
        }
        else {
            // The popup is looked up by id first, so it is built at most once while it stays
            // attached to the gantt.
            RichPopup _popup = (RichPopup)_gantt.findComponent("rPopup");
            if (_popup == null) {
                _popup = new RichPopup();
                // Immediate content delivery renders the menu together with the page rather than
                // fetching it when the popup opens.
                _popup.setContentDelivery("immediate");
                _popup.setId("rPopup");
                RichMenu _menu = new RichMenu();
                _popup.getChildren().add(_menu);
                List<UIComponent> _children = _menu.getChildren();
                List<String> _featuresOff = Arrays.asList((_gantt.getFeaturesOff() != null) ? _gantt.getFeaturesOff() : new String[0]);
                // Create needs editing on, a data change listener and "createTaskMenu" not set.
                // Paste checks only "clipboard", unlike the chart popup, which also checks
                // "clipboardRightMenu".
                if (!_featuresOff.contains("edit") && _gantt.getDataChangeListener() != null 
                    && !_featuresOff.contains("createTaskMenu")) {
                    _addMenuItemIntoParentMenu(_children,
                                               arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"),
                                               null, "_rcp", null, false, false);
                }
                if (!_featuresOff.contains("clipboard")) {
                    _addMenuItemIntoParentMenu(_children,
                                               arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                               null, "_rpp", null, false, false);
                }
                // no need to add an empty right-click context menu
                if (_children.size() > 0) {
                   // Added to the gantt's children so that the next render finds it with
                   // findComponent and skips rebuilding.
                   _gantt.getChildren().add(_popup);
                   encodeChildInContext(context, arc, _gantt, _popup);
                }
            }
            else {
                encodeChildInContext(context, arc, _gantt, _popup);
            }
       }
       super.renderSubcomponents(context, arc, component, clientId);
    }
    
    @Override
    protected void setChartContextMenuId(FacesContext context, RichTreeTable chartTreeTable, RichPopup popup) {}

    @Override
    protected void setBasicChartTreeTableAttributes(RichTreeTable treeTable, 
                                                    UIGantt gantt, 
                                                    boolean isPaging){
        // Adds horizontal grid visibility from the scheduling gantt on top of the base attributes.
        // The cast requires the gantt to be a UISchedulingGantt.
        super.setBasicChartTreeTableAttributes(treeTable, gantt, isPaging);
        treeTable.setHorizontalGridVisible(((UISchedulingGantt)gantt).isHorizontalGridVisible());
    }

  /*
   * Writes the hidden ghost element together with its drop-shadow pieces.
   */
  private void renderGhost(
    FacesContext context, 
    String clientId
    ) throws IOException
  {

    // The rendering context supplies the reading direction that picks left or right anchoring for
    // every piece below.
    RenderingContext _ctx = RenderingContext.getCurrentInstance();
    ResponseWriter _writer = context.getResponseWriter();
    _writer.startElement(
      "div", 
      null);
    // The outer div's id is derived from the gantt client id with the "ghost" suffix. It is
    // absolutely positioned at z-index 5 and starts with display:none, so it stays invisible until
    // client code changes its style.
    _writer.writeAttribute(
      "id", 
      createSubId(clientId, 
        "ghost"), 
      null);
    _writer.writeAttribute(
      "style", 
      "z-index:5;position:absolute;display:none;", 
      null);

    // First child: the body, full width and anchored at the top of the start edge.
    _writer.startElement(
      "div", 
      null);

    String _style = "position:absolute;top:0px;left:0px;width:100%;";
    // Every piece repeats this pattern: the same style, with left swapped for right when the
    // rendering context is right-to-left, so the shadow falls on the far side in both reading
    // directions.
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:0px;right:0px;width:100%;";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // Vertical shadow strip, 5px wide, placed just past the end edge at left:100%. It starts 5px
    // down, below the corner piece that covers the top 5px.
    _style = "position:absolute;top:5px;left:100%;width:5px;background-repeat:repeat-y;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_mid.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:5px;right:100%;width:5px;background-repeat:repeat-y;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_mid.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // The bottom strip is the only piece tagged with a part attribute, with the value "bgbot".
    _writer.writeAttribute(
      "part", 
      "bgbot", 
      null);
    // Bottom strip: 5px high, starting 5px in from the start edge and just below the body at
    // top:100%, repeated across the width.
    _style = "position:absolute;top:100%;left:5px;width:100%;height:5px;background-repeat:repeat-x;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_bg_bot.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:100%;right:5px;width:100%;height:5px;background-repeat:repeat-x;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_bg_bot.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // Top corner past the end edge: a single 5px image, not repeated, at top 0 and left:100%.
    _style = "position:absolute;top:0px;left:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_top.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:0px;right:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_top.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // Corner below the start edge: a 5px square at top:100% and left 0, sitting in the 5px gap
    // before the bottom strip begins.
    _style = "position:absolute;top:100%;left:0px;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_bot.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:100%;right:0px;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_bot.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // Corner past both the end edge and the bottom: top:100% and left:100%, where the vertical and
    // bottom strips meet.
    _style = "position:absolute;top:100%;left:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_bot.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:100%;right:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_bot.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    // Closes the outer ghost div, which holds six child pieces written in the order above.
    _writer.endElement("div");
  }

  /**
   * Builds the default menu bar, or delegates entirely to getMenuBarLayout when the gantt has a
   * menu bar layout. The default order is Resource, Task, Edit, View, and each menu is dropped by
   * its own flag ending in "Menu". The user's customMenuBar, if any, is merged in last, after all
   * default menus are in place.
   */
  @Override
  protected RichMenuBar getMenuBar(
    FacesContext context, 
    RichTreeTable treeTable, 
    UIGantt gantt, 
    Legend legend, 
    UIComponent customMenuBar)
  {
    /* 
     * If they define their own menu bar layout, then use that instead of the default menu bar. 
     */
    if (gantt.getMenuBarLayout() != null)
    {
      return getMenuBarLayout(
        context, 
        treeTable, 
        gantt, 
        legend, 
        customMenuBar);
    }


    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff =
      Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[0]);
    // Row selection gates update resource and indenting; task selection plays no part in the
    // default menu bar.
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);
    
    String _clientId = gantt.getClientId(context);
    // GanttMenuBar receives the gantt's client id. The "mb" id is what updateMenuBarAndToolbar,
    // disableTaskSelectionButtonsAndMenuItems and the row disclosure listener look up to repaint
    // the bar.
    RichMenuBar _menuBar = new GanttMenuBar(_clientId);
    _menuBar.setId("mb");

    /* 
     * Build the default Resource menu. 
     */
    
    RichMenu _resourceMenu = new RichMenu();
    // The Resource menu is attached to the bar before its groups are filled; the groups still
    // appear because they are added to the same child list.
    _resourceMenu.setId("_resMenu");
    setTextAndAccessKey(
      _resourceMenu, 
      _arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
    List<UIComponent> _resourceMenuChildren = _resourceMenu.getChildren();

    if (!_featuresOff.contains("resourceMenu"))
    {
      _menuBar.getChildren().add(_resourceMenu);
    }

    // Create and update resource need editing on and a data change listener. Update also needs row
    // selection enabled and "updateResourceMenu" not set.
    if (!_featuresOff.contains("edit") && 
        (gantt.getDataChangeListener() != null))
    {
      UIXGroup _group = new UIXGroup();
      List<UIComponent> _groupChildren = _group.getChildren();
      if (!_featuresOff.contains("createResourceMenu") && 
          !_featuresOff.contains("createResourceMT"))
      {
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
          null, 
          "_createRes", 
          null, false, false);
      }
      if (!_featuresOff.contains("updateResourceMenu") && 
          !_rowSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
          null, 
          "_updateRes", null, false, true, -1, true);
      }
      _resourceMenuChildren.add(_group);
    }

    // Here three flags hide indenting: "indenting", "indentingMenu" and "indentingMenus". The
    // indent items also need a listener and enabled row selection.
    if (!_featuresOff.contains("indenting") && 
        !_featuresOff.contains("indentingMenu") && 
        !_featuresOff.contains("indentingMenus") && 
        (gantt.getDataChangeListener() != null) && !_rowSelectionDisabled)
    {
      
      UIXGroup _group = new UIXGroup();
      List<UIComponent> _groupChildren = _group.getChildren();
      _addMenuItemIntoParentMenu(
        _groupChildren, 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), 
        null, 
        "_indent", null, false, true, -1, true);
      _addMenuItemIntoParentMenu(
        _groupChildren, 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), 
        null, 
        "_outdent", null, false, true, -1, true);
      _resourceMenuChildren.add(_group);
    }

    /* 
     * Build the default Task menu. 
     */
    if (!_featuresOff.contains("taskMenu"))
    {
      // With createChildren true, getTaskMenu builds all of its groups, each behind its own flags.
      RichMenu _taskMenu = getTaskMenu(
        gantt, 
        _featuresOff, 
        true);
      _menuBar.getChildren().add(_taskMenu);
    }

    /* 
     * Build the default Edit menu. 
     */

    if ((!_featuresOff.contains("undo") || 
         !_featuresOff.contains("clipboard") || 
         !_featuresOff.contains("edit")) && 
        !_featuresOff.contains("editMenu") && 
        (gantt.getDataChangeListener() != null))
    {
      // The guard above lets the Edit menu through unless all three of undo, clipboard and edit
      // are off. Example: featuresOff = ["undo", "clipboard"] still builds it, because edit is on.
      // A data change listener is required as well.
      RichMenu _editMenu = getEditMenu(
        gantt, 
        true);
      _menuBar.getChildren().add(_editMenu);
    }

    /* 
     * Build the default View menu only if one or more of the following features 
     * are not hidden; view, legend, zoom, print, and dependency lines. 
     */
    if ((!_featuresOff.contains("view") || 
         !_featuresOff.contains("legend") || 
         !_featuresOff.contains("zoom") || 
         !_featuresOff.contains("print") || 
         !_featuresOff.contains("dependencyLines")) && 
        !_featuresOff.contains("viewMenu"))
    {
      
      // The guard above admits the View menu unless all five view features are off. Example:
      // featuresOff = ["view", "legend", "zoom", "print"] still reaches here, because dependency
      // lines are on.
      RichMenu _viewMenu = getViewMenu(
        context, 
        treeTable, 
        legend, 
        gantt);
      /* 
       * Don't add view menu if all features in view menu are off. 
       */
      if ((_viewMenu != null) && (_viewMenu.getChildCount() > 0))
      {
        _menuBar.getChildren().add(_viewMenu);
      }
    }

    if (customMenuBar != null)
    {
      // Merging happens after the default menus exist, so user items can be combined with them.
      mergeUserMenuBar(
        gantt, 
        _menuBar, 
        customMenuBar);
    }
    return _menuBar;
  }

  /**
   * Adds the content for one menu bar layout name into menuBar, which may be the bar itself or a
   * menu inside a layout. Only "taskMenu" and "resourceMenu" create a menu and return it; every
   * other name adds items directly and returns null. Unknown names are resolved as a gantt facet
   * of that name and appended when found.
   */
  @Override
  protected RichMenu addOtherMenuBarLayoutContent(
    String layoutName, 
    boolean createChildren, 
    FacesContext context, 
    UIGantt gantt, 
    Legend legend, 
    UIComponent menuBar, 
    RichTreeTable treeTable)
  {
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff =
      Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);

    RichMenu _menu = null;

    
    // With createChildren false, the Task menu comes back empty so the layout can fill it with its
    // own entries.
    if ("taskMenu".equals(layoutName) && 
        !_featuresOff.contains("taskMenu"))
    {
      _menu = getTaskMenu(
        gantt, 
        _featuresOff, 
        createChildren);
      menuBar.getChildren().add(_menu);
    }
    else if ("resourceMenu".equals(layoutName) && 
             !_featuresOff.contains("resourceMenu"))
    {
      _menu = new RichMenu();
      _menu.setId("_resMenu");
      setTextAndAccessKey(
        _menu, 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
      _menu.getChildren();
      if (!_featuresOff.contains("resourceMenu"))
      {
        menuBar.getChildren().add(_menu);
      }
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        if (!_featuresOff.contains("createResourceMenu") && 
            !_featuresOff.contains("createResourceMT"))
        {
          _addMenuItemIntoParentMenu(
            _groupChildren, 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
            null, 
            "_createRes", 
            null, false, false);
        }
        if (!_featuresOff.contains("updateResourceMenu") && 
            !_rowSelectionDisabled)
        {
          _addMenuItemIntoParentMenu(
            _groupChildren, 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
            null, 
            "_updateRes", null, false, true, -1, true);
        }
        menuBar.getChildren().add(_group);
      }

      if ((!_featuresOff.contains("indenting") && 
           !_featuresOff.contains("indentingMenu") && 
           !_featuresOff.contains("indentingMenus") && 
           (gantt.getDataChangeListener() != null) && !_rowSelectionDisabled))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), 
          null, 
          "_indent", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), 
          null, 
          "_outdent", null, false, true, -1, true);
        menuBar.getChildren().add(_group);

      }
    }
    else if ("createResource".equals(layoutName))
    {
      // Create resource needs editing on, a listener and neither of its two flags. Update resource
      // in the next check depends only on its flag and on row selection.
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null) && 
          !_featuresOff.contains("createResourceMenu") && 
          !_featuresOff.contains("createResourceMT"))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
          null, 
          "_createRes", 
          null, false, 
          false);
      }
      if (!_featuresOff.contains("updateResourceMenu") && 
          !_rowSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
          null, 
          "_updateRes", 
          null, false, true, -1, true);
      }
    }
    else if ("createTask".equals(layoutName))
    {
      // Create and update task check "edit" and the listener first, then their own two flags.
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null))
      {
        if (!_featuresOff.contains("createTaskMenu") && 
            !_featuresOff.contains("createTaskMT"))
        {
          _addMenuItemIntoParentMenu(
            menuBar.getChildren(), 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
            null, 
            "_create", 
            null, false, 
            false);
        }
      }
    }
    else if ("updateTask".equals(layoutName))
    {
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null))
      {
        if (!_featuresOff.contains("updateTaskMenu") && 
            !_featuresOff.contains("updateTaskMT"))
        {
          _addMenuItemIntoParentMenu(
            menuBar.getChildren(), 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
            null, 
            "_update", 
            null, false, true);
        }
      }
    }
    else if ("linkGroup".equals(layoutName))
    {
      // The link group needs a listener and none of "linking", "linkingMenu" or "linkingMenus"
      // set.
      if ((!_featuresOff.contains("linking") && 
           !_featuresOff.contains("linkingMenu") && 
           !_featuresOff.contains("linkingMenus")) && 
          (gantt.getDataChangeListener() != null))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), 
          null, 
          "_link", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), 
          null, 
          "_unlink", null, false, true, -1, true);
        menuBar.getChildren().add(_group);
      }
    }
    else if ("link".equals(layoutName))
    {
      if ((!_featuresOff.contains("linking") && 
           !_featuresOff.contains("linkingMenu") && 
           !_featuresOff.contains("linkingMenus")) && 
          (gantt.getDataChangeListener() != null))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), 
          null, 
          "_link", null, false, true, -1, true);
      }
    }
    else if ("unlink".equals(layoutName))
    {
      if ((!_featuresOff.contains("linking") && 
           !_featuresOff.contains("linkingMenu") && 
           !_featuresOff.contains("linkingMenus")) && 
          (gantt.getDataChangeListener() != null))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), 
          null, 
          "_unlink", null, false, true, -1, true);
      }
    }
    else if ("clipboard".equals(layoutName))
    {
      // Clipboard items in the menu bar depend on task selection rather than row selection, and on
      // "clipboardMenu" rather than the popup's "clipboardRightMenu".
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
          null, 
          "_cut", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
          null, 
          "_copy", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
          null, 
          "_paste", null, false, true, -1, true);
        menuBar.getChildren().add(_group);
      }
    }
    else if ("cut".equals(layoutName))
    {
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
          null, 
          "_cut", null, false, true, -1, true);
      }
    }
    else if ("copy".equals(layoutName))
    {
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
          null, 
          "_copy", null, false, true, -1, true);
      }
    }
    else if ("paste".equals(layoutName))
    {
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
          null, 
          "_paste", null, false, true, -1, true);
      }
    }
    else if ("delete".equals(layoutName))
    {
      // Delete needs editing on, enabled task selection, and neither "deleteMenu" nor
      // "deleteMenus" set; it does not check for a listener.
      if (!_featuresOff.contains("edit") && 
          !_featuresOff.contains("deleteMenu") && 
          !_featuresOff.contains("deleteMenu") && 
          !_featuresOff.contains("deleteMenus") && 
          !_featuresOff.contains("deleteMenus") && !_taskSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
          null, 
          "_delete", null, false, true, -1, true);
      }
    }
    else if ("snapTo".equals(layoutName))
    {
      // Snap to is added for this layout name with no feature check, using the same arguments as
      // the default Task menu. updateMenuBarAndToolbar and disableTaskSelectionButtonsAndMenuItems
      // later toggle it through its "_snapTo" id.
      _addMenuItemIntoParentMenu(
        menuBar.getChildren(), 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SNAPTO"), 
        null, 
        "_snapTo", null, true, true, -1, true);
    }
    else
    {
      // Any other layout name is treated as the name of a gantt facet, whose component is moved
      // into the menu bar when present.
      UIComponent menuBarChild = gantt.getFacet(layoutName);
      if (menuBarChild != null)
        menuBar.getChildren().add(menuBarChild);
    }

    return _menu;
  }

  /**
   * Appends all default menus to an existing menu bar. The Task menu is built inline with the same
   * id, title and groups that getTaskMenu produces when createChildren is true. Order and flags
   * match getMenuBar, without the layout branch and the custom merge.
   */
  @Override
  protected void addAllMenuBar(FacesContext            context,
                               RichTreeTable           treeTable,
                               UIGantt                 gantt,
                               Legend                  legend,
                               RichMenuBar             menuBar)
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    List<String> featuresOff
      = Arrays.asList((gantt.getFeaturesOff() != null)?gantt.getFeaturesOff():new String[]{});
    boolean rowSelectionDisabled = isRowSelectionDisabled(gantt);

    //Resource Menu
    RichMenu _resourceMenu = new RichMenu();
    _resourceMenu.setId("_resMenu");
    setTextAndAccessKey(_resourceMenu,
                        arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
    List<UIComponent> _resourceMenuChildren = _resourceMenu.getChildren();
    // The Resource menu keeps its groups even when "resourceMenu" is off; it is simply not
    // attached to the bar.
    if(!featuresOff.contains("resourceMenu"))
        menuBar.getChildren().add(_resourceMenu);

    if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null)
    {

      UIXGroup _group1 = new UIXGroup();
      List<UIComponent> _group1Children = _group1.getChildren();
      if(!featuresOff.contains("createResourceMenu") && !featuresOff.contains("createResourceMT"))
      {
        _addMenuItemIntoParentMenu(_group1Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"),
                                   null,
                                   "_createRes",
                                   null,
                                   false,
                                   false);
      }

      // Update resource needs row selection enabled, beyond the edit and listener checks around
      // it.
      if(!featuresOff.contains("updateResourceMenu") && !rowSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(_group1Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"),
                                   null,
                                   "_updateRes",
                                   null,
                                   false,
                                   true,
                                   -1, true);
      }

      _resourceMenuChildren.add(_group1);
    }

    if (!featuresOff.contains("indenting") && !featuresOff.contains("indentingMenu") &&
        !featuresOff.contains("indentingMenus") && gantt.getDataChangeListener()!=null && !rowSelectionDisabled)
    {

      UIXGroup _group2 = new UIXGroup();
      List<UIComponent> _group2Children =  _group2.getChildren();

      _addMenuItemIntoParentMenu(_group2Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                                 null,
                                 "_indent",
                                 null,
                                 false,
                                 true,
                                 -1, true);

      _addMenuItemIntoParentMenu(_group2Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                                 null,
                                 "_outdent",
                                 null,
                                 false,
                                 true,
                                 -1, true);

      _resourceMenuChildren.add(_group2);

    }

    //Task Menu
    if(!featuresOff.contains("taskMenu"))
    {
      // The Task menu is attached as soon as it is created, and its groups fill in afterwards
      // through the shared child list.
      RichMenu _taskMenu = new RichMenu();
      _taskMenu.setId("_taskMenu");
      setTextAndAccessKey(_taskMenu,
                          arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
      List<UIComponent> _taskMenuChildren =  _taskMenu.getChildren();
      menuBar.getChildren().add(_taskMenu);

      if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null)
      {

        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();


        if(!featuresOff.contains("createTaskMenu") && !featuresOff.contains("createTaskMT"))
        {
          _addMenuItemIntoParentMenu(_group3Children,
                                     arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"),
                                     null,
                                     "_create",
                                     null,
                                     false,
                                     false);
        }

        if(!featuresOff.contains("updateTaskMenu") && !featuresOff.contains("updateTaskMT"))
        {
          _addMenuItemIntoParentMenu(_group3Children,
                                     arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"),
                                     null,
                                     "_update",
                                     null,
                                     false,
                                     true,
                                     -1, true);
        }
        _taskMenuChildren.add(_group3);
      }

      if(!featuresOff.contains("linking") && !featuresOff.contains("linkingMenu") &&
         !featuresOff.contains("linkingMenus") && gantt.getDataChangeListener()!=null)
      {
        UIXGroup _group4 = new UIXGroup();

        List<UIComponent> _group4Children = _group4.getChildren();

        _addMenuItemIntoParentMenu(_group4Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"),
                                   null,
                                   "_link",
                                   null,
                                   false,
                                   true,
                                   -1, true);

        _addMenuItemIntoParentMenu(_group4Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"),
                                   null,
                                   "_unlink",
                                   null,
                                   false,
                                   true,
                                   -1, true);

        _taskMenuChildren.add(_group4);

      }

      // Snap to needs editing on, "snaptoMenu" not set and a listener. Its "_snapTo" item is the
      // one updateMenuBarAndToolbar enables by id.
      if(!featuresOff.contains("edit") && !featuresOff.contains("snaptoMenu") &&
         gantt.getDataChangeListener()!=null)
      {
        UIXGroup _group5 = new UIXGroup();
        List<UIComponent> _group5Children = _group5.getChildren();

        _addMenuItemIntoParentMenu(_group5Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.SNAPTO"),
                                   null,
                                   "_snapTo",
                                   null,
                                   true,
                                   true,
                                   -1, true);

        _taskMenuChildren.add(_group5);
      }

      // Properties has no listener check, so it can appear on a gantt without a data change
      // listener.
      if(!featuresOff.contains("properties") && !featuresOff.contains("propertiesMenu"))
      {
        UIXGroup _group6 = new UIXGroup();
        List<UIComponent> _group6Children = _group6.getChildren();

        _addMenuItemIntoParentMenu(_group6Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                   null,
                                   "_prop",
                                   null,
                                   false,
                                   true,
                                   -1, true);
        _taskMenuChildren.add(_group6);
      }
    }

    //Edit Menu
    if((!featuresOff.contains("undo") ||
        !featuresOff.contains("clipboard") ||
        !featuresOff.contains("edit")) && !featuresOff.contains("editMenu")
       && gantt.getDataChangeListener()!=null)
    {
      RichMenu _editMenu = getEditMenu(gantt, true);
      menuBar.getChildren().add(_editMenu);
    }

    //View Menu
    if((!featuresOff.contains("view") ||
        !featuresOff.contains("legend") ||
        !featuresOff.contains("zoom") ||
        !featuresOff.contains("print") ||
        !featuresOff.contains("dependencyLines"))
       && !featuresOff.contains("viewMenu"))
    {
      RichMenu _viewMenu = getViewMenu(context,
                                       treeTable,
                                       legend,
                                       gantt);
      if(_viewMenu!=null && _viewMenu.getChildCount()>0)
        menuBar.getChildren().add(_viewMenu);
    }
  }
  
  /**
   * Adds the "_dpLn" check item for dependency lines unless "dependencyLines" is off. It is
   * checked only when the gantt's dependencyLinesVisible is exactly "all". showHideDependencyLines
   * later reads this item's selected state to set that attribute.
   */
  @Override
  protected void addToggleMenuItems(UIGantt    gantt,
                                    UIXGroup   group)
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    List<String> featuresOff = Arrays.asList((gantt.getFeaturesOff() != null)?gantt.getFeaturesOff():new String[]{});
    if(!featuresOff.contains("dependencyLines"))
    {
      List<UIComponent> _groupChildren =  group.getChildren();
      _addMenuItemIntoParentMenu(_groupChildren,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.DEPENDENCYLINES"),
                                 null,
                                 "_dpLn",
                                 "check",
                                 "all".equals(((UISchedulingGantt)gantt).getDependencyLinesVisible()),
                                 false);
    }
  }
  
  /**
   * Builds the default toolbar unless a toolbar layout is set. Groups are built first and then
   * attached in a fixed order: create/edit/delete, print button, clipboard, undo/redo with filter,
   * indent/link, legend button, zoom. Groups that stay null are skipped. The undo/filter group is
   * created unconditionally, so it is never null. A custom toolbar, if given, is merged at the
   * end.
   */
  @Override
  protected RichToolbar getToolbar(FacesContext             context,
                                   RenderingContext         arc,
                                   UIGantt                  gantt,
                                   RichSelectOneChoice      zoom,
                                   RichSelectOneChoice      filter,
                                   Legend                   legend,
                                   UIComponent              customToolbar)
  {
    if (gantt.getToolBarLayout() != null) {
      return getToolbarLayout(context,
                              arc,
                              gantt,
                              zoom,
                              filter,
                              legend);
    }
    List<String> featuresOff =
      Arrays.asList((gantt.getFeaturesOff() != null)?gantt.getFeaturesOff():new String[]{});

    String clientId = gantt.getClientId(context);

    // GanttToolbar receives the gantt's client id; "tb" is the toolbar's own id among the gantt's
    // children.
    RichToolbar _toolbar = new GanttToolbar(clientId);
    _toolbar.setId("tb");
    List<UIComponent> _children = _toolbar.getChildren();

    UIXGroup _group1 = null;
    // The create, edit and delete group exists only with editing on and a data change listener;
    // each button inside then checks its own pair of flags.
    if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null)
    {
      _group1 = new UIXGroup();
      List<UIComponent> _group1Children = _group1.getChildren();

      if(!featuresOff.contains("createResourceToolbar") && !featuresOff.contains("createResourceMT")) {
          _addToolbarButtonUnified(context,
                                   arc,
                                   _group1Children,
                                   "new-resource",
                                   "_bCreateRes",
                                   false,
                                   "af_dvt_gantt.TOOLTIP.CREATERESOURCE");
      }

      if(!featuresOff.contains("createTaskToolbar") && !featuresOff.contains("createTaskMT")){

        _addToolbarButtonUnified(context,
                                 arc,
                                 _group1Children,
                                 "new-task",
                                 "_bCreate",
                                 false,
                                 "af_dvt_gantt.TOOLTIP.CREATE");

      }

      if(!featuresOff.contains("updateTaskToolbar") && !featuresOff.contains("updateTaskMT")) {
        _addToolbarButtonUnified(context,
                                 arc,
                                 _group1Children,
                                 "edit",
                                 "_bEdit",
                                 true,
                                 "af_dvt_gantt.TOOLTIP.UPDATE", true);
      }

      if(!featuresOff.contains("deleteToolbar") && !featuresOff.contains("deleteMenus")){
        _addToolbarButtonUnified(context,
                                 arc,
                                 _group1Children,
                                 "delete",
                                 "_bDelete",
                                 true,
                                 "af_dvt_gantt.TOOLTIP.DELETE2", true);
      }
    }

    //clipboard
    UIXGroup _group2 = null;
    // The clipboard buttons need a data change listener but, unlike addItemToolbar, do not depend
    // on task selection.
    if(!featuresOff.contains("clipboard") && !featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener()!=null)
    {
       _group2 = new UIXGroup();
      List<UIComponent> _group2Children = _group2.getChildren();


      _addToolbarButtonUnified(context,
                               arc,
                               _group2Children,
                               "cut",
                               "_bCut",
                               true,
                               "af_dvt_gantt.MENUBAR.CUT", true);


      _addToolbarButtonUnified(context,
                               arc,
                               _group2Children,
                               "copy",
                               "_bCopy",
                               true,
                               "af_dvt_gantt.MENUBAR.COPY", true);

      _addToolbarButtonUnified(context,
                               arc,
                               _group2Children,
                               "paste",
                               "_bPaste",
                               true,
                               "af_dvt_gantt.MENUBAR.PASTE", true);
    }

    UIXGroup _group3 = new UIXGroup();
    List<UIComponent> _group3Children =  _group3.getChildren();
    // Undo and redo need only their two flags and no listener, so they appear even on a gantt that
    // cannot be edited.
    if(!featuresOff.contains("undo") && !featuresOff.contains("undoToolbar"))
    {
      //undo
      _addToolbarButtonUnified(context,
                               arc,
                               _group3Children,
                               "undo",
                               "_bUndo",
                               true,
                               "af_dvt_gantt.TOOLTIP.UNDO");

      //redo
      _addToolbarButtonUnified(context,
                               arc,
                               _group3Children,
                               "redo",
                               "_bRedo",
                               true,
                               "af_dvt_gantt.TOOLTIP.REDO");
    }

    //filter
    if(!featuresOff.contains("filter"))
      _group3Children.add(filter);

   
    UIXGroup _group4 = null;
    // Group 4 exists unless all six indenting and linking flags are off; inside it, each pair is
    // checked again against its own three flags. Example: featuresOff = ["indenting"] creates the
    // group but adds only link and unlink. A listener is required for the group.
    if((!featuresOff.contains("indenting") || !featuresOff.contains("indentingMenus") ||
        !featuresOff.contains("indentingToolbar") || !featuresOff.contains("linking") ||
        !featuresOff.contains("linkingToolbar") || !featuresOff.contains("linkingMenus"))
       && gantt.getDataChangeListener()!=null)
    {

       _group4 = new UIXGroup();
      List<UIComponent> _group4Children =  _group4.getChildren();

      //indent
      if(!featuresOff.contains("indenting") && !featuresOff.contains("indentingMenus") &&
         !featuresOff.contains("indentingToolbar"))
      {

        _addToolbarButtonUnified(context, arc,
                                 _group4Children, "indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT", true);

        //outdent

        _addToolbarButtonUnified(context, arc,
                                 _group4Children, "outdent", "_bOutdent", true,
                                 "af_dvt_gantt.TOOLTIP.OUTDENT", true);


      }
      //link
      if(!featuresOff.contains("linking") && !featuresOff.contains("linkingToolbar") &&
         !featuresOff.contains("linkingMenus"))
      {

        _addToolbarButtonUnified(context, arc,
                                 _group4Children, "link", "_bLink", true, "af_dvt_gantt.TOOLTIP.LINK", true);

        //unlink
        _addToolbarButtonUnified(context, arc,
                                 _group4Children, "unlink", "_bUnlink", true,
                                 "af_dvt_gantt.TOOLTIP.UNLINK", true);

      }

        
    }
    //zoom
    UIXGroup _group5 = null;
    if(!featuresOff.contains("zoom"))
    {
       _group5 = new UIXGroup();
      List<UIComponent> _group5Children =  _group5.getChildren();

      // The zoom in and out buttons receive the states from getZoomInState and getZoomOutState,
      // where the other buttons pass a fixed value.
      boolean zoominState = getZoomInState(gantt);
      boolean zoomoutState = getZoomOutState(gantt);

      if(!featuresOff.contains("zoomToolbar"))
      {
        //zoom in
        _addToolbarButtonUnified(context,
                                 arc,
                                 _group5Children,
                                 "zoomin",
                                 "_bZi",
                                 zoominState,
                                 "af_dvt_gantt.TOOLTIP.ZOOMIN");
       

        //zoom out
        _addToolbarButtonUnified(context,
                                 arc,
                                 _group5Children,
                                 "zoomout",
                                 "_bZo",
                                 zoomoutState,
                                 "af_dvt_gantt.TOOLTIP.ZOOMOUT");

        
      }

      // The zoom-to choice joins the zoom group unless "zoomToToolbar" is off, independently of
      // the zoom buttons.
      if(!featuresOff.contains("zoomToToolbar"))
      {
        //zoom to
        _group5Children.add(zoom);          
      }
    }
    // Attaching happens only after all groups are built, so the order of the add calls below fixes
    // the order of the toolbar.
    if (_group1 != null)
        _children.add( _group1);
    // print
    if(!featuresOff.contains("print") && !featuresOff.contains("printToolbar") && gantt.getGanttActionListener()!=null) {
      // The print button needs a gantt action listener. It goes directly into the toolbar, between
      // the edit group and the clipboard group.
      _addPrintButtonUnified(context,
                             arc, _children, "_bPrint",
                             "af_dvt_gantt.TOOLTIP.PRINT");
    }
    if (_group2!=null)
        _children.add( _group2);
    if (_group3!=null)
        _children.add(_group3);
    if (_group4!=null)
        _children.add( _group4);
    // The legend button is added only when a legend component exists, and its selected state is
    // set to match the legend's visibility.
    if(legend!=null && !featuresOff.contains("legend") && !featuresOff.contains("legendToolbar"))
    {
      UIComponent _legendButton = _addToolbarButtonUnified(context,
                               arc,
                               _children,
                               "legend",
                               "_bLegend",
                               false,
                               "af_dvt_gantt.TOOLTIP.LEGEND");
      
      // Set the initial state.
      GanttUtils.setSelected(_legendButton, legend.isVisible());    
                             
    }
    if (_group5!=null )
        _children.add( _group5 );
     
    //merge user toolbar
    if(customToolbar!=null)
      mergeUserToolbar(_toolbar,
                       customToolbar);
    return _toolbar;
  }
  
  /**
   * Adds one toolbar button into children for a layout name. Link, unlink, update, delete and the
   * clipboard buttons need task selection enabled and a data change listener. The two create
   * buttons ignore task selection. Names without a branch here go to the base class.
   */
  @Override
  protected void addItemToolbar(final String       layoutName,
                                final List<String> featuresOff,
                                final List<UIComponent> children,
                                final boolean      taskSelectionDisabled,
                                final FacesContext context,
                                final RenderingContext arc,
                                final UIGantt      gantt)
  {
    if("link".equals(layoutName)) {
      //link
      if(!featuresOff.contains("linking") && !featuresOff.contains("linkingToolbar") &&
         !featuresOff.contains("linkingMenus") && gantt.getDataChangeListener()!=null &&
         !taskSelectionDisabled)
        _addToolbarButtonUnified(context,
                                 arc,
                                 children, "link",
                                 "_bLink",
                                 true,
                                 "af_dvt_gantt.POPUP.LINKTASK", true);
     
    }
    else if("unlink".equals(layoutName)) {
      //unlink
      if(!featuresOff.contains("linking") && !featuresOff.contains("linkingToolbar") &&
         !featuresOff.contains("linkingMenus") && gantt.getDataChangeListener()!=null &&
         !taskSelectionDisabled)
        _addToolbarButtonUnified(context,
                                 arc,
                                 children, "unlink",
                                 "_bUnlink",
                                 true,
                                 "af_dvt_gantt.POPUP.UNLINKTASK", true);

    }
    else if("createResource".equals(layoutName)) {
      
      // Create resource checks "edit" and the listener first, then its two own flags.
      if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null)
        {
          if(!featuresOff.contains("createResourceToolbar") && !featuresOff.contains("createResourceMT")) {
              _addToolbarButtonUnified(context,
                                       arc,
                                       children,
                                       "new-resource",
                                       "_bCreateRes",
                                       false,
                                       "af_dvt_gantt.TOOLTIP.CREATERESOURCE");
          }
                               
        }
    }
    else if("createTask".equals(layoutName)) {
      
      if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null)
        {                             
          if(!featuresOff.contains("createTaskToolbar") && !featuresOff.contains("createTaskMT"))
            
              {
            _addToolbarButtonUnified(context,
                                     arc,
                                     children,
                                     "new-task",
                                     "_bCreate",
                                     false,
                                     "af_dvt_gantt.TOOLTIP.CREATE");

              }
        }
    }  
    else if("updateTask".equals(layoutName)) {
      // Update and delete require enabled task selection, so they are left out entirely when the
      // gantt cannot select tasks.
      if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null && !taskSelectionDisabled)
        {
          if(!featuresOff.contains("updateTaskToolbar") && !featuresOff.contains("updateTaskMT"))
                            _addToolbarButtonUnified(context,
                                                     arc,
                                                     children,
                                                     "edit",
                                                     "_bEdit",
                                                     true,
                                                     "af_dvt_gantt.TOOLTIP.EDIT", true);
        }
    }
    else if("delete".equals(layoutName)) {
      if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null && !taskSelectionDisabled)
        {
          if(!featuresOff.contains("deleteToolbar") && !featuresOff.contains("deleteMenus"))
                                _addToolbarButtonUnified(context,
                                                         arc,
                                                         children,
                                                         "delete",
                                                         "_bDelete",
                                                         true,
                                                         "af_dvt_gantt.TOOLTIP.DELETE", true);
        }
    }
    else if("cut".equals(layoutName)) {
      if(!featuresOff.contains("clipboard") && !featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener()!=null && !taskSelectionDisabled)
        {     
          _addToolbarButtonUnified(context,
                                   arc,
                                   children,
                                   "cut",
                                   "_bCut",
                                   true,
                                   "af_dvt_gantt.MENUBAR.CUT", true);
        } 
    }
    else if("copy".equals(layoutName)) {
      if(!featuresOff.contains("clipboard") && !featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener()!=null && !taskSelectionDisabled)
        {     
          _addToolbarButtonUnified(context,
                                   arc,
                                   children,
                                   "copy",
                                   "_bCopy",
                                   true,
                                   "af_dvt_gantt.MENUBAR.COPY", true);
          
          
        } 
    }
    else if("paste".equals(layoutName)) {
      if(!featuresOff.contains("clipboard") && !featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener()!=null && !taskSelectionDisabled)
        {     
          _addToolbarButtonUnified(context,
                                   arc,
                                   children,
                                   "paste",
                                   "_bPaste",
                                   true,
                                   "af_dvt_gantt.MENUBAR.PASTE", true);
        }
    }else {
      super.addItemToolbar(layoutName, featuresOff, children, taskSelectionDisabled, context, arc, gantt);
    }
  }
  
  
  /**
   * Routes the toolbar layout names this renderer understands. Group names add the full group from
   * getToolbarGroup; item names go through addItemTablePopupMenuLayout's toolbar counterpart,
   * addItemToolbar. The create items pass false for taskSelectionDisabled, so they do not depend
   * on selection. Returns true when the name was handled here, false to leave it to the caller.
   */
  @Override
  protected boolean addOtherToolbarLayoutItem(final String  layoutName,
                                           final List<UIComponent> _children,
                                           final FacesContext      context,
                                           final RenderingContext arc,
                                           final UIGantt           gantt,
                                           final RichSelectOneChoice filter) {
    List<String> featuresOff =
      Arrays.asList((gantt.getFeaturesOff() != null)?gantt.getFeaturesOff():new String[]{});
    // Task selection is read once and passed to each item that depends on it.
    boolean taskSelectionDisabled = isTaskSelectionDisabled(gantt);

    UIXGroup _group = new UIXGroup();
    List<UIComponent> _groupChildren = _group.getChildren();
    
    if("clipboard".equals(layoutName)){
      if(_groupChildren.size()>0){
        _children.add(_group);
        _group = new UIXGroup();
        _groupChildren = _group.getChildren();
      }                   
      // getToolbarGroup receives null for groupChildren; the branches used here build their own
      // group and return it.
      _children.add(getToolbarGroup("clipboard", featuresOff, null, taskSelectionDisabled, context, arc, gantt));      
      return true;
    }else if("indentLinkGroup".equals(layoutName)) {
      if(_groupChildren.size()>0){
        _children.add(_group);
        _group = new UIXGroup();
        _groupChildren = _group.getChildren();
      }
      _children.add(getToolbarGroup("indentLinkGroup", featuresOff, null, taskSelectionDisabled, context, arc, gantt));
      return true;
    }else if("linkGroup".equals(layoutName)) {
      if(_groupChildren.size()>0){
        _children.add(_group);
        _group = new UIXGroup();
        _groupChildren = _group.getChildren();
      }
      _children.add(getToolbarGroup("linkGroup", featuresOff, null, taskSelectionDisabled, context, arc, gantt));
      return true;
    }else if("createResource".equals(layoutName)) {
      addItemToolbar("createResource",featuresOff,_children,false,context,arc,gantt);
      return true;
    }else if("createTask".equals(layoutName)) {
      addItemToolbar("createTask",featuresOff,_children,false,context,arc,gantt);
      return true;
    }else if("updateTask".equals(layoutName)) { 
      addItemToolbar("updateTask",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);
      return true;
    }else if("delete".equals(layoutName)) { 
      addItemToolbar("delete",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);
      return true;
    }else if("cut".equals(layoutName)) {        
      addItemToolbar("cut",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);
      return true;
    }else if("copy".equals(layoutName)) {
      addItemToolbar("copy",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);
      return true;
    }else if("paste".equals(layoutName)) {
      addItemToolbar("paste",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);
      return true;
    }else if("link".equals(layoutName)) {
      addItemToolbar("link",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);
      return true;
    }else if("unlink".equals(layoutName)) {
      addItemToolbar("unlink",featuresOff,_children,taskSelectionDisabled,context,arc,gantt);                        
      return true;
    }

    return false;
  }
  

  /**
   * Same groups, flags and attach order as the default branch of getToolbar, but appended to a
   * child list supplied by the caller and with no custom toolbar merge.
   */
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
    // Group 4 is created unless all six indenting and linking flags are off; each pair is checked
    // again inside with its own flags.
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

      // Zoom button states come from the gantt through getZoomInState and getZoomOutState.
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

  /**
   * Builds a bare menu bar with four empty, titled menus: Resource, Task, Edit and View. It does
   * not look at featuresOff or at the data change listener.
   */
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
  
 /**
  * Builds the full toolbar with every button, ignoring featuresOff and the data change listener.
  * Groups are attached in the same order as in getToolbar. legend is dereferenced to set the
  * legend button's state, so it must not be null here.
  */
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
    // Only a "dvtGanttDataChange" event with actionType "properties" is consumed here. For that
    // event the method returns true even when no matching task is found, so the caller treats the
    // event as handled.
    if (event != null)
    {
      String _eventType = event.getType();
      
      if ("dvtGanttDataChange".equals(_eventType))
      {
        // The resource is located through the data tree table "dtt", whose client row key manager
        // turns the event's rowKey back into a model key.
        RichTreeTable _treeTable = (RichTreeTable) component.findComponent("dtt");
        Map<String, Object> _params = event.getParameters();

        String _type = toString(_params.get("actionType"));
        if ("properties".equals(_type))
        {
          String _clientRowKey = toString(_params.get("rowKey"));
          String _taskId = toString(_params.get("taskId"));
          
          // The model's current row key is saved here and restored in finally, because moving it
          // to the clicked row changes the position of the model the tree table shares.
          CollectionModel _model = (CollectionModel) _treeTable.getValue();
          Object _oldRowKey = _model.getRowKey();
          
          try
          {
            Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
            _model.setRowKey(_rowKey);
            
            Object _resource = null;
            // A ResourceIndex model supplies the resource for the current row; other models return
            // the row data itself as the resource.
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
                // Linear scan of the resource's tasks. The first task whose taskId, read through
                // the EL resolver, equals the event's id is used.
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
                  // The dialog is built and opened for the found task together with its resource.
                  showADADialog(context, component, _task, _resource);
                }
              }
            }
          }
          catch (Exception ex)
          {
            // Unchecked exceptions pass through unchanged; checked ones are wrapped so the method
            // keeps its IOException signature.
            if (ex instanceof RuntimeException)
              throw (RuntimeException) ex;
            throw new IOException(ex);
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

  /**
   * After the base decode, handles three client events: "dvtGanttSelection", "dvtGanttDoubleClick"
   * and "dvtGanttResourceAction". Each is acted on only when the decoded client id is this gantt's
   * own id. The visiting context is set up once and torn down in finally, so it is cleared even if
   * a lookup throws. Selection updates the stored selection state before its event is queued;
   * double-click and resource action only queue events.
   */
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
        // taskIds arrive as one space-separated string. getIds returns null for a null or empty
        // value, and that null is replaced by an empty list below.
        ArrayList<String> _taskIds = getIds(_ids);
  
        if (component.getClientId(context).equals(clientId))
        {
          if (_taskIds == null)
          {
            _taskIds = new ArrayList<String>(0);
          }
          UIGantt _gantt = (UIGantt) component;

          // Selection is resolved against the chart tree table "ctt", and its model is left on the
          // clicked row. findRowKey reads that current row when it builds the key for a task that
          // is not a NodeWrapper.
          RichTreeTable _treeTable = (RichTreeTable) component.findComponent("ctt");
          CollectionModel _model = (CollectionModel)_treeTable.getValue();
          Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
          _model.setRowKey(_rowKey);
          Object _task = null;

          // Any operation other than "remove" adds the clicked task; "remove" only tidies up the
          // controls and the legend.
          if (!"remove".equals(_operation))
          {
            // The clicked task is recorded on the taskbars before the resource check below, so it
            // is recorded even if the resource ids do not match.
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
              // The resource at the row must match the event's resourceId before selection state
              // is stored. On a mismatch _task stays null, but the selection event below is still
              // queued.
              if (_resourceId.equals(_id))
              {
                // The bean stores the resource id, current task id and full id list under the
                // selectedTask key, next to the row-key set updated by handleSelectedTaskChanged.
                _gantt.getFacesBean().setProperty(_selectedTaskKey, new SelectedTaskInfo(_resourceId, _currentTaskId, _taskIds));
                _task = handleSelectedTaskChanged(context, _gantt, _resource, _currentTaskId, _taskIds);
                
                // fetch tooltip
                Object _fetchTooltipElemId = _params.get("fetchTooltip");
                // A tooltip is fetched only when the task was found and the client sent
                // "fetchTooltip". The element id and the task id pass through _escapeJSString so
                // they stay inside the single-quoted script arguments.
                if (_task != null && _fetchTooltipElemId != null)
                {
                	ExtendedRenderKitService _service =
                		      Service.getRenderKitService(context,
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
            // With no tasks left selected, the controls that need a task selection are disabled;
            // the legend is cleared in either case.
            if (_taskIds.size() == 0)
            {
              // disable toolbar buttons and menu items
              disableTaskSelectionButtonsAndMenuItems(context, _gantt);
            }
            
            Legend _legend = RichGanttRenderer.findLegend(_gantt);
            if (_legend != null)
            {
              // Clearing the legend value and adding the legend as a partial target redraws it
              // without a task.
              _legend.setValue(null);
              RequestContext.getCurrentInstance().addPartialTarget(_legend);
            }
          }

          // create task selection event
          TaskSelectionEvent _taskSelectionEvent = new TaskSelectionEvent(component, _taskIds, _task);
          // The selection event is queued for both add and remove; on remove, or when no task was
          // found, it carries a null task.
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
  
          // A task id means the double-click hit a taskbar; without one, the click position within
          // the row is turned into a date instead.
          if (_taskId != null)
          {
            TreeModel _model = (TreeModel) _treeTable.getValue();
            Object _oldRowKey = _model.getRowKey();
            Object _resource = null;
            
            
            try
            {
              // The row key is restored in finally, right after the resource has been read, so the
              // model's position is left unchanged.
              _model.setRowKey(_rowKey);

              _resource = _model.getRowData();
              if (_model instanceof ResourceIndex)
              {
                // Here the resource comes from ResourceIndex.getResource applied to the row data,
                // while selection handling uses the form without an argument.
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
              // Same task scan as for selection: the first task whose taskId equals the event's
              // id.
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
            
            // The event carries the task id and the found task, which is null when no task
            // matched.
            _doubleClickEvent = new DoubleClickEvent(component, _taskId, _task);
          }
          else
          {
            if (_params.get("location") != null)
            {
              // A negative location produces no event, so nothing is queued for that double-click.
              int _location = ComponentUtils.resolveInteger(_params.get("location"));
              if (_location >= 0)
              {
                UIGantt _gantt = (UIGantt) component;
                Date _js = GanttUtils.getAdjustedStartTime(_gantt);
                Date _je = GanttUtils.getAdjustedEndTime(_gantt);
                // The pixel location is mapped to a date using the gantt's adjusted start and end
                // and its width.
                Date _date = GanttUtils.getPositionDate(_location, _js, _je, _gantt.getWidth());
                // Without a task, the event carries the row key and the date under the pointer.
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
          // The value of the "rid" parameter is passed to the event as the resource id.
          String _resourceId = toString(_params.get("rid"));
          int _location = ComponentUtils.resolveInteger(_params.get("location"));
          
          ResourceActionEvent _action = null;
          // A negative location queues nothing; otherwise the location is mapped to a date the
          // same way as for a double-click.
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
    // The 16 extra chars of capacity leave room for a few escapes before the builder has to grow.
    StringBuilder _sb = new StringBuilder(_str.length() + 16);
    for (int i = 0; i < _str.length(); i++)
    {
      char _c = _str.charAt(i);
      if (_c == '\\' || _c == '\'' || _c == '"' || _c == '<' || _c == '>' || _c == '&'
          || _c < 0x20 || _c == '\u2028' || _c == '\u2029')
      {
        // Each escape is six characters: a backslash, u, and four lowercase hex digits of the char
        // value.
        _sb.append(String.format("\\u%04x", (int) _c));
      }
      else
      {
        _sb.append(_c);
      }
    }
    return _sb.toString();
  }
   

  @Override
  protected Map<String, String> getClientResources(RenderingContext arc)
  {
    // Entries are added to the map returned by the base class, so the base keys stay and any equal
    // key is replaced.
    Map<String, String> _map = super.getClientResources(arc);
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
    // Accessible label text for the scheduling gantt, taken from the translated resources.
    return arc.getTranslatedString("af_dvt_gantt.ACC_LABEL_SCHEDULING_GANTT");
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void renderAdditionalAttributes(FacesContext context, RenderingContext arc,
    UIComponent component, String clientId)
    throws IOException
  {
    // When the facet that replaces the chart row context menu is present, its id is written in the
    // "rcrcm" attribute after the base attributes. renderSubcomponents renders that facet in place
    // of the built-in row popup.
    super.renderAdditionalAttributes(context, arc, component, clientId);

    UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
    if (_replaceChartRowContextMenu != null)
    {
      ResponseWriter _writer = context.getResponseWriter();
      _writer.writeAttribute("rcrcm", _replaceChartRowContextMenu.getId(), null);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void encodeGantt(FacesContext context, RenderingContext renderingContext,
    UIComponent component, ClientComponent clientComponent, FacesBean facesBean, boolean isPPR)
    throws IOException
  {
    // After the base encode, a full render, that is one that is not partial page rendering,
    // attaches a GanttRowKeyChangeListener to the gantt's model. Every encode then makes sure
    // selectedTaskRowKeys is non-null, so the selection helpers below can add to it.
    super.encodeGantt(context, renderingContext, component, clientComponent, facesBean, isPPR);

    if (!isPPR)
    {
      // add RowKeyChangeListener
      CollectionModel _model = (CollectionModel) facesBean.getProperty(UIGantt.VALUE_KEY);
      _model.addRowKeyChangeListener(new GanttRowKeyChangeListener((UIGantt) component));
    }

    UISchedulingGantt _gantt = (UISchedulingGantt) component;
    RowKeySet _rowKeySet = _gantt.getSelectedTaskRowKeys();
    if (_rowKeySet == null)
    {
      CollectionModel _model = (CollectionModel) facesBean.getProperty(UIGantt.VALUE_KEY);
      // The new empty set is bound to the gantt's model before it is stored, so keys added to it
      // later refer to that model.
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
    // The selected-task list lives on the chart taskbars "tsb" as maps holding "rowKey" and
    // "taskId" entries.
    RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("ctt");
    SchedulingTaskbars _taskbar = (SchedulingTaskbars)_treeTable.findComponent("tsb");
    List _selectedTasks = _taskbar.getSelectedTasks();
    // An absent list is started empty, sized for the incoming ids.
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
    
    // The entry added is the task that triggered the event, not the whole id list. Example: stored
    // [t1, t2] with incoming ids [t3] resets everything and leaves only t3. Stored [t1] with
    // incoming [t1, t2] and current task t2 keeps t1 and appends t2.
    HashMap _map = new HashMap(2);
    _map.put("rowKey", rowKey);
    _map.put("taskId", taskId);
    _selectedTasks.add(_map);
    
    // The list is written back so the taskbars hold the updated selection.
    _taskbar.setSelectedTasks(_selectedTasks);
  }

  @Override
  protected void handleActionCommand(FacesContext context, UIGantt gantt, String actionType,
    String clientId, Map params)
  {
    // Handles three action types itself and passes the rest to the base class. "deselect" removes
    // one task from the taskbars' list and from the row-key set. "setCurrent" moves the
    // current-task key to a task already in the selection. "dependency" flips the visibility of
    // dependency lines and records an undoable edit so undo can flip it back. Both selection
    // actions mark the request with isTaskSelectionEvent set to "y".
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
          // Only the first matching entry is removed, and the loop stops because the list is
          // changed while it is indexed. The row-key set entry is dropped first, through
          // removeSelectedTaskRowKey.
          if (_map.get("taskId").equals(_taskId))
          {
            removeSelectedTaskRowKey((UISchedulingGantt)gantt, _taskId);
            _selectedTasks.remove(_map);
            break;
          }
        }
        // The list is written back to the taskbars even when no entry matched.
        _taskbar.setSelectedTasks(_selectedTasks);
      }
      
      context.getExternalContext().getRequestMap().put("isTaskSelectionEvent", "y");
    }
    else if ("setCurrent".equals(actionType))
    {
      String _taskId = toString(params.get("taskId"));
      RowKeySet _rowKeys = ((UISchedulingGantt)gantt).getSelectedTaskRowKeys();
      if (_rowKeys != null)
      {
        // For each selected key, the task id is read through the EL resolver on the task data;
        // keys whose task data is null are skipped.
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
      // The edit stores only its action code. handleUndoRedo recognises the same code, toggles the
      // "_dpLn" item and calls showHideDependencyLines again.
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
    // Sets dependencyLinesVisible from the "_dpLn" check item: "none" when the item exists and is
    // unchecked, "all" otherwise, including when the item does not exist. The whole gantt is then
    // added as a partial target so it is redrawn.
    RichCommandMenuItem _menuItem = (RichCommandMenuItem)gantt.findComponent("_dpLn");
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
    // Turns a data-change request from the client into a DataChangeEvent chosen by actionType, and
    // for the undoable types also records an undo edit. Pixel positions are converted to dates
    // across the adjusted start and end time and the gantt width. An unknown actionType returns
    // null and records nothing.
    DataChangeEvent _event = null;
    UndoableEdit _edit = null;
    // taskId may hold several space-separated ids; getIds splits them and returns null when the
    // value is empty.
    ArrayList<String> _taskIds = getIds(toString(params.get("taskId")));
    String _resourceId = null;
    // resourceId stays null when it is not sent. That null decides between resource and task
    // handling in the clipboard and delete branches.
    if (params.get("resourceId") != null)
      _resourceId = toString(params.get("resourceId"));
    
    RichTreeTable _treeTable = (RichTreeTable) gantt.findComponent("dtt");
    // Resource ids come from the current selection of the data tree table, not from the request.
    ArrayList<String> _resourceIds = getSelectedResources(context, _treeTable);
  
    // rowKeys is a space-separated list of client row keys, turned into a RowKeySet; it is null
    // when absent.
    RowKeySet _rowKeys = getRowKeys(context, _treeTable, toString(params.get("rowKeys")));
  
    // get adjusted startTime
    FacesBean _facesBean = gantt.getFacesBean();
    // The adjusted window is read once and reused for every position conversion below.
    Date _adjustedStartTime = getAdjustedStartTime(_facesBean);
    Date _adjustedEndTime = getAdjustedEndTime(_facesBean);
  
    String _type = toString(params.get("actionType"));
    if ("move".equals(_type))
    {
      String _fromResourceId = toString(params.get("fromResourceId"));
      String _toResourceId = toString(params.get("toResourceId"));
  
      // time invariant move
      _event = new DataChangeEvent(gantt, 1);
      // The move event carries task ids, both resource ids and row keys. The new start and end are
      // set on the event, while the old values go only into the undo edit.
      _event.setTaskIds(_taskIds);
      _event.setFromResourceId(_fromResourceId);
      _event.setToResourceId(_toResourceId);
      _event.setRowKeys(_rowKeys);
  
      // Four positions are converted: newx and oldx give the new and old start, newwidth and
      // oldwidth give the new and old end, all through the same position-to-date mapping.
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
  
      // Split and recurrence ids are copied only when the client sends them.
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
      // A resize applies to the single task named in taskId, so the parsed list is replaced by one
      // entry holding the raw id.
      String _id = toString(params.get("taskId"));
  
      // time invariant resize
      _taskIds = new ArrayList<String>(1);
      _taskIds.add(_id);
      _event = new DataChangeEvent(gantt, 2);
      _event.setTaskIds(_taskIds);
      _event.setFromResourceId(_resourceId);
      _event.setRowKeys(_rowKeys);
  
      // Resize sets both the new end and the new start on the event, and keeps the old values for
      // the undo edit.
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
      // Link and unlink act on the parsed task ids; their undo edits record the same ids and row
      // keys.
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
      // Indent and outdent act on the selected resources from the data tree table rather than on
      // tasks.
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
      // Clipboard and delete act on a whole resource when resourceId is sent, and otherwise on the
      // task ids.
      _event = new DataChangeEvent(gantt, 5);
      _event.setRowKeys(_rowKeys);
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
        // Deleting tasks also disables the controls that need a task selection.
        disableTaskSelectionButtonsAndMenuItems(context, gantt);
      }
    }
    else if ("create".equals(_type))
    {
      // Creates a task.
      _event = new DataChangeEvent(gantt, 15);
      // Creating a task uses the selected resources as targets.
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
      // Updating a resource carries the selected resource ids and the row keys.
      _event.setRowKeys(_rowKeys);
      _event.setResourceIds(_resourceIds);
    }
    else if ("snapTo".equals(_type))
    {
      // Snap to moves the first task so that it ends where the next task starts, keeping its
      // duration. From and to resource are both the task's own resource, and the event uses the
      // same code as a move.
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
      // Both tasks are looked up with getTask in the resource at the given client row key; the
      // first parsed id is the task being moved.
      Object _task = getTask(context, gantt, _resolver, _taskIds.get(0), _rowKey);
      Object _nextTask = getTask(context, gantt, _resolver, _nextTaskId, _rowKey);
  
      // Old start, old end and the next task's start are read through the EL resolver and
      // converted to dates.
      Date _oldStartTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                    _task, "startTime"));
      Date _oldEndTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                  _task, "endTime"));
      Date _nextStartTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                     _nextTask, "startTime"));

      // Example: a task from 10:00 to 12:00 and a next task starting at 15:00 give a new start of
      // 15:00 − 12:00 + 10:00 = 13:00, and a new end of 13:00 + 2 h = 15:00.
      Date _newStartTime = new Date(_nextStartTime.getTime() -
                                    _oldEndTime.getTime() +
                                    _oldStartTime.getTime());
      _event.setNewStartTime(_newStartTime);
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

      // The right-click location becomes the time of the new or pasted task, which is sent
      // together with the selected resources.
      int _pos = ComponentUtils.resolveInteger(params.get("location"));
      Date _time = GanttUtils.getPositionDate(_pos, _adjustedStartTime,
                                              _adjustedEndTime, gantt.getWidth());
      _event.setResourceIds(_resourceIds);
      _event.setRowKeys(_rowKeys);
      _event.setTime(_time);      
    }
  
    // Only branches that set _edit register an undo step; clipboard, delete, create, update and
    // the resource and chart-location branches do not.
    if (_edit != null)
    {
      // add undoable edit
      addUndoableEdit(context, gantt, _edit);
    }
  
    return _event;
  }

  // process undo & redo action
  @Override
  protected void handleUndoRedo(FacesContext context, UndoableEdit edit, UIGantt gantt,            
    boolean undo, int width)
  {
    // Action code 1 is replayed as a new DataChangeEvent. Undo uses the old times and swaps the
    // from and to resource ids; redo uses the new times in the original direction. Example: a move
    // from r1 to r2 undoes as a move from r2 to r1. Edits with code 1 come from the move and
    // snapTo branches, which create InternalUndoableEdit as the casts need. Code 17 toggles the
    // dependency lines item and reapplies it; other codes go to the base class.
    int _action = edit.getAction();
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
        _menuItem.setSelected(!_menuItem.isSelected());
      }
      showHideDependencyLines(gantt);
    }
    else super.handleUndoRedo(context, edit, gantt, undo, width);
  }

  static void disableTaskSelectionButtonsAndMenuItems(FacesContext context, UIGantt gantt)
  {
    // Disables the "_snapTo" menu item and repaints the menu bar "mb", then runs the base
    // renderer's version for the rest. updateMenuBarAndToolbar does the reverse.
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
    // Walks the tree table's selected row keys, moves the model to each key in turn and reads
    // resourceId from that row's resource. Null ids are skipped. The same key set is then written
    // back to the table as its selection.
    ArrayList<String> _resourceIds = new ArrayList<String>(10);
    TreeModel _model = (TreeModel)treeTable.getValue();
    RowKeySet _rowKeys = treeTable.getSelectedRowKeys();
    Iterator _iterator = _rowKeys.iterator();
    while (_iterator.hasNext())
    {
      Object _key = _iterator.next();
      _model.setRowKey(_key);
      Object _data = null;
      if (_model instanceof ResourceIndex)
        _data = ((ResourceIndex)_model).getResource();
      else _data = _model.getRowData();
      String _resourceId = toString(context.getApplication().getELResolver().
        getValue(context.getELContext(), _data, "resourceId"));
      if (_resourceId != null)
        _resourceIds.add(_resourceId);
    }
    treeTable.setSelectedRowKeys(_rowKeys);
    
    return _resourceIds;
  }  

  /**
   * Finds the selected task of the resource, updates the legend, menus and
   * selection state, and returns the task (unwrapped if it is a NodeWrapper).
   */
  private Object handleSelectedTaskChanged(
    FacesContext context, 
    UIGantt gantt,
    Object resource, 
    String selectedTaskId, 
    List taskIds) {
    Object _task = null;
    // The resource's tasks are read by property name through the EL resolver; a null or empty list
    // leaves _task null and the legend untouched.
    List _tasks = (List)context.getApplication().getELResolver().getValue(context.getELContext(),resource, "tasks");
    
    if ((_tasks != null) && (_tasks.size() > 0)) {
       for (int i = 0; i < _tasks.size(); i++) {
                  String _taskId = 
                    toString(context.getApplication().getELResolver().getValue(context.getELContext(),_tasks.get(i), "taskId"));
                  if (selectedTaskId.equals(_taskId)) {
                    _task = _tasks.get(i);
                    break;
                  }
           }
                  
                  if (_task != null) {
                    Legend _legend = RichGanttRenderer.findLegend(gantt);
                    
                    if (_legend != null) {                    
                      // NodeWrapper tasks are unwrapped for the legend, so it receives the
                      // underlying node.
                      if (_task instanceof NodeWrapper) {
                        _legend.setValue(((NodeWrapper)_task).getNode());
                      } else {
                        _legend.setValue(_task);
                      }
                      
                      // The legend is marked with an "_updated" attribute and added as a partial
                      // target so it is redrawn with the new value.
                      _legend.getAttributes().put("_updated", true);
                          RequestContext.getCurrentInstance().addPartialTarget(_legend);                   
                    }         
         }    
    }
         
        boolean _linkable = false;
     
     // This is a selection event so, flag it and add needed stuff to the request
     if(taskIds.size() > 0)
     {         
         context.getExternalContext().getRequestMap().put("isTaskSelectionEvent", "y");         
         updateMenuBarAndToolbar(context, gantt);
         
         // Link and unlink are enabled only when more than one task is selected. Example: two ids
         // make _linkable true, one id leaves it false, and no ids also leave it false.
         if(taskIds.size() > 1)
         {
             _linkable = true;
         }         
     }

    updateLinkUnlinkItems(context, gantt, _linkable);

    // The task's row key is added to the selection set and made current. findRowKey needs the
    // chart tree table's model still positioned on the clicked row.
    addSelectedTaskRowKey((UISchedulingGantt)gantt, 
                                            findRowKey(context, gantt, _task));

    if (_task instanceof NodeWrapper) {
      _task = ((NodeWrapper)_task).getNode();
    }
    
       
          return _task;

  }



   static void updateMenuBarAndToolbar(FacesContext context, UIGantt gantt)
   {
        // Enables the "_snapTo" item and repaints "mb", then lets the base renderer update the
        // rest. It is called when a selection with at least one task arrives.
        RichCommandMenuItem _snapTo =  
            (RichCommandMenuItem)gantt.findComponent("_snapTo");
        
        
        if(_snapTo != null)
        {
            _snapTo.setDisabled(false);        
            RequestContext.getCurrentInstance().addPartialTarget(gantt.findComponent("mb"));
        }
        RichGanttRenderer.updateMenuBarAndToolbar(context, gantt);
        
   
   }

  /**
        * Returns the row keys for the given space separated client row keys.
        * @param rowKeys
        * @return
        */
       private RowKeySet getRowKeys(FacesContext context, final RichTreeTable treeTable, String rowKeys) {
          // Each token is mapped back to a row key by the tree table's client row key manager.
          // Example: the tokens "0 3" give a set of two keys. Null or an empty string gives null,
          // not an empty set.
          if ((rowKeys != null) && (!rowKeys.equals(""))) {
            ClientRowKeyManager _manager = treeTable.getClientRowKeyManager();
            StringTokenizer _tokenizer = new StringTokenizer(rowKeys, " ");
            RowKeySetImpl _set = new RowKeySetImpl();
    
            while (_tokenizer.hasMoreTokens()) {
              String _clientRowKey = _tokenizer.nextToken();
              Object _rowKey = _manager.getRowKey(context, treeTable, _clientRowKey);
              _set.add(_rowKey);
            }
    
            return _set;
          }
    
          return null;
        }
    
        /**
         * Returns list of ids.
         * @param ids
         * @return
         */
        private ArrayList<String> getIds(String ids) {
          // Example: "t1 t2" gives [t1, t2]. StringTokenizer skips runs of spaces, and null or an
          // empty string gives null.
          if ((ids != null) && (!ids.equals(""))) {
            StringTokenizer _tokenizer = new StringTokenizer(ids, " ");
            ArrayList<String> _tokens = new ArrayList<String>(_tokenizer.countTokens());
    
            while (_tokenizer.hasMoreTokens()) {
              _tokens.add(_tokenizer.nextToken());
            }
    
            return _tokens;
          }
    
          return null;
        }

  /**
   * Returns dummy model for resources tasks.
   * @return dummy model
   */
  @Override
  protected CollectionModel getDummyModel(RenderingContext arc, 
                                                           UIGantt gantt,
                                                           Date startTime, 
                                                           Date endTime) {
    // Registers three sample task types with fixed colours on the gantt's format manager; the
    // sample tasks below refer to them by type name.
    TaskbarFormatManager _manager = gantt.getTaskbarFormatManager();

    _manager.registerTaskbarFormat("type1", 
                                                  TaskbarFormat.getInstance(arc.getTranslatedString("af_dvt_gantt.SAMPLE.TYPE1"), 
                                                                            "steelblue"));
    _manager.registerTaskbarFormat("type2", 
                                                  TaskbarFormat.getInstance(arc.getTranslatedString("af_dvt_gantt.SAMPLE.TYPE2"), 
                                                                            "gold"));
    _manager.registerTaskbarFormat("type3", 
                                                  TaskbarFormat.getInstance(arc.getTranslatedString("af_dvt_gantt.SAMPLE.TYPE3"), 
                                                                            "lavender"));

    // Calendar.roll changes only the hour field, without carrying into the date. Example with a
    // startTime of 08:00: r1 gets 08:00–10:00 and 12:00–16:00, r2 gets 09:00–11:00 and
    // 13:00–15:00, and r3 gets 11:00–12:00.
    Calendar _calendar = Calendar.getInstance();

    _calendar.setTime(startTime);

    HashMap _task11 = new HashMap(10);
    _task11.put("taskId", "t11");
    _task11.put("startTime", startTime);
    _calendar.roll(Calendar.HOUR_OF_DAY, 2);
    _task11.put("endTime", _calendar.getTime());
    _task11.put("taskType", "type1");

    _calendar.roll(Calendar.HOUR_OF_DAY, 2);

    HashMap _task12 = new HashMap(10);
    _task12.put("taskId", "t12");
    _task12.put("startTime", _calendar.getTime());
    _calendar.roll(Calendar.HOUR_OF_DAY, 4);
    _task12.put("endTime", _calendar.getTime());
    _task12.put("taskType", "type1");

    ArrayList _r1Tasks = new ArrayList(2);
    _r1Tasks.add(_task11);
    _r1Tasks.add(_task12);

    // The calendar is reset to startTime before each resource, so every resource's offsets count
    // from the same start.
    _calendar.setTime(startTime);
    _calendar.roll(Calendar.HOUR_OF_DAY, 1);

    HashMap _task21 = new HashMap(10);
    _task21.put("taskId", "t21");
    _task21.put("startTime", _calendar.getTime());
    _calendar.roll(Calendar.HOUR_OF_DAY, 2);
    _task21.put("endTime", _calendar.getTime());
    _task21.put("taskType", "type2");

    _calendar.roll(Calendar.HOUR_OF_DAY, 2);

    HashMap _task22 = new HashMap(10);
    _task22.put("taskId", "t22");
    _task22.put("startTime", _calendar.getTime());
    _calendar.roll(Calendar.HOUR_OF_DAY, 2);
    _task22.put("endTime", _calendar.getTime());
    _task22.put("taskType", "type2");

    ArrayList _r2Tasks = new ArrayList(2);
    _r2Tasks.add(_task21);
    _r2Tasks.add(_task22);

    _calendar.setTime(startTime);
    _calendar.roll(Calendar.HOUR_OF_DAY, 3);

    HashMap _task31 = new HashMap(10);
    _task31.put("taskId", "t31");
    _task31.put("startTime", _calendar.getTime());
    _calendar.roll(Calendar.HOUR_OF_DAY, 1);
    _task31.put("endTime", _calendar.getTime());
    _task31.put("taskType", "type3");

    ArrayList _r3Tasks = new ArrayList(2);
    _r3Tasks.add(_task31);

    HashMap _r1 = new HashMap(2);
    _r1.put("resourceId", "r1");
    _r1.put("tasks", _r1Tasks);
    fillDummyData(gantt, _r1);

    HashMap _r2 = new HashMap(2);
    _r2.put("resourceId", "r2");
    _r2.put("tasks", _r2Tasks);
    fillDummyData(gantt, _r2);


    HashMap _r3 = new HashMap(2);
    _r3.put("resourceId", "r3");
    _r3.put("tasks", _r3Tasks);
    fillDummyData(gantt, _r3);



    // Three resources, each a map with "resourceId" and "tasks", form the top level of the
    // returned tree model.
    ArrayList _resources = new ArrayList(3);
    _resources.add(_r1);
    _resources.add(_r2);
    _resources.add(_r3);


    return new SerializableChildPropertyTreeModel(_resources);
  }

  /**
           * Shows ADA dialog.
           */
          private void showADADialog(FacesContext context, UIComponent gantt,
                                     Object task, Object resource) {
            // The "adp" popup must already exist on the gantt. Its old dialog is cleared first, so
            // only the new dialog remains.
            RichPopup _popup = (RichPopup)gantt.findComponent("adp");
            _popup.getChildren().clear();
    
            RichDialog _dialog = getADADialog(context, gantt, task, resource);
          // The popup is removed and re-added with its cached client ids cleared, which moves it
          // to the end of the gantt's children before the new dialog is attached.
          gantt.getChildren().remove(_popup);
            _popup.clearCachedClientIds();
            gantt.getChildren().add(_popup);
            _popup.getChildren().add(_dialog);
    
            String _popupId = _popup.getClientId(context);
            String _clientId = gantt.getClientId(context);
    
            // The script checks that the gantt still exists on the page before asking its peer to
            // open the dialog in the popup's client id.
            String _callback = "" + "if (AdfPage.PAGE.findComponent('" + _clientId + "') != null) " + "AdfPage.PAGE.findComponent('" +
                               _clientId + "')" + ".getPeer().showAdaDialog('" + _popupId + "');";
            ExtendedRenderKitService _service =
              Service.getRenderKitService(context, ExtendedRenderKitService.class);
    
            _service.addScript(context, _callback);
          }
    
          
    
    
          private boolean isTaskReadOnly(FacesContext context,
                                         UIGantt gantt,
                                         Object task) {
             
            // A task is read-only when the gantt has no data change listener in either form.
            // Otherwise editing is allowed unless "edit" is off or the task's editsAllowed
            // property is "none". A task without that property counts as editable. Example:
            // editsAllowed "all" with "edit" on gives false, so the task can be edited.
            if((gantt.getDataChangeListener() == null)
                  && (gantt.getDataChangeListeners() == null))
            {
                return true;
            }
           ELResolver _resolver = context.getApplication().getELResolver();
            
            List<String> _featuresOff =
               Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
            // getELProperty turns an absent property into null instead of throwing.
            String _editsAllowed = (String)getELProperty(_resolver,context.getELContext(), task, "editsAllowed");
    
            boolean _allowed =
              (((_featuresOff == null) || (!_featuresOff.contains("edit"))) &&
               ((_editsAllowed == null) || (_editsAllowed != null) && (!_editsAllowed.equals("none"))));
    
            return !_allowed;
          }

  /**
           * creates ADA dialog
           * @param task
           * @return ada dialog
           */
          private RichDialog getADADialog(FacesContext context,
                                          UIComponent gantt,
                                          Object task,
                                          Object resource) {
            RichDialog _dialog = super.getADADialog(context, task);
            ELResolver _resolver = context.getApplication().getELResolver();
            String _resourceId =
              toString(_resolver.getValue(context.getELContext(),resource, "resourceId"));
            // The current resource id is stored on the dialog's bean under the currentResource key
            // created in findTypeConstants.
            _dialog.getFacesBean().setProperty(_currentResourceKey,
                                               _resourceId);
    
            UIXSwitcher _switcher = new UIXSwitcher();
            _switcher.setId("_adaSwitch");
    
            RichNavigationPane _navigator = new RichNavigationPane();
            _navigator.setId("_adaNav");
            _navigator.setHint("bar");
            
            RenderingContext _arc = RenderingContext.getCurrentInstance();
                
            RichTreeTable _treeTable =  
                            (RichTreeTable)gantt.findComponent("dtt");
                        
            // The data tree table's model is flattened into a row index that is passed to the
            // general and dependencies panels to list resources and tasks.
            FlattenedTreeModel _model = 
                GanttUtils.wrapModel(_treeTable);

            RowKeyIndex _index = GanttUtils.createRowKeyIndexObject(context, _treeTable, _model);
            // One action listener instance from getActionListener is shared by every navigation
            // item in this dialog.
            ActionListener _listener = getActionListener();
            boolean _readOnly = isTaskReadOnly(context,(UIGantt)gantt, task);
    
            RichCommandNavigationItem _general = new RichCommandNavigationItem();
            _general.setId("_adaGen");
            _general.setPartialSubmit(true);
            _general.setText(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL"));
            _general.addActionListener(_listener);
            _navigator.getChildren().add(_general);
            _switcher.getFacets().put("_adaGen",
                                      (getGeneralPanel(context,gantt, task, resource, _index, _readOnly)));
            // The general facet is shown first, matching the general navigation item being marked
            // selected.
            _switcher.setFacetName("_adaGen");
            _general.setSelected(true);
    
            RichCommandNavigationItem _dependencies = new RichCommandNavigationItem();
            _dependencies.setId("_adaDepP");
            _dependencies.setPartialSubmit(true);
            _dependencies.setText(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.PREDECESSORS"));
            _dependencies.addActionListener(_listener);
            _navigator.getChildren().add(_dependencies);
            _switcher.getFacets().put("_adaDepP",
                                      (getDependenciesPanel(context,gantt, task, _index, _readOnly)));
            // The attributes and custom tabs appear only when their panels exist.
            UIComponent _attributesPanel =
              getAttributesPanel(gantt, task);
    
            if (_attributesPanel != null) {
              RichCommandNavigationItem _attrs = new RichCommandNavigationItem();
              _attrs.setId("_adaAttrs");
              _attrs.setPartialSubmit(true);
              _attrs.setText(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.ATTRIBUTES"));
              _attrs.addActionListener(_listener);
              _navigator.getChildren().add(_attrs);
              _switcher.getFacets().put("_adaAttrs",
                                        _attributesPanel);
            }
    
            UIComponent _customPanel = getCustomPanel(gantt);
    
            if (_customPanel != null) {
              RichCommandNavigationItem _custom = new RichCommandNavigationItem();
              _custom.setId("_adaCustom");
              _custom.setPartialSubmit(true);
              _custom.setText(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.CUSTOM"));
              _custom.addActionListener(_listener);
              _navigator.getChildren().add(_custom);
              _switcher.getFacets().put("_adaCustom",
                                        _customPanel);
            }
    
            // The layout nests as follows: the outer group holds the navigation pane and a stretch
            // layout, and the stretch layout's centre is a scrolling group that holds the
            // switcher.
            RichPanelGroupLayout _panel = new RichPanelGroupLayout();
            _panel.setId("_adaPanel");
            _panel.setLayout("scroll");
            _panel.getChildren().add(_switcher);
    
            RichPanelStretchLayout _stretchPanel = new RichPanelStretchLayout();
            _stretchPanel.setStyleClass(getADAPanelStyle());
            _stretchPanel.setDimensionsFrom("parent");
            _stretchPanel.setCenter(_panel);
    
            RichPanelGroupLayout _outerPanel = new RichPanelGroupLayout();
            _outerPanel.setId("_adaOuterPanel");
            _outerPanel.getChildren().add(_navigator);
            _outerPanel.getChildren().add(_stretchPanel);
    
            _dialog.getChildren().add(_outerPanel);
    
            return _dialog;
          }

  /**
   * Builds the general tab of the ADA dialog as a five-row form: read-only task name, start date,
   * end date, the resource field and read-only task type, added in that order. Editable dialogs
   * get a resource choice listing every row of the index; read-only ones show the current
   * resource's name as text. Any attribute converter configured on the gantt for a field is
   * applied to it.
   */
  private UIComponent getGeneralPanel(FacesContext context,
                                      UIComponent gantt,
                                      Object task,
                                      Object resource,
                                      RowKeyIndex index,
                                      boolean readOnly) {

    RichPanelFormLayout _panel = new RichPanelFormLayout();
    _panel.setRows(5);
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    UIXValue _resources = null;

    ELResolver _resolver = context.getApplication().getELResolver();  
    String _taskName = getTaskName(context, _resolver, task);

    RichInputText _name = new RichInputText();
    _name.setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKNAME"));
    _name.setReadOnly(true);
    _name.setStyleClass("AFDataText");
    _name.setValue(_taskName);        

    
    Converter taskNameConverter = GanttUtils.getAttributeConverter((UIGantt)gantt, "taskName");
    if(taskNameConverter != null)
    {
        _name.setConverter(taskNameConverter);
    }

    _panel.getChildren().add(_name);


    String _currentResId =
      toString(_resolver.getValue(context.getELContext(),resource, "resourceId"));
    UIComponent component;
    // Whether the resource can be changed follows readOnly from isTaskReadOnly. Editable dialogs
    // get the choice with id "_adaResource".
    if (!readOnly)
    {
        component = new RichSelectOneChoice();
        ((UIXValue)component).setId("_adaResource");
        ((RichSelectOneChoice)component).setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.RESOURCE"));

        Object _ganttModel = ((UIGantt)gantt).getValue();
        for (int i = 0; i < index.getRowCount(); i++) {
            // Each index row is a map whose "data" entry holds the row's node; with a
            // ResourceIndex gantt model, that node is turned into the resource.
            Object _resource = ((AbstractMap)index.getRowData(i)).get("data");

            if (_ganttModel instanceof ResourceIndex) {
              _resource = ((ResourceIndex)_ganttModel).getResource(_resource);
            }

            String _resourceId =
              toString(_resolver.getValue(context.getELContext(),_resource, "resourceId"));
            String _resourceName = null;

            // If resourceName cannot be read, the resource id is used as the label instead.
            try {
                    _resourceName =
                      toString(_resolver.getValue(context.getELContext(),_resource, "resourceName"));
            } catch (Exception ex) {
              _resourceName = _resourceId;
            }

            RichSelectItem _item = new RichSelectItem();
            Converter resourceNameConverter = GanttUtils.getAttributeConverter((UIGantt)gantt, "resourceName");
            if(resourceNameConverter != null)
            {
                // The resource name converter formats the label text here, while the read-only
                // branch attaches the converter to the field.
                _resourceName = resourceNameConverter.getAsString(context,gantt,_resourceName);
            }
            _item.setLabel(_resourceName);
            // Item values are resource ids, so the choice's value is set to the current resource
            // id once the loop ends.
            _item.setValue(_resourceId);
            ((UIXValue)component).getChildren().add(_item);
        }

        ((UIXValue)component).setValue(_currentResId);
    }
    else
    {
        component = new RichInputText();
        ((RichInputText)component).setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.RESOURCE"));
        ((RichInputText)component).setReadOnly(true);
        ((RichInputText)component).setStyleClass("AFDataText");
    
        
        String _resourceName = null;
        try {
                _resourceName =
                  toString(_resolver.getValue(context.getELContext(),resource, "resourceName"));
        } catch (Exception ex) {
          _resourceName = _currentResId;
        }
    
        ((UIXValue)component).setValue(_resourceName);
        Converter resourceNameConverter = GanttUtils.getAttributeConverter((UIGantt)gantt, "resourceName");
        if(resourceNameConverter != null)
        {
            ((UIXValue)component).setConverter(resourceNameConverter);
        }
   
    }
    // Start and end are read as task properties and converted to Date before filling the inputs;
    // readOnly locks both inputs.
    Date _start =
      GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),task, "startTime"));

    RichInputDate _startDate = new RichInputDate();
    Converter startTimeConverter = GanttUtils.getAttributeConverter((UIGantt)gantt, "startTime");
    if(startTimeConverter != null)
    {
        _startDate.setConverter(startTimeConverter);
    }
    _startDate.setId("_adaStartDate");
    _startDate.setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.STARTDATE"));
    _startDate.setValue(_start);
    _startDate.setReadOnly(readOnly);


    Date _end =
      GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),task, "endTime"));

    RichInputDate _endDate = new RichInputDate();
    Converter endTimeConverter = GanttUtils.getAttributeConverter((UIGantt)gantt, "endTime");
    if(endTimeConverter != null)
    {
        _endDate.setConverter(endTimeConverter);
    }
    _endDate.setId("_adaEndDate");
    _endDate.setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ENDDATE"));
    _endDate.setValue(_end);
    _endDate.setReadOnly(readOnly);


    TimeAxis _minor = (TimeAxis)gantt.getFacet("minor");

    // hour based scales also show the time of day
    if ( (_minor != null) &&
         (  "hours".equals(_minor.getScale()) ||
            "halfhours".equals(_minor.getScale()) ||
            "quarterhours".equals(_minor.getScale()) ||
            "threehours".equals(_minor.getScale()) ||
            "sixhours".equals(_minor.getScale())  )
         )
    {
        // The shared date-time converter shows both date and time in the gantt's time zone. It is
        // used only for a field that has no attribute converter of its own.
        DateTimeConverter _converter = (DateTimeConverter)  
          context.getApplication().createConverter("org.apache.myfaces.trinidad.DateTime");
        _converter.setType("both");
        _converter.setTimeZone(((UIGantt)gantt).getTimeZone());
        if (startTimeConverter == null)
        {
          _startDate.setConverter(_converter);
        }
        if(endTimeConverter == null)
        {
          _endDate.setConverter(_converter);
        }
    }


    _panel.getChildren().add(_startDate);
    _panel.getChildren().add(_endDate);
    _panel.getChildren().add(component);


    String _taskType =
      toString(_resolver.getValue(context.getELContext(),task, "taskType"));

    RichInputText _type = new RichInputText();
    _type.setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKTYPE"));
    _type.setReadOnly(true);
    _type.setStyleClass("AFDataText");
    _type.setValue(_taskType);
    Converter taskTypeConverter = GanttUtils.getAttributeConverter((UIGantt)gantt, "taskType");
    if(taskTypeConverter != null)
    {
        _type.setConverter(taskTypeConverter);
    }
    _panel.getChildren().add(_type);

    return _panel;
  }

  @Override
  protected String findTaskName(UIComponent gantt, String taskId, RowKeyIndex index)
  {
     // Scans every resource in the index and its tasks for the given id, and returns the task's
     // name. When no task matches, the id itself is returned. The name is computed for each task
     // before the id comparison.
     FacesContext _context = FacesContext.getCurrentInstance();
     ELResolver _resolver = _context.getApplication().getELResolver();
     Object _ganttModel = ((UIGantt)gantt).getValue();
        for (int i = 0; i < index.getRowCount(); i++) {
          Object _resource = ((AbstractMap)index.getRowData(i)).get("data");

          if (_ganttModel instanceof ResourceIndex) {
            _resource = ((ResourceIndex)_ganttModel).getResource(_resource);
          }

          List _tasks = (List)_resolver.getValue(_context.getELContext(),_resource, "tasks");

          if (_tasks != null)
          {
              for (int j = 0; j < _tasks.size(); j++)
              {
                   String _taskId = toString(_resolver.getValue(_context.getELContext(),_tasks.get(j), "taskId"));
                   String _taskName = getTaskName(_context,_resolver, _tasks.get(j));
                   if(_taskId.equals(taskId))
                   {
                      return _taskName;
                   }
              }
          }
        }
        return taskId;
  }

  // Resolves a property, returning null when the property does not exist.
  protected Object getELProperty(ELResolver resolver,
                                 ELContext context,
                                 Object data,
                                 String property)
  {
    // Only PropertyNotFoundException is caught; other resolver exceptions propagate to the caller.
    try
    {
      return resolver.getValue(context, data, property);
    }
    catch (PropertyNotFoundException pne)
    {
      return null;
    }
  }

  @Override
  protected void getDataTreeTable(RichTreeTable treeTable,
                                  UIGantt           gantt,
                                  String            popupId,
                                  boolean           _isPaging)
  {
    // After the base setup, a RowDisclosureListenerImpl is added only when the tree table has no
    // disclosure listeners, so repeated setup of the same table does not add a second one.
    super.getDataTreeTable(treeTable, gantt, popupId, _isPaging);
    RowDisclosureListener []rdlist = treeTable.getRowDisclosureListeners();
    if (rdlist.length == 0)
      treeTable.addRowDisclosureListener(new RowDisclosureListenerImpl());
  }

  @Override
  protected ActionListener getActionListener()
  {
    // Each call returns a new SchedulingGanttActionListener; getADADialog shares one instance
    // across its navigation items.
    return new SchedulingGanttActionListener();
  }

  @Override
  protected SelectionListener getSelectionListener()
  {
    // Each call returns a new scheduling-specific selection listener.
    return new SchedulingGanttSelectionListener();
  }

  @Override
  protected DialogListener getPropertiesDialogListener()
  {
    // Each call returns a new scheduling-specific listener for the properties dialog.
    return new SchedulingGanttPropertiesDialogListener();
  }
  
  @Override
  protected UIXGroup getToolbarGroup(String          layoutName,
                                     List<String>    featuresOff,
                                     List<UIComponent> groupChildren,
                                     boolean         taskSelectionDisabled,
                                     FacesContext    context,
                                     RenderingContext arc,
                                     UIGantt         gantt)
  {
    // Builds one toolbar group by name into a fresh UIXGroup and returns it, possibly empty when
    // flags suppress every button. "edit" holds create, update and delete. "indentLinkGroup" is
    // created unless all six indenting and linking flags are off, then fills each pair with its
    // own checks. "clipboard" and "link" also need task selection enabled. Other names go to the
    // base class.
    UIXGroup _group = new UIXGroup();

    if ("edit".equals(layoutName))
    {
      if (!featuresOff.contains("edit") &&
          gantt.getDataChangeListener() != null)
      {
        List<UIComponent> _group1Children = _group.getChildren();

        if (!featuresOff.contains("createResourceToolbar") && 
            !featuresOff.contains("createResourceMT"))
        {
          _addToolbarButtonUnified(context, arc, 
                                   _group1Children, 
                                   "new-resource",
                                   "_bCreateRes", 
                                   false,
                                   "af_dvt_gantt.TOOLTIP.CREATERESOURCE");        
        }
        if (!featuresOff.contains("createTaskToolbar") && 
            !featuresOff.contains("createTaskMT"))
        {
          _addToolbarButtonUnified(context, arc, 
                                   _group1Children, 
                                   "new-task", 
                                   "_bCreate", 
                                   false,
                                   "af_dvt_gantt.TOOLTIP.CREATE");        
        }
                
        if (!featuresOff.contains("updateTaskToolbar") && 
            !featuresOff.contains("updateTaskMT")) 
        {
          _addToolbarButtonUnified(context, arc, 
                                   _group1Children, 
                                   "edit", 
                                   "_bEdit", 
                                   true,
                                   "af_dvt_gantt.TOOLTIP.UPDATE", true);
          
        }
        if (!featuresOff.contains("deleteToolbar") && 
            !featuresOff.contains("deleteMenus"))
        {
          _addToolbarButtonUnified(context, arc, 
                                   _group1Children, 
                                   "delete", 
                                   "_bDelete", 
                                   true,
                                   "af_dvt_gantt.TOOLTIP.DELETE2", true);
          
        }
        
      }
      
    }
    else if ("indentLinkGroup".equals(layoutName))
    {
      // Example: featuresOff = ["linking"] still fills the group with indent and outdent, but adds
      // no link buttons.
      if ((!featuresOff.contains("indenting") ||
           !featuresOff.contains("indentingMenus") ||
           !featuresOff.contains("indentingToolbar")||
           !featuresOff.contains("linking") ||
           !featuresOff.contains("linkingToolbar") ||
           !featuresOff.contains("linkingMenus")) &&
           gantt.getDataChangeListener() != null)
      {
        List<UIComponent> _groupChildren = _group.getChildren();
        
        if (!featuresOff.contains("indenting") && 
            !featuresOff.contains("indentingMenus") &&
            !featuresOff.contains("indentingToolbar"))
        {
           _addToolbarButtonUnified(context, arc, 
                                    _groupChildren, 
                                    "indent", 
                                    "_bIndent",  
                                    true,
                                    "af_dvt_gantt.TOOLTIP.INDENT", true);
  
           _addToolbarButtonUnified(context, arc, 
                                    _groupChildren, 
                                    "outdent", 
                                    "_bOutdent", 
                                    true,  
                                    "af_dvt_gantt.TOOLTIP.OUTDENT", true);
          
        }
        if (!featuresOff.contains("linking") && 
            !featuresOff.contains("linkingToolbar") && 
            !featuresOff.contains("linkingMenus"))
        {
          _addToolbarButtonUnified(context, arc, 
                                   _groupChildren, 
                                   "link", 
                                   "_bLink",  
                                   true,
                                   "af_dvt_gantt.TOOLTIP.LINK", true);
          
          _addToolbarButtonUnified(context, arc, 
                                   _groupChildren, 
                                   "unlink", 
                                   "_bUnlink", 
                                   true,
                                   "af_dvt_gantt.TOOLTIP.UNLINK", true);
  
        }
        
      }
    }   
    else if ("clipboard".equals(layoutName))
    {
      // Clipboard here requires enabled task selection, matching addItemToolbar rather than
      // getToolbar.
      if (!featuresOff.contains("clipboard") && 
          !featuresOff.contains("clipboardToolbar") &&
           gantt.getDataChangeListener() != null && 
           !taskSelectionDisabled)
      {
        List<UIComponent> _group2Children = _group.getChildren();
  
        _addToolbarButtonUnified(context, arc, 
                                 _group2Children, 
                                 "cut", 
                                 "_bCut", 
                                 true,
                                 "af_dvt_gantt.MENUBAR.CUT", true);
        
        _addToolbarButtonUnified(context, arc, 
                                 _group2Children, 
                                 "copy", 
                                 "_bCopy",  
                                 true,
                                 "af_dvt_gantt.MENUBAR.COPY", true);
        
        _addToolbarButtonUnified(context, arc, 
                                  _group2Children, 
                                  "paste", 
                                  "_bPaste", 
                                  true,
                                 "af_dvt_gantt.MENUBAR.PASTE", true);
        
      }
        
    }
    else if ("link".equals(layoutName))
    {
       // The "link" group places link and unlink together with the popup tooltips, behind the same
       // checks as the single link items.
       List<UIComponent> _groupChildren = _group.getChildren();
       if (!featuresOff.contains("linking") &&
           !featuresOff.contains("linkingToolbar") &&
           !featuresOff.contains("linkingMenus") &&
           gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
       {
         _addToolbarButtonUnified(context, arc, 
                                  _groupChildren, 
                                  "link", 
                                  "_bLink",  
                                  true,
                                  "af_dvt_gantt.POPUP.LINKTASK", true);
        
         _addToolbarButtonUnified(context, arc, 
                                  _groupChildren, 
                                  "unlink", 
                                  "_bUnlink", 
                                  true,
                                  "af_dvt_gantt.POPUP.UNLINKTASK", true);
       }

    }
    else
    {
      if (_group.getChildCount() == 0)
        return super.getToolbarGroup(layoutName,
                                     featuresOff,
                                     groupChildren,
                                     taskSelectionDisabled,
                                     context, 
                                     arc, 
                                     gantt);        
    }


    
    return _group;
  }
  
  @Override
  protected RichMenu getTaskMenuLayout(UIGantt gantt, List<String> featuresOff, String layout)
  {
    // Returns no layout-based task menu for this gantt.
    return null;
  }
  
  @Override
  protected RichMenu getTaskMenu(UIGantt         gantt, 
                                 List<String>    _featuresOff, 
                                 boolean         createChildren)
  {
    // Creates the titled Task menu with id "_taskMenu". With createChildren false it stays empty
    // for a layout to fill. Otherwise it gets up to four groups, create/update, link/unlink, snap
    // to and properties, each behind its own flags.
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    
    RichMenu _taskMenu = new RichMenu();
    _taskMenu.setId("_taskMenu");
    setTextAndAccessKey(_taskMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK")); 
    List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

    isTaskSelectionDisabled(gantt);
    
    if (createChildren)
    {
      if (!_featuresOff.contains("edit") &&
          gantt.getDataChangeListener() != null)
      {
        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();
        
        if (!_featuresOff.contains("createTaskMenu") &&
            !_featuresOff.contains("createTaskMT")) 
          _addMenuItemIntoParentMenu(_group3Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"),
                                     null, "_create", null,
                                     false, false);
        
        if (!_featuresOff.contains("updateTaskMenu") &&
            !_featuresOff.contains("updateTaskMT"))
          _addMenuItemIntoParentMenu(_group3Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"),
                                     null, "_update", null,
                                     false, true, -1, true);

        _taskMenuChildren.add(_group3);
      }
        
      if (!_featuresOff.contains("linking") &&
          !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") &&
           gantt.getDataChangeListener() != null)
      {
        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();

          _addMenuItemIntoParentMenu(_group4Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"),
                                     null, "_link", null,false, 
                                     true, -1, true);
          
          _addMenuItemIntoParentMenu(_group4Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"),
                                     null, "_unlink", null,false,
                                     true, -1, true);

        _taskMenuChildren.add(_group4);
      }        
    
      // The "_snapTo" item created here is the one updateMenuBarAndToolbar and
      // disableTaskSelectionButtonsAndMenuItems toggle by id.
      if (!_featuresOff.contains("edit") &&
          !_featuresOff.contains("snaptoMenu") &&
           gantt.getDataChangeListener() != null)
      {
        UIXGroup _group5 = new UIXGroup();
        List<UIComponent> _group5Children = _group5.getChildren(); 

        _addMenuItemIntoParentMenu(_group5Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SNAPTO"),
                                   null, "_snapTo", null,true,
                                   true, -1, true); 

         
        _taskMenuChildren.add(_group5);
      }

      if (!_featuresOff.contains("properties") && 
          !_featuresOff.contains("propertiesMenu"))
      {
        UIXGroup _group6 = new UIXGroup();
        List<UIComponent> _group6Children = _group6.getChildren(); 

        _addMenuItemIntoParentMenu(_group6Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                       null, "_prop", null,false, 
                                       true, -1, true);

        _taskMenuChildren.add(_group6);
      }
       
    }

    return _taskMenu;
  } 
  
  @Override
  protected boolean addOtherMenuBarLayoutItem(String 			  layoutName,  
                                              List<UIComponent>   _children,
                                              FacesContext        context,
                                              RenderingContext    arc,
                                              UIGantt             gantt,
                                              RichSelectOneChoice filter)
  {
    // Returns false for every name, so menu bar layout items are left to the caller.
    return false;
  }
  /**
   * Keeps the "_cbb" menu item in step with tree expansion: enabled when rows were disclosed,
   * disabled when rows were only collapsed. The menu bar "mb" is then repainted. It is
   * serializable because listeners kept on a component are saved with its state.
   */
  public static class RowDisclosureListenerImpl
                                implements RowDisclosureListener, Serializable
  {
    private static final long serialVersionUID = 1L;

    public void processDisclosure(RowDisclosureEvent event)
    {
      RowKeySet _removedNodes = event.getRemovedSet();      
      if (event.getComponent() instanceof RichTreeTable)
      {
        // The tree table's parent must be the gantt, as the cast requires.
        UIGantt _gantt = (UIGantt)event.getComponent().getParent();

        RowKeySet _addedNodes = event.getAddedSet();
        RichCommandMenuItem _collapseBelowItem = (RichCommandMenuItem)_gantt.findComponent("_cbb");
        if (_collapseBelowItem != null)
        {
          
          // Added rows win when an event carries both sets. When neither set has entries, the item
          // is left as it is, but the menu bar is still repainted.
          if (_addedNodes != null && _addedNodes.size() > 0)
            _collapseBelowItem.setDisabled(false);
          else if (_removedNodes != null && _removedNodes.size() > 0)
            _collapseBelowItem.setDisabled(true);
          RequestContext.getCurrentInstance().addPartialTarget(_gantt.findComponent("mb"));
        }
     }
    }
  }
  
  @Override
  protected Object getTask(FacesContext context, UIGantt gantt,
          ELResolver resolver,
          String taskId, String rowKey)
  {
   
    // Finds the task with taskId among the tasks of the resource at the given client row key of
    // the data tree table. The model's row key is restored right after the resource is read,
    // before the task scan. Returns null when the resource or the task is not found.
    Object _task = null;
    Object _rowKey;
    RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("dtt");
    CollectionModel _model = (CollectionModel)_treeTable.getValue();
    _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, rowKey);
    Object oldRowKey  =_model.getRowKey();
    _model.setRowKey(_rowKey);
    Object _resource = null;
    if (_model instanceof ResourceIndex)
      _resource = ((ResourceIndex)_model).getResource();
    else
      _resource = _model.getRowData();
    _model.setRowKey(oldRowKey); //set the model back to what it was
    if (_resource != null)
    {
      List _tasks = (List)(context.getApplication().getELResolver().getValue(context.getELContext(), 
                                  _resource, "tasks"));
       
      if (_tasks != null && _tasks.size() > 0)
      {  
        for (int i = 0; i < _tasks.size(); i++)
        {
          String _tid = this.toString(context.getApplication().getELResolver().getValue(context.getELContext(), 
                                              _tasks.get(i), "taskId"));
          if (taskId.equals(_tid))
          {
            _task = _tasks.get(i);
            break;
          }
        }
      }
    }


    return _task;
  }
  
  private void addSelectedTaskRowKey(UISchedulingGantt gantt, Object rowKey)
  {
    // Adds the key to the gantt's selected-task set, creating a set if none exists. It then writes
    // the set back, records it with the change manager and makes the key the current task. The
    // steps run in that order so saveTaskSelection sees the updated set.
    RowKeySet _keys = gantt.getSelectedTaskRowKeys();
    if (_keys == null)
      _keys = new RowKeySetImpl();
    _keys.add(rowKey);
    gantt.setSelectedTaskRowKeys(_keys);
    saveTaskSelection(gantt);
    setCurrentTask(gantt, rowKey);
    
  }
  
  private void removeSelectedTaskRowKey(UISchedulingGantt gantt, String taskId)
  {
    // Removes the first selected key whose task has the given id, records the changed set, and
    // clears the current task if it was that task. The loop breaks right after the removal, so
    // iteration does not continue over the set it changed.
    RowKeySet _selectedKeyList = gantt.getSelectedTaskRowKeys();
    FacesContext _context = FacesContext.getCurrentInstance();
    if (_selectedKeyList != null)
    {
      for (Object key : _selectedKeyList)
      {
        Object _task = gantt.getTaskData(key);
        String _taskId = this.toString(_context.getApplication().getELResolver().getValue(_context.getELContext(), 
                                            _task, "taskId"));
        
        if (taskId.equals(_taskId))
        {
          _selectedKeyList.remove(key);
          break;
        }
      }
      
    }
    
    saveTaskSelection(gantt);

    Object _currTaskKey = gantt.getTaskRowKey();
    if (_currTaskKey != null)
    {
      Object _task = gantt.getTaskData(_currTaskKey);
      String _taskId = this.toString(_context.getApplication().getELResolver().getValue(_context.getELContext(), 
                                          _task, "taskId"));
      if (taskId.equals(_taskId))
        setCurrentTask(gantt, null);
    }
      
  }
  private void saveTaskSelection(UISchedulingGantt gantt)
  {
    // Registers the current selected-task set as a RowKeySetAttributeChange on the request's
    // change manager, under the selectedTaskRowKeys attribute name. A null set records nothing.
    ChangeManager _changeManager = RequestContext.getCurrentInstance().getChangeManager();
    FacesContext _context = FacesContext.getCurrentInstance();
    RowKeySet _set = gantt.getSelectedTaskRowKeys();
    if (_set != null)
    {
      RowKeySetAttributeChange aa = 
        new RowKeySetAttributeChange(gantt.getClientId(_context), 
                                     UISchedulingGantt.SELECTED_TASK_ROW_KEYS_KEY.getName(),
                                     _set);
      _changeManager.addComponentChange(_context, gantt, aa);
    }
  }
  
  private Object findRowKey(FacesContext context, UIGantt gantt, Object task)
  {
    // NodeWrapper tasks carry their own key. Other tasks get a two-element list built from the
    // chart tree table model's current row key, so the caller must have positioned that model on
    // the task's resource row.
    Object _rowKey = null;
       
    if (task instanceof NodeWrapper)
    {
     _rowKey = ((NodeWrapper)task).getKey();
    }
    else
    {
      
      String _taskId = this.toString(context.getApplication().getELResolver().getValue(context.getELContext(), 
                                                                                 task, "taskId"));
      
      RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("ctt");
      TreeModel _model = (TreeModel)_treeTable.getValue();
      Object oldRowKey  =_model.getRowKey();

      // the task key is the resource row key followed by the task id
      ArrayList _key = new ArrayList(2);
      _key.add(oldRowKey);
      _key.add(_taskId);
      _rowKey = _key;
    }

    return _rowKey;
  }
  
  private void setCurrentTask(UISchedulingGantt gantt, Object rowKey)
  {    
    // Stores the key as the gantt's current-task row key, and null clears it. It is called by
    // addSelectedTask on reset, by the setCurrent action and by the add and remove helpers.
    gantt.getFacesBean().setProperty(UISchedulingGantt.CURRENT_TASK_ROW_KEY_KEY, rowKey);
        
  }
  
}
