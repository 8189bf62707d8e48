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

public class RichSchedulingGanttRenderer extends RichGanttRenderer
{
 
  /**
   * Renders the scheduling gantt type. The protected constructor lets subclasses supply their own
   * bean type.
   */
  public RichSchedulingGanttRenderer() {
    super(UISchedulingGantt.TYPE);
  }

  protected RichSchedulingGanttRenderer(FacesBean.Type type) {
    super(type);
  }
  
  /**
   * The superclass constants are resolved first. These two keys are then created by property name
   * rather than taken from the type.
   */
  @Override
  protected void findTypeConstants(FacesBean.Type type,
      ClientMetadata            metadata) 
  {
    super.findTypeConstants(type, metadata);
    _selectedTaskKey     = PropertyKey.createPropertyKey("selectedTask");
    _currentResourceKey  = PropertyKey.createPropertyKey("currentResource");
  }

  @Override
  protected String getClientConstructor() {
    // Name of the client-side constructor paired with this renderer.
    return "AdfDhtmlSchedulingGantt";
  }
  
  @Override
  protected String getChartTreeTableStyleClass() {
    return "af|dvt-gantt-scheduling-treetable";
  }
  
  /**
   * Each call returns a new column component; nothing is cached.
   */
  protected Taskbars getTaskbarColumnComponent() {
    return new SchedulingTaskbars();
  }
  
  /**
   * Builds a spacer-only taskbar column with id "db". It carries the adjusted time range but draws
   * no task data.
   */
  protected Taskbars getRowSizerComponent(UIGantt gantt) {
    
    SchedulingTaskbars _taskbars = new SchedulingTaskbars();
    // updateRowSizerComponent looks the spacer up by this id under the "dtt" tree table, so the
    // two ids must match.
    _taskbars.setId("db");
    _taskbars.setAdjustedStartTime(getAdjustedStartTime(gantt.getFacesBean()));
    _taskbars.setAdjustedEndTime(getAdjustedEndTime(gantt.getFacesBean()));
    _taskbars.setSpacerOnly(true);
    return _taskbars;
  }

