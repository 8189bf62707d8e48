package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * <code>RichProjectGanttRenderer</code> extends RichGanttRenderer and contains special project gantt
 * rendering methods.
 */
public class RichProjectGanttRenderer extends RichGanttRenderer
  {

  /**
   * Rebuilds the chart popup menu on each call. Groups are inserted from position 0 in the order
   * edit, link, dependencies, split, clipboard, properties, so they sit ahead of any children the
   * menu already had. The group ids do not follow that order: group3 comes first and group1 fifth.
   */
  @Override
  protected void populateChartPopupMenu(UIGantt gantt, RichMenu menu)
    {
    RenderingContext arc = RenderingContext.getCurrentInstance();

    // first remove all the defined groups
    UIComponent _item1 = menu.findComponent("chartPopupGroup1");
    // Clearing all six groups first means a repeated call never shows a group twice. It also means
    // a group whose feature is now off is gone. The list removal only takes effect when the group
    // is a direct child of the menu, which is where this method puts them.
    if (_item1 != null)
      menu.getChildren().remove(_item1);
    UIComponent _item2 = menu.findComponent("chartPopupGroup2");
    if (_item2 != null)
      menu.getChildren().remove(_item2);
    UIComponent _item3 = menu.findComponent("chartPopupGroup3");
    if (_item3 != null)
      menu.getChildren().remove(_item3);
    UIComponent _item4 = menu.findComponent("chartPopupGroup4");
    if (_item4 != null)
      menu.getChildren().remove(_item4);
    UIComponent _item5 = menu.findComponent("chartPopupGroup5");
    if (_item5 != null)
      menu.getChildren().remove(_item5);
    UIComponent _item6 = menu.findComponent("chartPopupGroup6");
    if (_item6 != null)
      menu.getChildren().remove(_item6);

    // check if the ChartPopupMenuLayout is defined
    if (gantt.getChartPopupMenuLayout() != null)
      {
      // A defined layout replaces the default groups entirely. The removals above still ran, so no
      // default group from an earlier call survives next to the layout.
      populateChartPopupMenuLayout(gantt, menu);
      return;
      }
    
    // group index used to add group placeholders into the chart popup menu
    int _index = 0;

    // A null featuresOff becomes an empty list, so every feature counts as on. The fixed-size list
    // from Arrays.asList is only read with contains.
    List<String> _featuresOff = Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{});

    // add chart right-menu items related to Editing
    if (!_featuresOff.contains("edit") && (gantt.getDataChangeListener() != null))
      {      
      // group3 id as the chart popup menu group placeholder
      UIXGroup _group3 = new UIXGroup();
      // These fixed ids are what the removal block at the top looks up on the next call. Changing
      // one here without changing it there leaves stale groups behind.
      _group3.setId("chartPopupGroup3");
      List<UIComponent> _group3Children = _group3.getChildren();
      
      // add Update Task menu item
      if (!_featuresOff.contains("updateTaskRightMenu") &&
          !_featuresOff.contains("updateTaskMT"))
        _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"), 
                                    null, 
                                    "_cpUpdate", null, 
                                    false, false);
 
      // add Delete menu item
      if (!_featuresOff.contains("deleteRightMenu") &&
          !_featuresOff.contains("deleteMenus"))
         _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
                                    null, 
                                    "_cpDelete", null, 
                                    false, false);
        
      // add placeholder group into menu
      menu.getChildren().add(_index, _group3);
      // Each added group advances _index, so the next group lands right after it instead of in
      // front of it. Skipped groups do not advance it.
      _index +=1;
      }

    // add chart right-menu items related to Linking
    if (!_featuresOff.contains("linking") &&
        !_featuresOff.contains("linkingRightMenu") &&
        !_featuresOff.contains("linkingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group4 id as the chart popup menu group placeholder
      UIXGroup _group4 = new UIXGroup();
      _group4.setId("chartPopupGroup4");

      // identify the _link menu bar item
      boolean _disableLink = true;
      // The link items copy the disabled state of the "_link" component found on the gantt. When
      // no such component exists, both items are disabled. The cast assumes that component is a
      // RichCommandMenuItem.
      RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
      if (_linkItem != null)
         _disableLink = _linkItem.isDisabled(); 
     
      // add link/unlink tasks menu items
      List<UIComponent> _group4Children = _group4.getChildren();
      // Link and unlink always share one disabled state, and it is passed for both flags.
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"), 
                                 null, 
                                 "_cpLink", null, 
                                 _disableLink, _disableLink);       
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"), 
                                 null, 
                                 "_cpUnlink", null, 
                                 _disableLink, _disableLink);
              
      // add placeholder group into menu
      menu.getChildren().add(_index, _group4);
      _index +=1;
      }

    // add chart context menu items related to
    // showing dependencies for selected task(s)
    // on popup menu
    if("popup".equals(((UIProjectGantt)gantt).getDependencyLinesVisible()))
      {
      // get selected tasks
      RowKeySet _selected = gantt.getSelectedRowKeys();
    
      // check if any task is selected
      if ( _selected != null && _selected.getSize() > 0 )
        {
        // we'll use the first selected task
        Object _rowKey = _selected.iterator().next();
        
        // group6 id as the chart popup menu group placeholder
        UIXGroup _group6 = new UIXGroup();
        // Only the first row key returned by the selection's iterator is used. With several rows
        // selected, the other selections do not affect these submenus.
        _group6.setId("chartPopupGroup6");
        List<UIComponent> _group6hildren = _group6.getChildren();
        
        // add the show predecessor menu items        
        RichMenu _predecessor = new RichMenu();
        _predecessor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWPREDECESSOR"));
        // Transient, so the submenu is not kept in saved view state. It is built again on each
        // call.
        _predecessor.setTransient(true);
        // The submenu labelled for predecessors gets "p", and the one for successors gets "s".
        // Swapping the codes swaps the contents under the labels.
        _addDepMenuItems(gantt, _predecessor, _rowKey, "p");        
        // A submenu with no items is left out, so an empty cascade is never shown.
        if(_predecessor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder        
          _group6hildren.add(_predecessor);  
        

        // add the show successor menu items        
        RichMenu _successor = new RichMenu();
        _successor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWSUCCESSOR"));
        _successor.setTransient(true);
        _addDepMenuItems(gantt, _successor, _rowKey, "s");        
        if(_successor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder
          _group6hildren.add(_successor);

        // When neither submenu has items, group6 is not added and _index stays where it is. The
        // split group then takes this position.
        if(_group6hildren.size() > 0)
          {
          // add placeholder group into menu         
          menu.getChildren().add(_index, _group6);
          _index +=1;
          }
        }
      }

    // add chart right-menu items related to Spliting
    if (!_featuresOff.contains("split") &&
        !_featuresOff.contains("splittingRightMenu") &&
        !_featuresOff.contains("splittingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group2 id as the chart popup menu group placeholder
      UIXGroup _group2 = new UIXGroup();
      // The split item is always enabled. Only merge follows the state of the "_merge" component.
      _group2.setId("chartPopupGroup2");
      List<UIComponent> _group2Children = _group2.getChildren();

      // identify the _merge menu bar item
      boolean _disableMerge = true;
      // When no "_merge" component exists, the merge item is disabled. The cast assumes that
      // component is a RichCommandMenuItem.
      RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
      if (_mergeItem != null)
         _disableMerge = _mergeItem.isDisabled();
   
      // add split/merge tasks menu items
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"), 
                                 null, 
                                 "_cpSplit", null, 
                                 false, false);       
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"), 
                                 null, 
                                 "_cpMerge", null, 
                                 _disableMerge, _disableMerge);    

      // add placeholder group into menu 
      menu.getChildren().add(_index, _group2);
      _index +=1;
      }

    // add chart right-menu items related to Clipboard
    if (!_featuresOff.contains("clipboard") &&
        !_featuresOff.contains("clipboardRightMenu") &&
        (gantt.getDataChangeListener() != null))
      {
      // group1 id as the chart popup menu group placeholder
      UIXGroup _group1 = new UIXGroup();
      // Cut, copy and paste are added as one group and always enabled. They appear only when a
      // data change listener is set.
      _group1.setId("chartPopupGroup1");
      
      // add cut, copy, and paste items
      List<UIComponent> _group1Children = _group1.getChildren(); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
                                 null, 
                                 "_cpCut", null, 
                                 false, false); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
                                 null, 
                                 "_cpCopy", null, 
                                 false, false);
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
                                 null, 
                                 "_cpPaste", null, 
                                 false, false); 

      // add placeholder group into menu 
      menu.getChildren().add(_index, _group1);
      _index +=1;
      }

    // add chart right-menu items related to Properties
    if (!_featuresOff.contains("properties") &&
        !_featuresOff.contains("propertiesRightMenu"))
      {
      // group5 id as the chart popup menu group placeholder
      UIXGroup _group5 = new UIXGroup();
      // Properties is the only group that does not require a data change listener. It is the last
      // group, so _index is not advanced after it.
      _group5.setId("chartPopupGroup5");

      // add the properties item
      List<UIComponent> _group5Children = _group5.getChildren();
      _addMenuItemIntoParentMenu(_group5Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), 
                                 null, 
                                 "_cpProp", null, 
                                 false, false);
      
      // add placeholder group into menu
      menu.getChildren().add(_index, _group5);
      }
    }

  /**
   * Handles one layout name and returns the group the caller should keep filling, which may be a
   * new object. A caller that ignores the return value keeps adding to a group that has already
   * been placed in the menu.
   */
  @Override
  protected UIXGroup addOtherChartPopupMenuLayoutItem(String layoutName,
                                                      UIGantt gantt,
                                                      RichMenu menu,
                                                      UIXGroup group)
    {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    // Same null handling as in populateChartPopupMenu: no featuresOff means nothing is switched
    // off.
    List<String> _featuresOff = Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{});                  

    // update task popup menu item
    if ("updateTask".equals(layoutName))
      addItemChartPopupMenuLayout("updateTask", _featuresOff, group.getChildren(), arc, gantt);

    // delete popup menu item
    else if ("delete".equals(layoutName))
      addItemChartPopupMenuLayout("delete", _featuresOff, group.getChildren(), arc, gantt);

    // link popup menu group
    else if ("linkGroup".equals(layoutName))
      {
      // A group name first closes the open group. If that group has items, it goes into the menu
      // and a fresh empty group replaces it. The named group is then appended to the menu on its
      // own, so it follows the closed group. An empty open group is kept and reused rather than
      // added.
      if (group.getChildren().size() > 0)
        {
        // add new group into the menu
        menu.getChildren().add(group);
        // create new group
        group = new UIXGroup();
        }
      // add group menu
      addChartPopupMenuGroup("linkGroup", _featuresOff, menu, arc, gantt);
      }

    // link popup menu item
    else if ("link".equals(layoutName))
      addItemChartPopupMenuLayout("link", _featuresOff, group.getChildren(), arc, gantt);

    // unlink popup menu item
    else if ("unlink".equals(layoutName))
      addItemChartPopupMenuLayout("unlink", _featuresOff, group.getChildren(), arc, gantt);

    // split popup menu group
    else if ("splitGroup".equals(layoutName))
      {
      // Same flush as for linkGroup. Items collected so far stay ahead of the split group.
      if (group.getChildren().size() > 0)
        {
        // add new group into the menu
        menu.getChildren().add(group);
        // create new group
        group = new UIXGroup();
        }
      // add group menu
      addChartPopupMenuGroup("splitGroup", _featuresOff, menu, arc, gantt);
      }

    // split popup menu item
    else if ("split".equals(layoutName))
      addItemChartPopupMenuLayout("split", _featuresOff, group.getChildren(), arc, gantt);

    // merge popup menu item
    else if ("merge".equals(layoutName))
      addItemChartPopupMenuLayout("merge", _featuresOff, group.getChildren(), arc, gantt);

    // clipboard popup menu group
    else if ("clipboard".equals(layoutName))
      {
      // Same flush as for linkGroup. Items collected so far stay ahead of the clipboard group.
      if (group.getChildren().size() > 0)
        {
        // add new group into the menu
        menu.getChildren().add(group);
        // create new group
        group = new UIXGroup();
        }
      // add group menu
      addChartPopupMenuGroup("clipboard", _featuresOff, menu, arc, gantt);
      }

    // cut popup menu item
    else if ("cut".equals(layoutName))
      addItemChartPopupMenuLayout("cut", _featuresOff, group.getChildren(), arc, gantt);

    // copy popup menu item
    else if ("copy".equals(layoutName))
      addItemChartPopupMenuLayout("copy", _featuresOff, group.getChildren(), arc, gantt);

    // paste popup menu item
    else if ("paste".equals(layoutName))
      addItemChartPopupMenuLayout("paste", _featuresOff, group.getChildren(), arc, gantt);

    // properties popup menu item
    else if ("properties".equals(layoutName))
      addItemChartPopupMenuLayout("properties", _featuresOff, group.getChildren(), arc, gantt);
    else
      {
      // Any other name is treated as a gantt facet name and added to the open group. A name with
      // no matching facet adds nothing and raises no error.
      UIComponent chartPopupMenuChild = gantt.getFacet(layoutName);
      if (chartPopupMenuChild != null)
        group.getChildren().add(chartPopupMenuChild);
      }
    
    // This is either the group passed in or the fresh group created by a flush above.
    return group;
    }

  /**
   * Builds the same groups, under the same conditions and in the same order, as
   * populateChartPopupMenu. Here each group is appended to the end of the menu, and no existing
   * groups are removed first, so calling this on a menu that already holds them adds duplicates.
   */
  @Override
  protected void addAllChartPopupMenuItems(UIGantt gantt,
                                     RichMenu menu)
    {

    RenderingContext arc = RenderingContext.getCurrentInstance();

    // A null featuresOff again means no feature is switched off.
    List<String> _featuresOff = Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{});

    // add chart right-menu items related to Editing
    if (!_featuresOff.contains("edit") && (gantt.getDataChangeListener() != null))
      {      
      // group3 id as the chart popup menu group placeholder
      UIXGroup _group3 = new UIXGroup();
      _group3.setId("chartPopupGroup3");
      List<UIComponent> _group3Children = _group3.getChildren();
      
      // add Update Task menu item
      if (!_featuresOff.contains("updateTaskRightMenu") &&
          !_featuresOff.contains("updateTaskMT"))
        _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"), 
                                    null, 
                                    "_cpUpdate", null, 
                                    false, false);
 
      // add Delete menu item
      if (!_featuresOff.contains("deleteRightMenu") &&
          !_featuresOff.contains("deleteMenus"))
         _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
                                    null, 
                                    "_cpDelete", null, 
                                    false, false);
        
      // add placeholder group into menu
      menu.getChildren().add(_group3);
      }

    // add chart right-menu items related to Linking
    if (!_featuresOff.contains("linking") &&
        !_featuresOff.contains("linkingRightMenu") &&
        !_featuresOff.contains("linkingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group4 id as the chart popup menu group placeholder
      UIXGroup _group4 = new UIXGroup();
      _group4.setId("chartPopupGroup4");

      // identify the _link menu bar item
      boolean _disableLink = true;
      // When there is no "_link" component, link and unlink default to disabled. Otherwise they
      // mirror its state.
      RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
      if (_linkItem != null)
         _disableLink = _linkItem.isDisabled(); 
     
      // add link/unlink tasks menu items
      List<UIComponent> _group4Children = _group4.getChildren();
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"), 
                                 null, 
                                 "_cpLink", null, 
                                 _disableLink, _disableLink);       
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"), 
                                 null, 
                                 "_cpUnlink", null, 
                                 _disableLink, _disableLink);
              
      // add placeholder group into menu
      menu.getChildren().add(_group4);
      }

    // add chart context menu items related to
    // showing dependencies for selected task(s)
    // on popup menu
    if("popup".equals(((UIProjectGantt)gantt).getDependencyLinesVisible()))
      {
      // get selected tasks
      RowKeySet _selected = gantt.getSelectedRowKeys();
    
      // check if any task is selected
      if ( _selected != null && _selected.getSize() > 0 )
        {
        // we'll use the first selected task
        Object _rowKey = _selected.iterator().next();
        
        // group6 id as the chart popup menu group placeholder
        UIXGroup _group6 = new UIXGroup();
        // As in populateChartPopupMenu, only the first key from the selection iterator is used.
        _group6.setId("chartPopupGroup6");
        
        List<UIComponent> _group6hildren = _group6.getChildren();
        
        // add the show predecessor menu items        
        RichMenu _predecessor = new RichMenu();
        _predecessor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWPREDECESSOR"));
        // Transient: the submenu is not stored in saved view state.
        _predecessor.setTransient(true);
        _addDepMenuItems(gantt, _predecessor, _rowKey, "p");        
        if(_predecessor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder        
          _group6hildren.add(_predecessor);  
        

        // add the show successor menu items        
        RichMenu _successor = new RichMenu();
        _successor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWSUCCESSOR"));
        _successor.setTransient(true);
        _addDepMenuItems(gantt, _successor, _rowKey, "s");        
        if(_successor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder
          _group6hildren.add(_successor);

        // Group6 is appended only when at least one dependency submenu has items.
        if(_group6hildren.size() > 0)
          // add placeholder group into menu         
          menu.getChildren().add(_group6);
        }
      }

    // add chart right-menu items related to Spliting
    if (!_featuresOff.contains("split") &&
        !_featuresOff.contains("splittingRightMenu") &&
        !_featuresOff.contains("splittingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group2 id as the chart popup menu group placeholder
      UIXGroup _group2 = new UIXGroup();
      _group2.setId("chartPopupGroup2");
      List<UIComponent> _group2Children = _group2.getChildren();

      // identify the _merge menu bar item
      boolean _disableMerge = true;
      // When there is no "_merge" component, merge is disabled. Split stays enabled.
      RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
      if (_mergeItem != null)
         _disableMerge = _mergeItem.isDisabled();
   
      // add split/merge tasks menu items
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"), 
                                 null, 
                                 "_cpSplit", null, 
                                 false, false);       
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"), 
                                 null, 
                                 "_cpMerge", null, 
                                 _disableMerge, _disableMerge);    

      // add placeholder group into menu 
      menu.getChildren().add(_group2);
      }

    // add chart right-menu items related to Clipboard
    if (!_featuresOff.contains("clipboard") &&
        !_featuresOff.contains("clipboardRightMenu") &&
        (gantt.getDataChangeListener() != null))
      {
      // group1 id as the chart popup menu group placeholder
      UIXGroup _group1 = new UIXGroup();
      _group1.setId("chartPopupGroup1");
      
      // add cut, copy, and paste items
      List<UIComponent> _group1Children = _group1.getChildren(); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
                                 null, 
                                 "_cpCut", null, 
                                 false, false); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
                                 null, 
                                 "_cpCopy", null, 
                                 false, false);
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
                                 null, 
                                 "_cpPaste", null, 
                                 false, false); 

      // add placeholder group into menu 
      menu.getChildren().add(_group1);
      }

    // add chart right-menu items related to Properties
    if (!_featuresOff.contains("properties") &&
        !_featuresOff.contains("propertiesRightMenu"))
      {
      // group5 id as the chart popup menu group placeholder
      UIXGroup _group5 = new UIXGroup();
      _group5.setId("chartPopupGroup5");

      // add the properties item
      List<UIComponent> _group5Children = _group5.getChildren();
      _addMenuItemIntoParentMenu(_group5Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), 
                                 null, 
                                 "_cpProp", null, 
                                 false, false);
      
      // add placeholder group into menu
      menu.getChildren().add(_group5);
      }
    }

  /**
   * Appends one named group to the end of the menu. A name that matches no branch adds nothing.
   */
  @Override
  protected void addChartPopupMenuGroup(String layoutName,
                                        List<String> featuresOff,
                                        RichMenu menu,
                                        RenderingContext arc,
                                        UIGantt gantt)
    {
    if ("edit".equals(layoutName))
      {
      // group3 id as the chart popup menu group placeholder
      UIXGroup _group3 = new UIXGroup();
      _group3.setId("chartPopupGroup3");
      List<UIComponent> _group3Children = _group3.getChildren();
      
      // add Update Task menu item
      if (!featuresOff.contains("updateTaskRightMenu") &&
          !featuresOff.contains("updateTaskMT"))
        _addMenuItemIntoParentMenu(_group3Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"), 
                                   null, 
                                   "_tpUpdate", null, 
                                   false, false);
 
      // add Delete menu item
      if (!featuresOff.contains("deleteRightMenu") &&
          !featuresOff.contains("deleteMenus"))
         _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
                                    null, 
                                    "_tpDelete", null, 
                                    false, false);
        
      // add placeholder group into menu
      menu.getChildren().add(_group3);
      }
    
    // add chart right-menu items related to Linking
    else if ("linkGroup".equals(layoutName))
      {    
      // check that we have some menu items to add
      if (!featuresOff.contains("linking") &&
          !featuresOff.contains("linkingRightMenu") &&
          !featuresOff.contains("linkingMenus") &&
          (gantt.getDataChangeListener() != null))
        {
        // group4 id as the chart popup menu group placeholder
        UIXGroup _group4 = new UIXGroup();
        // The id matches the one populateChartPopupMenu removes, so a later call to that method
        // clears this group too.
        _group4.setId("chartPopupGroup4");

        // identify the _link menu bar item
        boolean _disableLink = true;
        // When there is no "_link" component, both items are disabled.
        RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
        if (_linkItem != null)
           _disableLink = _linkItem.isDisabled(); 
       
        // add link/unlink tasks menu items
        List<UIComponent> _group4Children = _group4.getChildren();
        _addMenuItemIntoParentMenu(_group4Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"), 
                                   null, 
                                   "_cpLink", null, 
                                   _disableLink, _disableLink);       
        _addMenuItemIntoParentMenu(_group4Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"), 
                                   null, 
                                   "_cpUnlink", null, 
                                   _disableLink, _disableLink);
                
        // add placeholder group into menu
        menu.getChildren().add(_group4);
        }
      }

    // add chart right-menu items related to Spliting    
    else if ("splitGroup".equals(layoutName))    
      {
      // The split group needs all three split flags off and a data change listener. Otherwise the
      // name adds nothing.
      if (!featuresOff.contains("split") &&
          !featuresOff.contains("splittingRightMenu") &&
          !featuresOff.contains("splittingMenus") &&
          (gantt.getDataChangeListener() != null))
        {
        // group2 id as the chart popup menu group placeholder
        UIXGroup _group2 = new UIXGroup();
        _group2.setId("chartPopupGroup2");
        List<UIComponent> _group2Children = _group2.getChildren();
  
        // identify the _merge menu bar item
        boolean _disableMerge = true;
        // When there is no "_merge" component, merge is disabled. Split stays enabled.
        RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
        if (_mergeItem != null)
           _disableMerge = _mergeItem.isDisabled();
     
        // add split/merge tasks menu items
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"), 
                                   null, 
                                   "_cpSplit", null, 
                                   false, false);       
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"), 
                                   null, 
                                   "_cpMerge", null, 
                                   _disableMerge, _disableMerge);    
  
        // add placeholder group into menu 
        menu.getChildren().add(_group2);
        }
      }

    // add chart right-menu items related to Clipboard            
    else if ("clipboard".equals(layoutName)) 
      {
      // The clipboard group needs both clipboard flags off and a data change listener.
      if (!featuresOff.contains("clipboard") &&
          !featuresOff.contains("clipboardRightMenu") &&
          (gantt.getDataChangeListener() != null))
        {
        // group1 id as the chart popup menu group placeholder
        UIXGroup _group1 = new UIXGroup();
        _group1.setId("chartPopupGroup1");
        
        // add cut, copy, and paste items
        List<UIComponent> _group1Children = _group1.getChildren(); 
        _addMenuItemIntoParentMenu(_group1Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
                                   null, 
                                   "_cpCut", null, 
                                   false, false); 
        _addMenuItemIntoParentMenu(_group1Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
                                   null, 
                                   "_cpCopy", null, 
                                   false, false);
        _addMenuItemIntoParentMenu(_group1Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
                                   null, 
                                   "_cpPaste", null, 
                                   false, false); 
  
        // add placeholder group into menu 
        menu.getChildren().add(_group1);
        }
      }

    // add chart right-menu items related to Properties      
    else if ("properties".equals(layoutName))
      {
      // Properties needs only its two flags off. No data change listener is required.
      if (!featuresOff.contains("properties") &&
          !featuresOff.contains("propertiesRightMenu"))
        {
        // group5 id as the chart popup menu group placeholder
        UIXGroup _group5 = new UIXGroup();
        _group5.setId("chartPopupGroup5");
  
        // add the properties item
        List<UIComponent> _group5Children = _group5.getChildren();
        _addMenuItemIntoParentMenu(_group5Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), 
                                   null, 
                                   "_cpProp", null, 
                                   false, false);
        
        // add placeholder group into menu
        menu.getChildren().add(_group5);
        }
      }
    }
  } // end RichProjectGanttRenderer
