package oracle.adfinternal.view.faces.bi.renderkit.gantt;
import java.util.Arrays;
import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Scheduling-gantt renderer that builds the resource, task, edit and view menus, the fixed toolbar
 * and the named toolbar-layout items. Each entry can be turned off by name through featuresOff,
 * and editing entries also need a data change listener.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer
{
  @Override
  protected void addAllMenuBar(FacesContext            context,
                               RichTreeTable           treeTable,
                               UIGantt                 gantt,
                               Legend                  legend,
                               RichMenuBar             menuBar)
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    // A null featuresOff becomes an empty list, so every contains check is false and every feature
    // is on by default.
    List<String> featuresOff
      = Arrays.asList((gantt.getFeaturesOff() != null)?gantt.getFeaturesOff():new String[]{});
    // Read once and used by the update, indent and outdent items in the resource menu.
    boolean rowSelectionDisabled = isRowSelectionDisabled(gantt);

    //Resource Menu
    RichMenu _resourceMenu = new RichMenu();
    _resourceMenu.setId("_resMenu");
    setTextAndAccessKey(_resourceMenu,
                        arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
    List<UIComponent> _resourceMenuChildren = _resourceMenu.getChildren();
    // The resource menu is always built, and the groups below are always added to it. This check
    // only decides whether the menu is attached to the bar, so turning off "resourceMenu" hides
    // the menu without skipping the work below.
    if(!featuresOff.contains("resourceMenu"))
        menuBar.getChildren().add(_resourceMenu);

    // Create and update items need "edit" not to be off and a data change listener. The group is
    // added even when both items are filtered out, which leaves an empty group in the menu.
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

      // Unlike create, updating a resource also needs row selection to be enabled.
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

    // All three indenting names are checked here. The indent and outdent items also need a data
    // change listener and enabled row selection.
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


        // This uses the same translated label as the resource create item. The two are told apart
        // only by their ids, "_create" and "_createRes".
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

      // Snap-to is governed by "edit" and "snaptoMenu" rather than by a feature name of its own.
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

      // Properties is the only task-menu group that does not require a data change listener.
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
      // getViewMenu may return null or an empty menu. Both leave the bar without a View menu.
      if(_viewMenu!=null && _viewMenu.getChildCount()>0)
        menuBar.getChildren().add(_viewMenu);
    }
  }
  
  @Override
  protected void addToggleMenuItems(UIGantt    gantt,
                                    UIXGroup   group)
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    List<String> featuresOff = Arrays.asList((gantt.getFeaturesOff() != null)?gantt.getFeaturesOff():new String[]{});
    // "dependencyLines" off means the toggle is never added to the given group.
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
  
  @Override
  protected RichToolbar getToolbar(FacesContext             context,
                                   RenderingContext         arc,
                                   UIGantt                  gantt,
                                   RichSelectOneChoice      zoom,
                                   RichSelectOneChoice      filter,
                                   Legend                   legend,
                                   UIComponent              customToolbar)
  {
    // A non-null toolbar layout hands the whole toolbar to getToolbarLayout. In that path
    // customToolbar is not passed on and none of the fixed grouping below applies.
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

    // The toolbar id "tb" is fixed.
    RichToolbar _toolbar = new GanttToolbar(clientId);
    _toolbar.setId("tb");
    List<UIComponent> _children = _toolbar.getChildren();

    UIXGroup _group1 = null;
    if(!featuresOff.contains("edit") && gantt.getDataChangeListener()!=null)
    {
      _group1 = new UIXGroup();
      List<UIComponent> _group1Children = _group1.getChildren();

      if(!featuresOff.contains("createResourceToolbar") && !featuresOff.contains("createResourceMT")) {
          // The create-resource button can be turned off by either of its two names.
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

      // Delete is also removed by "deleteMenus", so turning off the delete menus drops this button
      // as well.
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
    // Clipboard buttons need a data change listener. Turning off "clipboard" or "clipboardToolbar"
    // removes all three buttons together.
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

    // This group is always created, so it is always appended, possibly empty. It holds undo, redo
    // and the filter.
    UIXGroup _group3 = new UIXGroup();
    List<UIComponent> _group3Children =  _group3.getChildren();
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
    // The group is created if any one of these six names is absent from featuresOff, but each pair
    // of buttons below needs all three of its own names absent. For example, with only "indenting"
    // and "linking" off the group is still created, both inner blocks skip, and an empty group is
    // added at the end.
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
    // "zoom" off removes both the zoom buttons and the zoom selector.
    if(!featuresOff.contains("zoom"))
    {
       _group5 = new UIXGroup();
      List<UIComponent> _group5Children =  _group5.getChildren();

      // Both zoom states are read whenever "zoom" is on, even if "zoomToolbar" later suppresses
      // the buttons.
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

      // "zoomToToolbar" hides only the zoom selector. The zoom in and zoom out buttons depend on
      // "zoomToolbar" alone.
      if(!featuresOff.contains("zoomToToolbar"))
      {
        //zoom to
        _group5Children.add(zoom);          
      }
    }
    // Groups are built in one order but appended in another. The toolbar reads: edit group, print
    // button, clipboard group, undo/filter group, indent/link group, legend button, then zoom
    // group. Reordering these appends changes the visible layout.
    if (_group1 != null)
        _children.add( _group1);
    // print
    if(!featuresOff.contains("print") && !featuresOff.contains("printToolbar") && gantt.getGanttActionListener()!=null) {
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
    if(legend!=null && !featuresOff.contains("legend") && !featuresOff.contains("legendToolbar"))
    {
      // The legend button is added only when a legend is supplied. Its selected state starts from
      // the legend's current visibility.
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
   * Handles one toolbar-layout name per call. Linking, update, delete and clipboard items require
   * task selection to be enabled. Create items ignore taskSelectionDisabled. Names not matched
   * here go to the superclass.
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
    // Link and unlink use the same four conditions. Only the button id, icon name and tooltip
    // differ.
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
      
      // Resource creation needs "edit" not to be off and a data change listener before its own two
      // names are checked.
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
      // This tooltip key is TOOLTIP.EDIT, whereas the fixed toolbar uses TOOLTIP.UPDATE for the
      // same "_bEdit" button.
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
      // This tooltip key is TOOLTIP.DELETE, whereas the fixed toolbar uses TOOLTIP.DELETE2 for
      // "_bDelete".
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
   * Returns true when this renderer handled the layout name and false otherwise. Group names are
   * built through getToolbarGroup. Single items are delegated to addItemToolbar.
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
    // Toolbar layout items check task selection, while the resource menu items above check row
    // selection.
    boolean taskSelectionDisabled = isTaskSelectionDisabled(gantt);

    UIXGroup _group = new UIXGroup();
    List<UIComponent> _groupChildren = _group.getChildren();
    
    // Clipboard, indent/link and link groups are each appended as a single child. Individual
    // layout names add their buttons straight into _children.
    if("clipboard".equals(layoutName)){
      if(_groupChildren.size()>0){
        _children.add(_group);
        _group = new UIXGroup();
        _groupChildren = _group.getChildren();
      }                   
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
      // Create items pass false for task selection, so they appear regardless of the gantt's
      // selection setting.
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

    // False tells the caller this layout name was not recognised here.
    return false;
  }
  
}
