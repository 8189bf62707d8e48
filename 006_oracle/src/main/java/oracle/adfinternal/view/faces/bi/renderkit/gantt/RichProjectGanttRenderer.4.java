package oracle.adfinternal.view.faces.bi.renderkit.gantt;
import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class RichProjectGanttRenderer
  extends RichGanttRenderer
{
  /**
   * Adds at most one button per layout name, and only when the named feature, its toolbar-specific
   * flag and any shared menus flag are all absent from featuresOff. Names this class does not
   * handle go to the superclass.
   */
  @Override
  protected void addItemToolbar(String layoutName,
    List<String> featuresOff, List<UIComponent> children,
    boolean taskSelectionDisabled,
    FacesContext _context, RenderingContext _rc, UIGantt gantt)
  {
    if("link".equals(layoutName))
    {
      // "linkingMenus" hides link controls in both the toolbar and the popup. "linkingToolbar"
      // only affects the toolbar.
      if(!(featuresOff.contains("linking") ||
           featuresOff.contains("linkingToolbar") ||
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          if(!taskSelectionDisabled)
          {
            // add Link button
            // first child of links
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "link",
                                     "_bLink", true,
                                     "af_dvt_gantt.POPUP.LINKTASK", true);
          }
        }
      }
    }
    else if("unlink".equals(layoutName))
    {
      if(!(featuresOff.contains("linking") ||
           featuresOff.contains("linkingToolbar") ||
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          if(!taskSelectionDisabled)
          {
            // add Unlink button
            // second child of links
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "unlink",
                                     "_bUnlink", true,
                                     "af_dvt_gantt.POPUP.UNLINKTASK", true);
          }
        }
      }    
    }
    else if("createTask".equals(layoutName))
    {
      // Create is not gated on task selection, since a new task needs no selected task. It is also
      // added without the trailing flag that the selection-dependent buttons pass.
      if(!featuresOff.contains("edit") &&
         gantt.getDataChangeListener() != null
         && !featuresOff.contains("createTaskToolbar")
         && !featuresOff.contains("createTaskMT"))
      {
        // add Create button
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "new-task",
                                     "_bCreate", false,
                                     "af_dvt_gantt.TOOLTIP.CREATE");
      }
    }
    else if("updateTask".equals(layoutName))
    {
        if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled && !featuresOff.contains("updateTaskToolbar") && !featuresOff.contains("updateTaskMT"))
        {
          // add Edit button
          _addToolbarButtonUnified(_context,
            _rc,
            children,
            "edit",
            "_bEdit", true,
            "af_dvt_gantt.TOOLTIP.EDIT", true);
        }
    }
    else if("delete".equals(layoutName))
    {
      if(!featuresOff.contains("edit") &&
         gantt.getDataChangeListener() != null &&
         !taskSelectionDisabled && !featuresOff.contains("deleteToolbar") && !featuresOff.contains("deleteMenus"))
      {
        // add Delete button
        _addToolbarButtonUnified(_context,
          _rc,
          children,
          "delete",
          "_bDelete", true,
          "af_dvt_gantt.TOOLTIP.DELETE", true);
      }
    }
    else if("cut".equals(layoutName))
    {
      // The clipboard feature has no shared menus flag. Only "clipboard" or "clipboardToolbar"
      // hide the toolbar buttons.
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
        {
          // add Cut button
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "cut",
                                     "_bCut", true,
                                     "af_dvt_gantt.MENUBAR.CUT", true);
        }
      }
    }
    else if("copy".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
        {
          // add Copy button
          _addToolbarButtonUnified(_context,
                                   _rc,
                                   children,
                                   "copy",
                                   "_bCopy", true,
                                   "af_dvt_gantt.MENUBAR.COPY", true);
        }
      }
    }
    else if("paste".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
        {
          // add Paste button
          _addToolbarButtonUnified(_context,
                                   _rc,
                                   children,
                                   "paste",
                                   "_bPaste", true,
                                   "af_dvt_gantt.MENUBAR.PASTE", true);
        }
      }
    }
    else if("split".equals(layoutName))
    {
      if(!(featuresOff.contains("split") ||
           featuresOff.contains("splittingToolbar") ||
           featuresOff.contains("splittingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Split button
          _addToolbarButtonUnified(_context,_rc,children,
              "split", "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }
      }
    }
    else
    {
      // Layout names not matched above, for example ones defined only by the base renderer, are
      // handled entirely by the superclass.
      super.addItemToolbar(layoutName, featuresOff, children, taskSelectionDisabled,
                             _context, _rc, gantt);
    }
  }

  /**
   * Add a menuItem to the popup Menu.
   * @param layoutName
   * @param featuresOff
   * @param groupChildren
   * @param _rc
   * @param gantt
   */
  @Override
  protected void addItemChartPopupMenuLayout(String layoutName, List<String> featuresOff, 
                                             List<UIComponent> groupChildren, RenderingContext _rc,
                                             UIGantt gantt)
  {
    // Split in the popup is hidden by "split", "splittingRightMenu" or "splittingMenus".
    // "splittingToolbar" has no effect here.
    if ("split".equals(layoutName))
    {
      if (!featuresOff.contains("split") &&
          !featuresOff.contains("splittingRightMenu") && !featuresOff.contains("splittingMenus"))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Split
          _addMenuItemIntoParentMenu(groupChildren, 
              _rc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"),
              null, "_cpSplit", null, false, false);
        }
      }
    }
    else if("merge".equals(layoutName))
    {
      // Merge starts disabled and only takes the disabled state of the "_merge" component when one
      // is found. With no such component, the popup item is always shown disabled.
      boolean _disableMerge = true;
      // The cast assumes any component with id "_merge" is a RichCommandMenuItem. A component of
      // another type under that id throws ClassCastException here, even when the Merge item is
      // later skipped by the feature checks.
      RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
      if(_mergeItem != null)
        _disableMerge = _mergeItem.isDisabled();
            
      // Merge is hidden by the same "split", "splittingRightMenu" and "splittingMenus" flags as
      // Split, so the two popup items always appear or vanish together.
      if (!featuresOff.contains("split") && 
          !featuresOff.contains("splittingRightMenu") && !featuresOff.contains("splittingMenus"))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Merge
          _addMenuItemIntoParentMenu(groupChildren, 
              _rc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"),
              null, "_cpMerge", null, _disableMerge, _disableMerge);
        }
      }
    }
    else if("updateTask".equals(layoutName))
    {
      // Edit Task in the popup can be hidden for the popup alone with "updateTaskRightMenu", or
      // for both the popup and the toolbar with "updateTaskMT".
      if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null && !featuresOff.contains("updateTaskRightMenu") && !featuresOff.contains("updateTaskMT"))
      {
        // add Edit Task
        _addMenuItemIntoParentMenu(groupChildren, 
            _rc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
            null, "_tpUpdate", null, false, false);
      }
    }
    else if("delete".equals(layoutName))
    {
      // Delete is left out of the popup if "edit", "deleteMenus" or "deleteRightMenu" is turned
      // off, or if there is no data change listener.
      if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null && !featuresOff.contains("deleteMenus"))
      {
        if(gantt.getDataChangeListener() != null && // this check is duplicated by the if case
           !featuresOff.contains("deleteRightMenu") && !featuresOff.contains("deleteMenus"))
        {
          // add Delete
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                null, "_cpDelete", null, false, false);
          }
        }
      }
    else if ("link".equals(layoutName))
    {
      if (!(featuresOff.contains("linking") ||
            featuresOff.contains("linkingRightMenu") || featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          boolean _disableLink = true;
          RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
          if(_linkItem != null)
            _disableLink = _linkItem.isDisabled();
          
          // add Link
          _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                null, "_cpLink", null, _disableLink, _disableLink);       
        }
      }
    }
    else if ("unlink".equals(layoutName))
    {
      if (!(featuresOff.contains("linking") ||
            featuresOff.contains("linkingRightMenu") || featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // Unlink mirrors the disabled state of the "_link" component, not a separate unlink
          // item. Link and Unlink are therefore always enabled or disabled together.
          boolean _disableLink = true;
          RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
          if(_linkItem != null)
            _disableLink = _linkItem.isDisabled();
          
          // add Unlink
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                null, "_cpUnlink", null, _disableLink, _disableLink);
        }
      }
    }
    else if("cut".equals(layoutName))
    {
      // The clipboard popup items honour "clipboardRightMenu" rather than "clipboardToolbar", so
      // each surface can be turned off on its own.
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardRightMenu")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Cut button
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                null, "_cpCut", null, false, false);
        }
      }
    }
    else if("copy".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardRightMenu")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Copy button
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                null, "_cpCopy", null, false, false);
          }
        }
      }
    else if("paste".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardRightMenu")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Paste button
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                null, "_cpPaste", null, false, false);
          }
        }
      }
    else
    {
      // Layout names not matched above are handled entirely by the superclass popup builder.
      super.addItemChartPopupMenuLayout(layoutName, featuresOff, 
                                        groupChildren, _rc, gantt);
    }
  }
  
  /**
   * Create a toolbar UIXgroup and add Toolbar buttons to it.
   * @param layoutName
   * @param groupChildren
   * @param _context
   * @param _rc
   * @param gantt
   */
  @Override
  protected UIXGroup getToolbarGroup(String layoutName, List<String> featuresOff, List<UIComponent> groupChildren,
    boolean taskSelectionDisabled,
    FacesContext _context, RenderingContext _rc, UIGantt gantt)
  {
    // Buttons for the named layouts go into this new group. groupChildren is only passed on to the
    // superclass.
    UIXGroup _group = new UIXGroup();
    
    if ("edit".equals(layoutName))
    {
      // One edit check gates the whole group. Inside it, Create needs only its own flags, while
      // Edit and Delete also need task selection to be enabled. The order is always Create, Edit,
      // Delete, with any suppressed button simply skipped.
      if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null)
      {
        List<UIComponent> _g1children = _group.getChildren();
        
        if(!featuresOff.contains("createTaskToolbar") && !featuresOff.contains("createTaskMT"))
        {
          // add Create button
          _addToolbarButtonUnified(_context,
                                   _rc,
                                   _g1children,
                                   "new-task",
                                   "_bCreate", false,
                                   "af_dvt_gantt.TOOLTIP.CREATE");
          // first child of edits
        }
        if(!taskSelectionDisabled)
        {
          if(!featuresOff.contains("updateTaskToolbar") && !featuresOff.contains("updateTaskMT"))
          {
            // add Edit button
              _addToolbarButtonUnified(_context,
                                       _rc,
                                       _g1children,
                                       "edit",
                                       "_bEdit", true,
                                       "af_dvt_gantt.TOOLTIP.EDIT", true);
            // second child of edits
          }
          if(!featuresOff.contains("deleteToolbar") && !featuresOff.contains("deleteMenus"))
          {
            // add Delete button
              _addToolbarButtonUnified(_context,
                                       _rc,
                                       _g1children,
                                       "delete",
                                       "_bDelete", true,
                                       "af_dvt_gantt.TOOLTIP.DELETE", true);
            // third value of edits
          }
        }
      }
      return _group;
    }
    else if ("splitGroup".equals(layoutName))
    {
      List<UIComponent> _g1Children = _group.getChildren();
      // This branch returns its group even when no Split button was added, so the superclass is
      // never consulted for "splitGroup". The same holds for "edit", "clipboard" and "linkGroup".
      if (!(featuresOff.contains("split") || featuresOff.contains("splittingToolbar")
          || featuresOff.contains("splittingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // first button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"split",
                           "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }
      }
      return _group;
    }
    else if ("indentSplitLinkGroup".equals(layoutName))
    {
      // This branch has no return of its own, unlike the other named layouts. If the feature
      // flags, a missing data change listener or disabled task selection suppress every button
      // below, the empty group reaches the check at the end and the superclass builds the group
      // instead.
      List<UIComponent> _g1Children = _group.getChildren();
      if(!(featuresOff.contains("indenting") ||
           featuresOff.contains("indentingToolbar") ||
           featuresOff.contains("indentingMenus")))
      {
        // Indent and Outdent share one set of conditions and are always added as a pair, before
        // Split and the link buttons.
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Indent button
          // first/second child of indent
          _addToolbarButtonUnified(_context,_rc,_g1Children,"indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT", true);

          // add Outdent button
          // first/second child of indent
          _addToolbarButtonUnified(_context,_rc,_g1Children,"outdent", "_bOutdent", true, "af_dvt_gantt.TOOLTIP.OUTDENT", true);
        }
      }
      if (!(featuresOff.contains("split") || featuresOff.contains("splittingToolbar")
          || featuresOff.contains("splittingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // split button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"split",
                           "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }
      }
      if(!(featuresOff.contains("linking") ||
           featuresOff.contains("linkingToolbar") ||
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Link button
          // first child of links
          _addToolbarButtonUnified(_context,_rc,_g1Children,"link",
                           "_bLink", true, "af_dvt_gantt.POPUP.LINKTASK", true);

          // add Unlink button
          // second child of links
          _addToolbarButtonUnified(_context,_rc,_g1Children,"unlink", "_bUnlink", true, "af_dvt_gantt.POPUP.UNLINKTASK", true);
        }
      }
    }
    else if("clipboard".equals(layoutName))
    {
      // Cut, Copy and Paste share one set of conditions, so the group holds all three buttons or
      // none.
      if(!(featuresOff.contains("clipboard") || featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          List<UIComponent> _g1Children = _group.getChildren();
          // add Cut button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"cut", "_bCut",
                                   true, "af_dvt_gantt.MENUBAR.CUT", true);

          // add Copy button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"copy",  "_bCopy",
                                   true, "af_dvt_gantt.MENUBAR.COPY", true);

          // add Paste button
          _addToolbarButtonUnified(_context, _rc, _g1Children,"paste", "_bPaste",
                                   true, "af_dvt_gantt.MENUBAR.PASTE", true);
        }
      }
      return _group;
    }
    else if ("linkGroup".equals(layoutName))
    {
      List<UIComponent> _g1Children = _group.getChildren();
      // Link and Unlink share one set of conditions, so the group holds both buttons or neither.
      if(!(featuresOff.contains("linking") || featuresOff.contains("linkingToolbar") || 
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Link button
          // first child of links
          _addToolbarButtonUnified(_context,_rc,_g1Children,"link", "_bLink", 
                                   true, "af_dvt_gantt.POPUP.LINKTASK", true);

          // add Unlink button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"unlink", "_bUnlink", 
                                   true, "af_dvt_gantt.POPUP.UNLINKTASK", true);
        }
      }
      return _group;
    }
    
    //if there are no children => group is empty => defer to super class
    if(_group.getChildCount() == 0)
      _group = super.getToolbarGroup(layoutName, featuresOff, groupChildren,
                                     taskSelectionDisabled,
                                     _context, _rc, gantt);
    
    return _group;
  }
    
  /**
   * @return Menu for Project Gantt   
   * @param _context
   * @param gantt
   */
  @Override
  protected RichMenuBar getDTMenuBar(FacesContext _context, UIGantt gantt)
  {
      // No rendering context is passed to this method, so the one bound to the current request is
      // used for the translated menu labels.
      RenderingContext arc = RenderingContext.getCurrentInstance();
      RichMenuBar _menuBar = new RichMenuBar();
      // The bar always holds exactly three menus, in the order Task, Edit, View. This method adds
      // no items to them.
      _menuBar.setId("mb");
      
      // 1. Task menu
      RichMenu _taskMenu = new RichMenu();
    setTextAndAccessKey(_taskMenu, arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
      _menuBar.getChildren().add(_taskMenu);
     
      
      // 2. Edit Menu
    RichMenu _editMenu = new RichMenu();
    setTextAndAccessKey(_editMenu, arc.getTranslatedString("af_dvt_gantt.MENUBAR.EDIT"));
      _menuBar.getChildren().add(_editMenu);          
     
      // 3. View Menu
      RichMenu _viewMenu = new RichMenu();
    setTextAndAccessKey(_viewMenu, arc.getTranslatedString("af_dvt_gantt.MENUBAR.VIEW"));
      _menuBar.getChildren().add(_viewMenu);
        
      return _menuBar;
  }

  
  /**
   * @return toolbar for Project Gantt chart
   */
  @Override
  protected RichToolbar getDTToolbar(FacesContext _context, 
                                   RenderingContext _rc, UIGantt gantt,
                                   RichSelectOneChoice zoom, 
                                   RichSelectOneChoice filter, Legend legend)
  {
    // Builds the full toolbar without consulting feature flags, the data change listener or task
    // selection. Every button is always added. Top-level order is the task group, Print, the
    // clipboard group, undo/redo with filter, indent/outdent/split/link/unlink, Legend, then the
    // zoom group.
    RichToolbar _toolbar = new RichToolbar();
    _toolbar.setId("tb");
      
    List<UIComponent> _children = _toolbar.getChildren();
      
        UIXGroup _group1 = null;
        List<UIComponent> _group1Children = null;
        UIXGroup _group2 = null;
        List<UIComponent> _group2Children = null;
        
        // Groups 3 to 5 are created up front because their children lists are filled before any
        // group is attached to the toolbar. Attaching happens only after all groups are filled.
        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children= _group3.getChildren();
        
        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();
        
        UIXGroup _group5 = new UIXGroup();
        List<UIComponent> _group5Children = _group5.getChildren();
            
        //  1. TASK buttons
        _group1 = new UIXGroup();
        _group1Children = _group1.getChildren();
                  
        // add Create button
        _addToolbarButtonUnified(_context,_rc,_group1Children, "new-task","_bCreate", false,  "af_dvt_gantt.TOOLTIP.CREATE");

        // add Edit button
        _addToolbarButtonUnified(_context,_rc,_group1Children,"edit",  
                                 "_bEdit", true, "af_dvt_gantt.TOOLTIP.EDIT");

        // add Delete button
        _addToolbarButtonUnified(_context,_rc,_group1Children,"delete","_bDelete",
                                true, "af_dvt_gantt.TOOLTIP.DELETE");  

        _group2 = new UIXGroup();
        _group2Children = _group2.getChildren();
    
    
        // add Cut button
        _addToolbarButtonUnified(_context,_rc,_group2Children,"cut",  "_bCut",
                                 true, "af_dvt_gantt.MENUBAR.CUT");

        // add Copy button
        _addToolbarButtonUnified(_context,_rc,_group2Children,"copy",  "_bCopy",
                                 true, "af_dvt_gantt.MENUBAR.COPY");

        // add Paste button
        _addToolbarButtonUnified(_context,_rc,_group2Children,"paste", "_bPaste",
                                 true, "af_dvt_gantt.MENUBAR.PASTE");
        
        
        //  3. Undo-Redo
        // add Undo button
        _addToolbarButtonUnified(_context,_rc,_group3Children,"undo",  "_bUndo",
                                 true, "af_dvt_gantt.TOOLTIP.UNDO");
        // add Redo button
        _addToolbarButtonUnified(_context,_rc,_group3Children,"redo",  "_bRedo",
                                 true, "af_dvt_gantt.TOOLTIP.REDO");
        
        
        //  4. adjust 
        // add Filter choice
        _group3Children.add(filter);
           
            
        //  5. INDENT - SPLIT - LINK BUTTONS 
        // add Indent button
        _addToolbarButtonUnified(_context,_rc,_group4Children,"indent", "_bIndent",
                                 true, "af_dvt_gantt.TOOLTIP.INDENT");

        // add Outdent button
        _addToolbarButtonUnified(_context,_rc, _group4Children,"outdent","_bOutdent",
                                 true, "af_dvt_gantt.TOOLTIP.OUTDENT");


        // add Split button
        _addToolbarButtonUnified(_context,_rc, _group4Children,"split" , "_bSplit",
                                 true,  "af_dvt_gantt.POPUP.SPLITTASK");

        // add Link button
        _addToolbarButtonUnified(_context, _rc, _group4Children,"link","_bLink",
                                 true,  "af_dvt_gantt.POPUP.LINKTASK");

        // add Unlink button
        _addToolbarButtonUnified(_context, _rc, _group4Children,"unlink","_bUnlink",
                                true,  "af_dvt_gantt.POPUP.UNLINKTASK");
        
        
        //  7. ZOOM          
        // add Zoom in button
        _addToolbarButtonUnified(_context,_rc,_group5Children,"zoomin",  "_bZi",
                                 true, "af_dvt_gantt.TOOLTIP.ZOOMIN");

        // add Zoom out button
        _addToolbarButtonUnified(_context,_rc,_group5Children, "zoomout",  "_bZo",
                                 true, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
        
            
        // add zoom level control into this box  
        _group5Children.add(zoom);
        
        //  1. CREATE, EDIT, and DELETE BUTTONS
        _children.add(_group1);

        // Print button
        _addPrintButtonUnified(_context,_rc,_children,"_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
        
        //  3. CUT, COPY, PASTE
        _children.add(_group2);

        //  4. Undo, redo and filter
        _children.add(_group3);
                
        //  5. INDENT  OUTDENT, SPLIT LINK UNLINK BUTTONS
        _children.add(_group4);
        
        //  5.Legend
        UIComponent _bLegend = _addToolbarButtonUnified(
                _context,_rc, _children,"legend","_bLegend",
                false, "af_dvt_gantt.TOOLTIP.LEGEND");
        
        // select it if legend is currently visible
        GanttUtils.setSelected(_bLegend,legend.isVisible());
        
        //  7. ZOOM
        _children.add(_group5);
        
        return _toolbar;
    }

  /**
   * All the properties common between verticalStrip and Chart pane treetable 
   */
  @Override
  protected void setBasicChartTreeTableAttributes(RichTreeTable treeTable, 
      UIGantt gantt, boolean _isPaging)
  {
    // Superclass attributes are applied first, so the grid and row selection values set below
    // override whatever it set.
    super.setBasicChartTreeTableAttributes(treeTable, gantt, _isPaging);
    
    // The cast requires gantt to be a UIProjectGantt. Any other UIGantt throws ClassCastException
    // here.
    treeTable
        .setHorizontalGridVisible(((UIProjectGantt)gantt).isHorizontalGridVisible());
    // A null row selection on the gantt falls back to "multiple". Any non-null value, including an
    // empty string, is passed through as is.
    String rowSelection = gantt.getRowSelection();
    if(rowSelection != null)
      treeTable.setRowSelection(rowSelection);
    else
      treeTable.setRowSelection("multiple");
  }
}
