package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;

import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class RichProjectGanttRenderer extends RichGanttRenderer {
  @Override
  protected RichMenu getTaskMenu(final UIGantt gantt, final List<String> featuresOff,
                                 final boolean createChildren) {

    RenderingContext _arc = RenderingContext.getCurrentInstance();
    RichMenu _taskMenu = new RichMenu();
    _taskMenu.setId("_taskMenu");
    setTextAndAccessKey(_taskMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
    List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();
    // When task selection is disabled, every item that acts on a selected task is left out. Create
    // is still offered.
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

    // With createChildren false, only the labelled, empty menu shell is returned.
    if (createChildren) {

      if (!featuresOff.contains("edit") && gantt.getDataChangeListener() != null) {
        // create group containing menus related to create and update task.

        UIXGroup _group1 = new UIXGroup();
        List<UIComponent> _group1Children = _group1.getChildren();

        if (!featuresOff.contains("createTaskMenu") && !featuresOff.contains("createTaskMT")) {
          // Each item has two switch names, and either one in featuresOff turns the item off.
          _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), null, "_create", null, false, false);
        }

        if (!featuresOff.contains("updateTaskMenu") && !featuresOff.contains("updateTaskMT") && !_taskSelectionDisabled) {
          _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), null, "_update", null, false, true);
        }

        // The group is added even when both create and update were skipped. The Task menu then has
        // a child, so callers that check its size still add it to the bar.
        _taskMenuChildren.add(_group1);
      }

      if (!featuresOff.contains("indenting") && !featuresOff.contains("indentingMenu") && !featuresOff.contains("indentingMenus") &&
          gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        // create group containing menus related to indenting tasks.

        UIXGroup _group2 = new UIXGroup();
        List<UIComponent> _group2Children = _group2.getChildren();

        // Indent Menu
        _addMenuItemIntoParentMenu(_group2Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), null, "_indent", null, false, true, -1, true);

        // Outdent Menu
        _addMenuItemIntoParentMenu(_group2Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), null, "_outdent", null, false, true, -1, true);

        _taskMenuChildren.add(_group2);
      }

      if (!featuresOff.contains("linking") && !featuresOff.contains("linkingMenu") &&
          !featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        //create group containing menus related linking tasks.

        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();

        // Link Menu
        _addMenuItemIntoParentMenu(_group3Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), null, "_link", null, false, true, -1, true);

        // UnLink Menu
        _addMenuItemIntoParentMenu(_group3Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), null, "_unlink", null, false, true, -1, true);

        _taskMenuChildren.add(_group3);

      }

      if (!featuresOff.contains("split") && !featuresOff.contains("splittingMenu") &&
          !featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        // create group containing menus related to task splitting
        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();

        // Split Menu
        _addMenuItemIntoParentMenu(_group4Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), null, "_split", null, false, true, -1, true);

        // Merge Menu
        _addMenuItemIntoParentMenu(_group4Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), null, "_merge", null, false, true, -1, true);

        _taskMenuChildren.add(_group4);
      }

      // Properties, unlike the other groups, does not need a data change listener. Only task
      // selection and its own switches control it.
      if (!featuresOff.contains("properties") && !featuresOff.contains("propertiesMenu") && !_taskSelectionDisabled) {
        // Properties Menu
        UIXGroup _group5 = new UIXGroup();
        List<UIComponent> _group5Children = _group5.getChildren();
        _addMenuItemIntoParentMenu(_group5Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), null, "_prop", null, false, true, -1, true);
        _taskMenuChildren.add(_group5);
      }


    }
    return _taskMenu;

  }

  @Override
  protected RichMenuBar getMenuBar(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
                                   UIComponent customMenuBar) {
    // A configured menuBarLayout replaces the default Task, Edit and View arrangement below
    // completely.
    if (gantt.getMenuBarLayout() != null) {
            return getMenuBarLayout(context, treeTable, gantt, legend, customMenuBar);
        }
        // A null featuresOff is treated as an empty list, so every feature counts as on. The list
        // is only read with contains.
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null? gantt.getFeaturesOff() : new String[]{}));
        String _clientId = gantt.getClientId(context);
        RichMenuBar _menuBar = new GanttMenuBar(_clientId);
        _menuBar.setId("mb");
        // Add in the Task menu
        if (!_featuresOff.contains("taskMenu")) {
            RichMenu _taskMenu = getTaskMenu(gantt, _featuresOff, true);
            List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

            // An empty Task menu is left out of the bar. This happens, for example, when every
            // group was skipped by featuresOff or a missing data change listener.
            if (_taskMenuChildren.size() > 0) {
                _menuBar.getChildren().add(_taskMenu);
            }
        }

        // The Edit menu is skipped only when undo, clipboard and edit are all in featuresOff, or
        // editMenu is off, or no data change listener is set. Turning off one or two of the three
        // still adds the menu.
        if ((!_featuresOff.contains("undo") || !_featuresOff.contains("clipboard") ||
            !_featuresOff.contains("edit")) && !_featuresOff.contains("editMenu") &&
            gantt.getDataChangeListener() != null) {

            RichMenu _editMenu = getEditMenu(gantt, true);
            _menuBar.getChildren().add(_editMenu);

        }

        // View menu
        if ((!_featuresOff.contains("view") || !_featuresOff.contains("legend") || !_featuresOff.contains("zoom") ||
            !_featuresOff.contains("print") || !_featuresOff.contains("dependencyLines")) && !_featuresOff.contains("viewMenu"))
        {
            // The View menu follows the same rule: any one of the five features keeps the
            // condition true. The menu is still dropped when getViewMenu returns null or no
            // children, so it is never shown empty.
            RichMenu _viewMenu = getViewMenu(context, treeTable, legend, gantt);
            if (_viewMenu != null && _viewMenu.getChildCount() > 0) {
                _menuBar.getChildren().add(_viewMenu);
            }
        } // End View menu

        // User menus are merged after the built-in menus are in place, so they combine with the
        // default Task, Edit and View menus.
        if (customMenuBar != null) {
            // merge user defined menubar and menu items.
            mergeUserMenuBar(gantt, _menuBar, customMenuBar);
        }

        return _menuBar;
  }


  @Override
  protected RichMenu addOtherMenuBarLayoutContent(String layoutName, boolean createChildren, FacesContext context, UIGantt gantt, Legend legend,
    UIComponent menuBar, RichTreeTable treeTable) {

    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{}));
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    RichMenu _menu = new RichMenu();

    // A taskMenu layout name is ignored when taskMenu is in featuresOff, and the empty menu is
    // returned.
    if ("taskMenu".equals(layoutName) && !_featuresOff.contains("taskMenu")) {
      _menu = getTaskMenu(gantt, _featuresOff, createChildren);
      // The id is set again so the menu built from a layout keeps the same id as the one built by
      // getMenuBar.
      _menu.setId("_taskMenu");
      menuBar.getChildren().add(_menu);
    } else if ("createTask".equals(layoutName)) {
      if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null &&
          !_featuresOff.contains("createTaskMenu") &&  !_featuresOff.contains("createTaskMT")) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), null, "_create", null, false, false);
      }
    } else if ("updateTask".equals(layoutName)) {
      if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null &&
          !_featuresOff.contains("updateTaskMenu") &&  !_featuresOff.contains("updateTaskMT") && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), null, "_update", null, false, true);
      }
    } else if ("linkGroup".equals(layoutName)) {
      if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {

        //create group containing menus related linking tasks.
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();

        // Link Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), null, "_link", null, false, true, -1, true);

        // UnLink Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), null, "_unlink", null, false, true, -1, true);

        menuBar.getChildren().add(_group);

      }
    } else if ("link".equals(layoutName)) {
      if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), null, "_link", null, false, true, -1, true);
      }
    } else if ("unlink".equals(layoutName)) {
      if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), null, "_unlink", null, false, true, -1, true);
      }
    } else if ("splitGroup".equals(layoutName)) {
      if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingMenu") &&
          !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        // create group containing menus related to task splitting
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();

        // Split Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), null, "_split", null, false, true, -1, true);

        // Merge Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), null, "_merge", null, false, true, -1, true);

        menuBar.getChildren().add(_group);
      }
    } else if ("split".equals(layoutName)) {
      if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingMenu") &&
          !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), null, "_split", null, false, true, -1, true);
      }
    } else if ("merge".equals(layoutName)) {
      if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingMenu") &&
          !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), null, "_merge", null, false, true, -1, true);
      }
    } else if ("clipboard".equals(layoutName)) {
      // Clipboard items do not require a data change listener here, but they do require task
      // selection.
      if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null, "_cut", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null, "_copy", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null, "_paste", null, false, true, -1, true);
        menuBar.getChildren().add(_group);
      }
    } else if ("cut".equals(layoutName)) {
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
            _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null, "_cut", null, false, true, -1, true);
        }
    } else if ("copy".equals(layoutName)) {
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
            _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null, "_copy", null, false, true, -1, true);
        }
    } else if ("paste".equals(layoutName)) {
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
            _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),  null, "_paste", null, false, true, -1, true);
        }
    } else {
      // any other layout name refers to a facet of the gantt
      UIComponent menuBarChild = gantt.getFacet(layoutName);
      if (menuBarChild != null) {
        // Adding a facet component to another parent's children list moves it out of the gantt's
        // facets, as JSF requires. An unknown name with no matching facet adds nothing.
        menuBar.getChildren().add(menuBarChild);
      }
    }
    // Only the taskMenu branch returns a populated menu. Every other layout name returns the new,
    // empty RichMenu created above, and its real content goes straight into menuBar.
    return _menu;
  }
  // This functionality is almost like a duplicate function of getMenuBar except that this method internally does not create
  // and add the rich menu bars. It just adds the menu items in the menubar passed to this function.
  //
  // If the underlying getMenuBar function changes in anyway, a similar change needs to be done in this function as well.
  //
  @Override
  protected void addAllMenuBar(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
          RichMenuBar menuBar) {
      // Unlike getMenuBar, this method neither merges a custom menu bar nor sets the bar's id.
      // Only the Task, Edit and View menus are added, in that order.
      List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null? gantt.getFeaturesOff() : new String[]{}));

      // Add in the Task menu
      if (!_featuresOff.contains("taskMenu")) {
          RichMenu _taskMenu = getTaskMenu(gantt, _featuresOff, true);
          List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

          if (_taskMenuChildren.size() > 0) {
              menuBar.getChildren().add(_taskMenu);
          }
      }
      // Add in the edit menu
      if ((!_featuresOff.contains("undo") || !_featuresOff.contains("clipboard") ||
          !_featuresOff.contains("edit")) && !_featuresOff.contains("editMenu") &&
          gantt.getDataChangeListener() != null) {

          RichMenu _editMenu = getEditMenu(gantt, true);
          menuBar.getChildren().add(_editMenu);

      }
      // Add in the view menu
      if ((!_featuresOff.contains("view") || !_featuresOff.contains("legend") || !_featuresOff.contains("zoom") ||
          !_featuresOff.contains("print") || !_featuresOff.contains("dependencyLines")) && !_featuresOff.contains("viewMenu"))
      {
          RichMenu _viewMenu = getViewMenu(context, treeTable, legend, gantt);
          if (_viewMenu != null && _viewMenu.getChildCount() > 0) {
              menuBar.getChildren().add(_viewMenu);
          }
      } // End View menu

  }

  @Override
  protected void addToggleMenuItems(UIGantt gantt, UIXGroup group) {
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{}));

    // The whole Show Dependencies submenu is skipped when dependencyLines is off.
    if (!_featuresOff.contains("dependencyLines")) {
        // Show Dependencies menu
        RichMenu _dependencyMenu = new RichMenu();
        _dependencyMenu.setId("_dpLn");
        _dependencyMenu.setText(_arc.getTranslatedString("af_dvt_gantt.MENUBAR.SHOWDEPENDENCIES"));
        UIXGroup _group1 = new UIXGroup();
        List<UIComponent> _group1Children = _group1.getChildren();
        // The cast throws ClassCastException when the gantt is not a UIProjectGantt. At most one
        // radio item is checked: dependencyLinesVisible "all", "popup" or "none" picks one, and
        // any other value, or null, leaves all three unchecked.
        _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.ASLINES"), null, "_dpAsLn", "radio", 
            "all".equals(((UIProjectGantt) gantt).getDependencyLinesVisible()), false);
        _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.ASMENUITEMS"), null, "_dpAsMn", "radio", 
            "popup".equals(((UIProjectGantt) gantt).getDependencyLinesVisible()), false);
        _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.NONE"), null, "_dpNone", "radio", 
            "none".equals(((UIProjectGantt) gantt).getDependencyLinesVisible()), false);
        _dependencyMenu.getChildren().add(_group1);
        group.getChildren().add(_dependencyMenu);

    }
    // End Show Dependencies menu

  }

}