  /**
   * Refreshes the spacer's adjusted time range after the range changes. It does nothing when no
   * "db" component is found.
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
   * Handles one entry of the table popup layout. Returns true for every name listed here, even
   * when its feature checks add nothing, so the caller treats the name as consumed. Returns false
   * only for unknown names, which the caller must handle itself.
   */
  protected boolean addOtherTablePopupMenuLayoutItem(String layoutName, UIGantt gantt, RichMenu menu, List<UIComponent> groupChildren) 
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    // A null featuresOff array becomes an empty list, so every feature counts as enabled. The list
    // is only read here.
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);
    UIXGroup _group = new UIXGroup();
    List<UIComponent> _groupChildren = _group.getChildren();

    // Single items go into the caller's groupChildren list, not the local group. Only "clipboard"
    // adds a whole group straight into the menu.
    if ("updateTask".equals(layoutName)) {
      
      addItemTablePopupMenuLayout("updateTask", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;

    } else if ("delete".equals(layoutName)) {
      
      addItemTablePopupMenuLayout("delete", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      return true;
      
    } else if ("clipboard".equals(layoutName)) {
      
      // The clipboard group needs a data change listener and task selection. The single cut, copy
      // and paste entries instead check row selection and the clipboard features.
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
        // The "clipboard" case of addTablePopupMenuGroup gives this group the tablePopupGroup1 id,
        // so populateTablePopupMenu can find and remove it on the next pass.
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
      return false;
    }
  }

  /**
   * Builds a whole group for "edit", "indentGroup" or "clipboard"; any other name adds nothing and
   * is not passed to the superclass. Only per-item features are checked here. The "edit",
   * indenting and row-selection checks of the default menu are not applied.
   */
  @Override
  protected void addTablePopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu, RenderingContext arc, UIGantt gantt) {

    if ("edit".equals(layoutName)) {
        
        UIXGroup _group3 = new UIXGroup();
        _group3.setId(_TABLE_POPUP_GROUP3_ID);
        List<UIComponent> _group3Children = _group3.getChildren();
  
        // Each item here is hidden if either of its two feature names is in featuresOff.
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
      
      // Indent and outdent are added here with no feature check.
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
      // This literal equals _TABLE_POPUP_GROUP1_ID; the lookup in populateTablePopupMenu depends
      // on the two staying equal.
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
   * Adds one item to groupChildren when its features allow it. Names not handled here go to the
   * superclass.
   */
  protected void addItemTablePopupMenuLayout(String                 layoutName,
                                             List<String>           featuresOff,
                                             boolean                rowSelectionDisabled,
                                             List<UIComponent>      groupChildren,
                                             RenderingContext       arc,
                                             UIGantt gantt) 
  {
    if ("updateTask".equals(layoutName)) {
      
      // Update is hidden when "edit" is off, row selection is disabled, or either update-specific
      // feature is off.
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
      
      // Cut, copy and paste share the same rule: hidden if either clipboard feature is off or row
      // selection is disabled.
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
  
  
  protected void populateTablePopupMenu(UIGantt gantt, RichMenu menu) {

    // Drops the groups from any earlier pass, matched by id, before rebuilding. Without this each
    // render would add another copy of every group.
    UIComponent _item1 = menu.findComponent(_TABLE_POPUP_GROUP1_ID);
    if (_item1 != null)
      menu.getChildren().remove(_item1);
    UIComponent _item2 = menu.findComponent(_TABLE_POPUP_GROUP2_ID);
    if (_item2 != null)
      menu.getChildren().remove(_item2);
    UIComponent _item3 = menu.findComponent(_TABLE_POPUP_GROUP3_ID);
    if (_item3 != null)
      menu.getChildren().remove(_item3);

    // A custom layout replaces the default groups entirely. The removal above runs for both paths.
    if (gantt.getTablePopupMenuLayout() != null) {
      
      populateTablePopupMenuLayout(gantt, menu);
      
    } else {
      // The default groups are inserted from index 0, so they sit above any children the menu
      // already has. They keep the order edit, indent, clipboard. The index is not advanced after
      // the last group because nothing follows it.
      int _index = 0;
      RenderingContext _arc= RenderingContext.getCurrentInstance();
      List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
      boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);
  
      // With "edit" off or row selection disabled, neither update nor delete is shown, whatever
      // the per-item features say. The group is still added when both per-item checks fail,
      // leaving it empty.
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
      
      // Any one of the three indenting features, or disabled row selection, hides both indent and
      // outdent together.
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
   * Uses the same feature rules as the default branch of populateTablePopupMenu. It appends groups
   * to the end of the menu instead of inserting them at the top, and removes nothing first, so
   * calling it twice duplicates the groups.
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


  
  static final String _IS_TASK_SELECTION_EVENT = "isTaskSelectionEvent";
  
  private static final String _GHOST_DIV = "ghost";
  
  /**
   * Group ids shared between the code that builds the table popup groups and the lookups that
   * remove them; changing one side alone leaves stale groups in the menu.
   */
  private static final String _TABLE_POPUP_GROUP1_ID = "tablePopupGroup1";
  private static final String _TABLE_POPUP_GROUP2_ID = "tablePopupGroup2";
  private static final String _TABLE_POPUP_GROUP3_ID = "tablePopupGroup3";
  private static final String _CHART_POPUP_GROUP1_ID = "chartPopupGroup1";
  private static final String _CHART_POPUP_GROUP2_ID = "chartPopupGroup2";
  private static final String _CHART_POPUP_GROUP3_ID = "chartPopupGroup3";
  private static final String _CHART_POPUP_GROUP4_ID = "chartPopupGroup4";
  private static final String _CHART_POPUP_GROUP5_ID = "chartPopupGroup5";
  private static final String _ROW_POPUP_ID = "rPopup";
  private static final String _DEPENDENCY_LINES_MENUITEM_ID = "_dpLn";
  private static final String _ROW_CREATE_POPUP_ID = "_rcp";
  private static final String _ROW_PASTE_POPUP_ID = "_rpp";
 

  private PropertyKey _selectedTaskKey;
  private PropertyKey _currentResourceKey;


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

  static final String _UPDATE_RESOURCE_MENUITEM_ID = "_updateRes";
  private static final String _CREATE_RESOURCE_MENUITEM_ID = "_createRes";
  
  private static final String _SNAPTO_MENUITEM_ID = "_snapTo";
  
  private static final String _TASK_MENU_ID = "_taskMenu";
  private static final String _RESOURCE_MENU_ID = "_resMenu";
  private static final String _CREATE_RESOURCE_BUTTON_ID = "_bCreateRes";
  
  private static final String _SNAPTO_CHART_POPUP_ID = "_cpSnapTo";

  
}
