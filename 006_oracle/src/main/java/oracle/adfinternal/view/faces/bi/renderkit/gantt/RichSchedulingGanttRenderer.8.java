package oracle.adfinternal.view.faces.bi.renderkit.gantt;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionListener;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.faces.bi.model.NodeWrapper;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.event.DialogListener;
import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.change.RowKeySetAttributeChange;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.RowDisclosureListener;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * Renderer for the scheduling Gantt. Builds toolbar and task menu groups,
 * resolves task data through the EL resolver, and keeps the task selection
 * in step with the Gantt component.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer
{

  // Resolves a property, returning null when the property does not exist.
  protected Object getELProperty(ELResolver resolver,
                                 ELContext context,
                                 Object data,
                                 String property)
  {
    // Only PropertyNotFoundException is mapped to null, so callers cannot tell a missing property
    // from one whose value is null. Any other EL failure still propagates.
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
    super.getDataTreeTable(treeTable, gantt, popupId, _isPaging);
    // A listener is added only when the tree table has none, so repeated renders do not stack
    // copies. If some other disclosure listener is already registered, this one is never added.
    RowDisclosureListener []rdlist = treeTable.getRowDisclosureListeners();
    if (rdlist.length == 0)
      treeTable.addRowDisclosureListener(new RowDisclosureListenerImpl());
  }

  /**
   * A new listener instance is returned on each call.
   */
  @Override
  protected ActionListener getActionListener()
  {
    return new SchedulingGanttActionListener();
  }

  @Override
  protected SelectionListener getSelectionListener()
  {
    return new SchedulingGanttSelectionListener();
  }

  @Override
  protected DialogListener getPropertiesDialogListener()
  {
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
    UIXGroup _group = new UIXGroup();

    if ("edit".equals(layoutName))
    {
      // Edit buttons are offered only when a data change listener exists to receive the changes. A
      // feature stays shown only if both its toolbar flag and its shared flag are absent.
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
      // The group is built when at least one of these six flags is absent and a data change
      // listener exists. Each inner block, however, needs all three of its own flags absent, so
      // the group can end up with no children.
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
      // Clipboard buttons need a data change listener and enabled task selection, because cut,
      // copy and paste act on selected tasks.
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
       List<UIComponent> _groupChildren = _group.getChildren();
       // Both link and unlink appear together, or neither does. The group is returned even when it
       // is empty.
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
      // _group was just created and nothing was added on this path, so any other layout name
      // always falls through to the superclass.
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
    // No per-layout task menu is built for the scheduling Gantt; callers get null.
    return null;
  }
  
  @Override
  protected RichMenu getTaskMenu(UIGantt         gantt, 
                                 List<String>    _featuresOff, 
                                 boolean         createChildren)
  {
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    
    RichMenu _taskMenu = new RichMenu();
    _taskMenu.setId("_taskMenu");
    setTextAndAccessKey(_taskMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK")); 
    List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

    isTaskSelectionDisabled(gantt);
    
    // When createChildren is false, the menu holds only its label and id.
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

      // Unlike the other groups, Properties does not require a data change listener.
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
    // No extra menu bar layout items exist here; false reports that nothing was added.
    return false;
  }
  /**
   * This is Serializable because it is registered on the tree table and is kept with component
   * state between requests.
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
        // This assumes the tree table's direct parent is the Gantt; any other parent fails the
        // cast.
        UIGantt _gantt = (UIGantt)event.getComponent().getParent();

        RowKeySet _addedNodes = event.getAddedSet();
        RichCommandMenuItem _collapseBelowItem = (RichCommandMenuItem)_gantt.findComponent("_cbb");
        if (_collapseBelowItem != null)
        {
          
          // Expanding rows enables the collapse-below item. A pure collapse disables it. When both
          // sets are empty, the item keeps its current state.
          if (_addedNodes != null && _addedNodes.size() > 0)
            _collapseBelowItem.setDisabled(false);
          else if (_removedNodes != null && _removedNodes.size() > 0)
            _collapseBelowItem.setDisabled(true);
          // The menu bar is re-rendered whenever the collapse-below item exists, even when both
          // sets were empty and its state did not change.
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
   
    Object _task = null;
    Object _rowKey;
    RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("dtt");
    CollectionModel _model = (CollectionModel)_treeTable.getValue();
    // The client row key string is converted through the tree table's own key manager, so it must
    // come from that same "dtt" table.
    _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, rowKey);
    // The model's current row is saved and restored around the lookup so its row position is
    // unchanged on return. The resource object is read before the restore.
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
        // This is a linear scan over the resource's tasks. The first task whose taskId text equals
        // taskId wins, and null is returned if none match. taskId must not be null.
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
  
  /**
   * The key set is created on first use. It is written back, recorded with the change manager, and
   * the key becomes the current task, in that order.
   */
  private void addSelectedTaskRowKey(UISchedulingGantt gantt, Object rowKey)
  {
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
    RowKeySet _selectedKeyList = gantt.getSelectedTaskRowKeys();
    FacesContext _context = FacesContext.getCurrentInstance();
    if (_selectedKeyList != null)
    {
      // Keys are matched by the taskId of their task data, and only the first match is removed.
      // Leaving the loop right after the removal means the iterator is never advanced over the
      // modified set.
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
    
    // This is called even when no selection exists; the save then records nothing.
    saveTaskSelection(gantt);

    Object _currTaskKey = gantt.getTaskRowKey();
    if (_currTaskKey != null)
    {
      Object _task = gantt.getTaskData(_currTaskKey);
      String _taskId = this.toString(_context.getApplication().getELResolver().getValue(_context.getELContext(), 
                                          _task, "taskId"));
      // The current task is cleared only if it is the one being deselected.
      if (taskId.equals(_taskId))
        setCurrentTask(gantt, null);
    }
      
  }
  /**
   * The selection is stored as an attribute change under the Gantt's client id, so it can be
   * reapplied to the component later. A null selection records nothing.
   */
  private void saveTaskSelection(UISchedulingGantt gantt)
  {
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
    Object _rowKey = null;
       
    if (task instanceof NodeWrapper)
    {
     // Wrapped nodes carry their own row key, so no lookup is needed.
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
    // The value is written straight to the faces bean; null clears the current task.
    gantt.getFacesBean().setProperty(UISchedulingGantt.CURRENT_TASK_ROW_KEY_KEY, rowKey);
        
  }
  
}
