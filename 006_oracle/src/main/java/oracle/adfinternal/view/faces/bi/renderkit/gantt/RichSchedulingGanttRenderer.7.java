package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionListener;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormatManager;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.faces.bi.model.NodeWrapper;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandNavigationItem;
import oracle.adf.view.rich.component.rich.nav.RichNavigationPane;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXSwitcher;
import org.apache.myfaces.trinidad.component.UIXValue;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.convert.DateTimeConverter;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Renderer for the scheduling Gantt, where each resource row carries a "tasks" list. It adds
 * resource handling to the selection, the ADA dialog and the sample data of RichGanttRenderer.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer {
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
    List _tasks = (List)context.getApplication().getELResolver().getValue(context.getELContext(),resource, "tasks");
    
    if ((_tasks != null) && (_tasks.size() > 0)) {
       for (int i = 0; i < _tasks.size(); i++) {
                  String _taskId = 
                    toString(context.getApplication().getELResolver().getValue(context.getELContext(),_tasks.get(i), "taskId"));
                  // selectedTaskId must not be null here. The first task with a matching id wins,
                  // and later tasks with the same id are ignored.
                  if (selectedTaskId.equals(_taskId)) {
                    _task = _tasks.get(i);
                    break;
                  }
           }
                  
                  if (_task != null) {
                    Legend _legend = RichGanttRenderer.findLegend(gantt);
                    
                    if (_legend != null) {                    
                      if (_task instanceof NodeWrapper) {
                        _legend.setValue(((NodeWrapper)_task).getNode());
                      } else {
                        _legend.setValue(_task);
                      }
                      
                      // The flag and the partial target make the legend re-render with the new
                      // task on this request.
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
         
         // The linkable flag is true only when more than one task is selected. taskIds must not be
         // null.
         if(taskIds.size() > 1)
         {
             _linkable = true;
         }         
     }

    updateLinkUnlinkItems(context, gantt, _linkable);

    // The row key is looked up while the task may still be a NodeWrapper, since unwrapping happens
    // only after this call. When no task id matched, the task passed here is null.
    addSelectedTaskRowKey((UISchedulingGantt)gantt, 
                                            findRowKey(context, gantt, _task));

    // The caller gets the underlying node rather than the wrapper, as the legend did above.
    if (_task instanceof NodeWrapper) {
      _task = ((NodeWrapper)_task).getNode();
    }
    
       
          return _task;

  }



   /**
    * Enables the snap-to menu item when the gantt has one and repaints component "mb", then runs
    * the base update. As a static method it hides the base version rather than overriding it, so
    * which one runs depends on the class named at the call.
    */
   static void updateMenuBarAndToolbar(FacesContext context, UIGantt gantt)
   {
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
          // Null or empty input returns null rather than an empty set. Keys are split on spaces,
          // repeated spaces are skipped, and duplicate keys collapse in the set; e.g. "0 1  1"
          // yields two row keys.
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
          // Null or empty input returns null, but a string of only spaces returns an empty list.
          // Order and duplicates are kept; e.g. "t1 t2 t1" gives [t1, t2, t1].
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
    // The three formats are registered under the type ids that the sample tasks below use as
    // taskType.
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

    Calendar _calendar = Calendar.getInstance();

    _calendar.setTime(startTime);

    HashMap _task11 = new HashMap(10);
    _task11.put("taskId", "t11");
    _task11.put("startTime", startTime);
    // Calendar.roll changes only the hour and wraps within the same day without moving the date,
    // so a start of 23:00 rolled by 2 gives 01:00 on the same date. With a start of 08:00 the
    // sample tasks run t11 08–10, t12 12–16, t21 09–11, t22 13–15 and t31 11–12.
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

    // Each resource's tasks are laid out again from the original start time, offset by whole
    // hours.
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



    ArrayList _resources = new ArrayList(3);
    _resources.add(_r1);
    _resources.add(_r2);
    _resources.add(_r3);


    // Three resources r1, r2 and r3 holding two, two and one tasks.
    return new SerializableChildPropertyTreeModel(_resources);
  }

  /**
           * Shows ADA dialog.
           */
          private void showADADialog(FacesContext context, UIComponent gantt,
                                     Object task, Object resource) {
            // The gantt must already contain the popup "adp". The popup is cleared, then removed
            // and re-added with its cached client ids cleared, so the client id read below matches
            // its current place in the tree before the new dialog goes in.
            RichPopup _popup = (RichPopup)gantt.findComponent("adp");
            _popup.getChildren().clear();
    
            RichDialog _dialog = getADADialog(context, gantt, task, resource);
          gantt.getChildren().remove(_popup);
            _popup.clearCachedClientIds();
            gantt.getChildren().add(_popup);
            _popup.getChildren().add(_dialog);
    
            String _popupId = _popup.getClientId(context);
            String _clientId = gantt.getClientId(context);
    
            // The script checks that the gantt still exists on the client before asking its peer
            // to open the popup.
            String _callback = "" + "if (AdfPage.PAGE.findComponent('" + _clientId + "') != null) " + "AdfPage.PAGE.findComponent('" +
                               _clientId + "')" + ".getPeer().showAdaDialog('" + _popupId + "');";
            ExtendedRenderKitService _service =
              (ExtendedRenderKitService)Service.getRenderKitService(context, ExtendedRenderKitService.class);
    
            _service.addScript(context, _callback);
          }
    
          
    
    
          private boolean isTaskReadOnly(FacesContext context,
                                         UIGantt gantt,
                                         Object task) {
             
            // With no data change listener the task is always read-only, whatever the features or
            // the task say.
            if((gantt.getDataChangeListener() == null)
                  && (gantt.getDataChangeListeners() == null))
            {
                return true;
            }
           ELResolver _resolver = context.getApplication().getELResolver();
            
            List<String> _featuresOff =
               Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
            String _editsAllowed = (String)getELProperty(_resolver,context.getELContext(), task, "editsAllowed");
    
            // Otherwise the task is editable unless "edit" is among the features turned off or the
            // task's editsAllowed is "none". A null editsAllowed counts as editable.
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
            // The dialog keeps the current resource id under _currentResourceKey.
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
                        
            FlattenedTreeModel _model = 
                GanttUtils.wrapModel(_treeTable);

            RowKeyIndex _index = GanttUtils.createRowKeyIndexObject(context, _treeTable, _model);
            ActionListener _listener = getActionListener();
            boolean _readOnly = isTaskReadOnly(context,(UIGantt)gantt, task);
    
            RichCommandNavigationItem _general = new RichCommandNavigationItem();
            _general.setId("_adaGen");
            _general.setPartialSubmit(true);
            _general.setText(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL"));
            _general.addActionListener(_listener);
            _navigator.getChildren().add(_general);
            // Each navigation item's id equals the name of the facet it belongs to. The general
            // facet is the one shown first.
            _switcher.getFacets().put("_adaGen",
                                      (getGeneralPanel(context,gantt, task, resource, _index, _readOnly)));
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
            UIComponent _attributesPanel =
              getAttributesPanel(gantt, task);
    
            // The attributes and custom tabs appear only when the gantt supplies those panels.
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
    
            RichPanelGroupLayout _panel = new RichPanelGroupLayout();
            _panel.setId("_adaPanel");
            _panel.setLayout("scroll");
            _panel.getChildren().add(_switcher);
    
            // The stretch layout takes its size from its parent, and the inner group layout
            // scrolls when the switched panel is larger.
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
   * Builds the General tab. readOnly decides whether the dates can be edited and whether the
   * resource is a choice list or a read-only field.
   */
  private UIComponent getGeneralPanel(FacesContext context,
                                      UIComponent gantt,
                                      Object task,
                                      Object resource,
                                      RowKeyIndex index,
                                      boolean readOnly) {

    // Fields are added in the order task name, start, end, resource, task type.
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
    // When editable, the resource is a choice list of every row in the index, with resource ids as
    // item values and the current resource preselected.
    if (!readOnly)
    {
        component = new RichSelectOneChoice();
        ((UIXValue)component).setId("_adaResource");
        ((RichSelectOneChoice)component).setLabel(_arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.RESOURCE"));

        Object _ganttModel = ((UIGantt)gantt).getValue();
        for (int i = 0; i < index.getRowCount(); i++) {
            // Row data holds the resource under "data". With a ResourceIndex model that entry is
            // mapped to the resource object.
            Object _resource = ((AbstractMap)index.getRowData(i)).get("data");

            if (_ganttModel instanceof ResourceIndex) {
              _resource = ((ResourceIndex)_ganttModel).getResource(_resource);
            }

            String _resourceId =
              toString(_resolver.getValue(context.getELContext(),_resource, "resourceId"));
            String _resourceName = null;

            // A resource whose resourceName cannot be read falls back to its id as the label.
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
                // In the choice list the name converter is applied to the label text, since the
                // item value is the id. In the read-only field it is attached to the component
                // instead.
                _resourceName = resourceNameConverter.getAsString(context,gantt,_resourceName);
            }
            _item.setLabel(_resourceName);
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
        // For hour-based minor scales the default converter shows date and time in the gantt's
        // time zone, but only for a date that has no attribute converter of its own.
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

  /**
   * Searches every resource's tasks for the id and returns that task's name. The id itself is
   * returned when no task matches.
   */
  @Override
  protected String findTaskName(UIComponent gantt, String taskId, RowKeyIndex index)
  {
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

  private PropertyKey _currentResourceKey;
}
