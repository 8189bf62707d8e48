package oracle.adfinternal.view.faces.bi.renderkit.gantt;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionListener;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.model.TaskIndex;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.output.RichSpacer;
import oracle.adf.view.rich.event.DialogListener;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.RowDisclosureListener;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

public class RichProjectGanttRenderer extends RichGanttRenderer
{
  @Override
  protected String findTaskName(
   UIComponent gantt, 
   String              taskId,
   RowKeyIndex rki
  )
  {
    FacesContext context  = FacesContext.getCurrentInstance();
    ELResolver resolver  = context.getApplication().getELResolver();

    Object modelData = ((UIGantt) gantt).getValue();
    // loop over all tasks to find the task id.
    for( int i=0; i<rki.getRowCount(); i++ )
    {
      // Each flattened row is a map whose "data" entry holds the row object, mapped to the real
      // task when the model is a TaskIndex.
      AbstractMap rowMap = (AbstractMap) rki.getRowData(i);
      Object task = rowMap.get("data");
      if (modelData instanceof TaskIndex) {
        task = ((TaskIndex)modelData).getTask(task);
      }
 
      String currentTaskId = RichProjectGanttRenderer.toString(
                               resolver.getValue(context.getELContext(), task, "taskId"));
      String currentTaskName = getTaskName(context, resolver, task);
      // if found, just return the task name.
      if( currentTaskId.equals(taskId) )
      {
        return currentTaskName; 
      }
    }
 
    // otherwise just return the id passed in to be used as the name.
    return taskId;
  }

  protected List<RichSelectItem> getTasks(
    UIComponent gantt
  )
  {
    FacesContext context  = FacesContext.getCurrentInstance();
    ELResolver resolver  = context.getApplication().getELResolver();
    List<RichSelectItem> results = new ArrayList<RichSelectItem>();

    Object modelData = ((UIGantt) gantt).getValue();
    
	  // The task list always comes from the "dtt" tree table, flattened so that every row, nested
	  // or not, yields one item.
	  RichTreeTable _dtt = (RichTreeTable) gantt.findComponent("dtt");
	  FlattenedTreeModel _model = GanttUtils.wrapModel(_dtt);

	  RowKeyIndex rki = GanttUtils.createRowKeyIndexObject(context,_dtt,_model);
    // loop over all tasks to add each task to the result.
    for( int i=0; i<rki.getRowCount(); i++ )
    {
      AbstractMap rowMap = (AbstractMap) rki.getRowData(i);
      Object task = rowMap.get("data");
      if (modelData instanceof TaskIndex) {
        task = ((TaskIndex)modelData).getTask(task);
      }

      String currentTaskId = RichProjectGanttRenderer.toString(
        resolver.getValue(context.getELContext(), task, "taskId"));
      String currentTaskName = getTaskName(context, resolver, task);

      RichSelectItem item = new RichSelectItem();
      // The label shows the task name while the value carries the id, so selections resolve back
      // to ids.
      item.setLabel( currentTaskName );
      item.setValue( currentTaskId );

      // add each task to a result.
      results.add(item);
    }

    return results;
  }

  protected UIComponent getSplitTaskPanel(FacesContext context, 
           UIGantt gantt, Object task, boolean readOnly){
    RichPanelGroupLayout panel = new RichPanelGroupLayout();
    RenderingContext arc = RenderingContext.getCurrentInstance();
    RichPanelGroupLayout buttonPanel = null;
    // Split and merge buttons exist only when editable. Merge starts disabled, and multiple row
    // selection is enabled only together with the buttons.
    if (!readOnly){
      ActionListener listener = this.getActionListener();
      RichCommandButton splitButton = new RichCommandButton();
      splitButton.setPartialSubmit(true);
      splitButton.setText(arc.getTranslatedString(
                                "af_dvt_gantt.ADADIALOG.SPLITMERGE.SPLIT"));
      splitButton.setId("_adaSplit");
      splitButton.addActionListener(listener);
      RichCommandButton mergeButton = new RichCommandButton();
      mergeButton.setPartialSubmit(true);
      mergeButton.setText(arc.getTranslatedString(
                                "af_dvt_gantt.ADADIALOG.SPLITMERGE.MERGE"));
      mergeButton.setId("_adaMerge");
      mergeButton.addActionListener(listener);
      mergeButton.setDisabled(true);
  
      buttonPanel = new RichPanelGroupLayout();
      buttonPanel.setHalign("right");
      buttonPanel.setLayout("horizontal");
      RichSpacer spacer = new RichSpacer();
      spacer.setWidth("5");
      buttonPanel.getChildren().add(splitButton);
      buttonPanel.getChildren().add(spacer);
      buttonPanel.getChildren().add(mergeButton);
    }

    RichTable table = new RichTable();
    if (buttonPanel != null){
      table.addSelectionListener(this.getSelectionListener());
      table.setRowSelection("multiple");
    }

    table.setId("_adaSplitTable");
    table.setContentDelivery("immediate");
    table.setVar("split");
    RichColumn col0 = new RichColumn();
    col0.setRowHeader(true);
    col0.setWidth("5");
    table.getChildren().add(col0);
    RichColumn col1 = new RichColumn();
    col1.setHeaderText(arc.getTranslatedString(
                              "af_dvt_gantt.ADADIALOG.SPLITMERGE.HEADER1"));
    RichInputDate date1 = new RichInputDate();
    date1.setValueExpression("value",
          context.getApplication()
                .getExpressionFactory()
                .createValueExpression(context.getELContext(), 
                  "#{split.startTime}", java.util.Date.class));
    col1.getChildren().add(date1);
    RichColumn col2 = new RichColumn();
    col2.setHeaderText(arc.getTranslatedString(
                              "af_dvt_gantt.ADADIALOG.SPLITMERGE.HEADER2"));
    RichInputDate date2 = new RichInputDate();
    date2.setValueExpression("value", 
           context.getApplication()
                  .getExpressionFactory()
                  .createValueExpression(context.getELContext(), 
                    "#{split.endTime}", java.util.Date.class));
    col2.getChildren().add(date2);
    // Converters come from the gantt's own startTime and endTime attributes, so dates display in
    // the same format as the chart.
    Converter converter = GanttUtils.getAttributeConverter(gantt, "startTime");
    if (converter != null) {
      date1.setConverter(converter);
    }
    converter = GanttUtils.getAttributeConverter(gantt, "endTime");
    if (converter != null) {
      date2.setConverter(converter);
    }
    // The date cells follow the gantt's data change listener rather than the readOnly flag, so
    // they are read-only whenever no listener is set.
    if (gantt.getDataChangeListener() == null) {
      // Read Only Gantt
      date1.setReadOnly(true);
      date2.setReadOnly(true);
    }
    table.getChildren().add(col1);
    table.getChildren().add(col2);
    ELResolver resolver = context.getApplication().getELResolver();
   
    List  splits = (List)resolver.getValue(context.getELContext(), 
                                              task, "splitTasks");
    ArrayList array = null;
    // A null or empty split list falls through to an empty model, so the table still renders, just
    // without rows.
    if (splits != null && splits.size() > 0){
      // order the splits by their start time
      HashMap<Date, SplitHolder> map = 
                     new HashMap<Date, SplitHolder>(splits.size());
      Date[] keys = new Date[splits.size()];
      for (int i =0; i< splits.size(); i++){
        Object split = splits.get(i);
        String id  = RichProjectGanttRenderer.toString(
          resolver.getValue(context.getELContext(), split, "splitId"));
        Date   start =(Date)GanttUtils.convertToDate(
          resolver.getValue(context.getELContext(), split, "startTime"));
        Date   end = (Date)GanttUtils.convertToDate(
          resolver.getValue(context.getELContext(), split, "endTime"));
        SplitHolder holder = new SplitHolder(id, start, end);
        map.put(start, holder);
        keys[i] = start;
      }
      // A null start time would make this sort throw, since Date keys are compared directly.
      Arrays.sort(keys);
      array = new ArrayList(keys.length);
      for (int i = 0; i< keys.length; i++){
        array.add(map.get(keys[i]));
      }
    } else {
      array = new ArrayList(0);
    }
    SerializableSortableModel ssm = 
            new SerializableSortableModel(array);
    table.setValue(ssm);
    RichPanelStretchLayout tablePanel = new RichPanelStretchLayout();
    tablePanel.setStyleClass(this.getADAPanelStyle());
    tablePanel.setDimensionsFrom("parent");
    // The fixed height lets the stretch layout size the table, which has no height of its own.
    tablePanel.setInlineStyle("height:173px;");
    tablePanel.setCenter(table);
    panel.getChildren().add(tablePanel);
    if (buttonPanel != null){
      RichSpacer spacer = new RichSpacer();
      spacer.setHeight("5");
      panel.getChildren().add(spacer);
      panel.getChildren().add(buttonPanel);
    }
    return panel;
  }

  @Override
  protected Object getTask
  (
    FacesContext    context,
    UIGantt gantt, 
    ELResolver            resolver,
    String           taskId,
    String           clientRowKey
  )
  {
    Object task = null;

    if( clientRowKey != null )
    {
      // Only a non-null client row key is resolved, through the "ctt" tree table, and taskId is
      // not used here, so a null key always yields null.
      RichTreeTable dtt = (RichTreeTable) gantt.findComponent("ctt");

      Object rowKey = dtt.getClientRowKeyManager().getRowKey(
                            context, dtt, clientRowKey);

      TreeModel tm = (TreeModel) dtt.getValue();
      Object originalRowKey = tm.getRowKey();

      try 
      {
        tm.setRowKey(rowKey);
        task = tm.getRowData();
        if (tm instanceof TaskIndex) {
          task = ((TaskIndex)tm).getTask(task);
        }

      } finally {
        // Restoring the original row key keeps the shared tree model's currency unchanged for
        // later readers, even when getRowData or getTask throws.
        tm.setRowKey(originalRowKey);
      }
    }
    return task;
  }

  protected Object getELProperty(ELResolver resolver, 
    ELContext context, Object data, String property){
    try {
      // A missing property yields null instead of propagating PropertyNotFoundException, so
      // optional task attributes can be read without guarding.
      return resolver.getValue(context, data, property);
    } catch(PropertyNotFoundException pne){
      return null;
    }
  }
  
  @Override
  protected void getDataTreeTable(RichTreeTable dtt, UIGantt parent, String popupId, boolean _isPaging)
  {
  	super.getDataTreeTable(dtt, parent, popupId, _isPaging);
	  // Adding the listener only when none exists keeps repeated renders from stacking duplicate
	  // disclosure handlers.
	  if( dtt.getRowDisclosureListeners().length == 0 ) {
	  	dtt.addRowDisclosureListener( new RowDisclosureListenerImpl() );
	  }
  }
  
  public static class RowDisclosureListenerImpl 
    implements RowDisclosureListener, Serializable 
  {
    private static final long serialVersionUID = 1L;

    public void processDisclosure(
      RowDisclosureEvent rowDisclosureEvent
    )
    {
      //get source component
      RichTreeTable dtt = 
      (RichTreeTable)rowDisclosureEvent.getSource();
	  //get the gantt containing the source
      UIGantt parent = GanttUtils.findGantt(dtt);
      if( parent == null )
        return;
      //check the previous disclosedRowKeys state in the gantt model
      RowKeySet prevRKS = parent.getDisclosedRowKeys();
      
      //generate the first wrapper state with the first disclosure
      if( prevRKS != null && !(prevRKS instanceof DisclosedRowKeySetWrapper) )
      {
      	RichTreeTable _dtt = dtt;
      	RichTreeTable _ctt = (RichTreeTable)parent.findComponent("ctt");
        parent.setDisclosedRowKeys( new DisclosedRowKeySetWrapper(
          _dtt,
          _ctt
        ) );
      }

      // When a node is collapsed and one of its child tasks has a
      // dependency that crosses the container boundary, the chart
      // is refreshed.
      RowKeySet removedNodes = rowDisclosureEvent.getRemovedSet();
      // Only removals (collapses) can hide a dependency end, so expansions need no chart refresh.
      if( removedNodes.size()>0 )
      {
        FacesContext context = FacesContext.getCurrentInstance();
      	// Expand-all and collapse-all events are skipped here.
      	if( GanttUtils.isExpandCollapseAllEvent(context, parent) )
        	return;
        TreeModel tm = (TreeModel) dtt.getValue();
        Object originalRowKey = tm.getRowKey();

        Iterator iterator = removedNodes.iterator();
        if( !iterator.hasNext() )
          return;

        // Only the first collapsed row key is examined, even if the event removed several.
        Object rowKey = iterator.next();

        ELResolver  resolver = 
                     context.getELContext().getELResolver();
        try 
        {
          tm.setRowKey(rowKey);
          if( tm.isContainer() )
          {
            tm.enterContainer();
            int rowCount = tm.getRowCount();
            for( int i=0; i<rowCount; i++ ) 
            {
              // now loop over all of the row datas for the container.
              Object currentData = tm.getRowData(i);
              if (tm instanceof TaskIndex) {
                currentData = ((TaskIndex)tm).getTask(currentData);
              }
              String currentTaskId = 
                RichProjectGanttRenderer.toString(
                 resolver.getValue(
                   context.getELContext(), 
                   currentData, "taskId"));
              List dependencies = (List) resolver.getValue(
                context.getELContext(), currentData, 
                "dependencies");

              // now loop over each of the current task dependencies.
              if( dependencies != null && dependencies.size()>0 )
              {
                for( int j=0; j<dependencies.size(); j++ )
                {
                  Object d0 = dependencies.get(j);

                  String id = (String) resolver.getValue(
                     context.getELContext(), 
                     d0, "toId");

                  // The dependency is read from the current task's side, so when this task is the
                  // target the other end is the source; id always ends up as the task at the far
                  // end.
                  if( id.equals(currentTaskId) )
                    id = (String) resolver.getValue(
                       context.getELContext(), 
                       d0, "fromId");

                  // if the to or from task is not in the current container,
                  // then we invoke refresh and return.
                  boolean acrossBoundary = true;
                  // The far end is looked up only among the siblings of the collapsed container.
                  // Any miss means the link leaves the container.
                  for( int k=0; k<rowCount; k++ )
                  {
                    Object currentData2 = tm.getRowData(k);
                    String currentTaskId2 = 
                       RichProjectGanttRenderer.toString(
                         resolver.getValue(
                           context.getELContext(), 
                           currentData2, "taskId"));

                    if( id.equals(currentTaskId2) )
                    {
                      acrossBoundary = false;
                      break;
                    }
                  } 
                  if( acrossBoundary )
                  {
                    ExtendedRenderKitService erks = 
                      (ExtendedRenderKitService)
                         Service.getRenderKitService(
                            context, 
                            ExtendedRenderKitService.class);
                    // One refresh redraws the whole chart, so the scan stops at the first
                    // boundary-crossing dependency.
                    erks.addScript(context,
                      "AdfDhtmlBaseGanttPeer.refreshChart('"+
                      dtt.getParent().getClientId(context)+
                      "');");
                    return;  
                  }
                }
              }
            } 
            // Early returns skip this exit, but the finally block still resets the row key on
            // every path.
            tm.exitContainer();
          }  
        } finally {
          tm.setRowKey(originalRowKey);
        }
      }
    }
  };

  @Override
  protected ActionListener getActionListener(){
    // Each call returns a new listener instance; nothing is cached between components.
    return (ActionListener)new ProjectGanttActionListener();
  }
  @Override
  protected SelectionListener getSelectionListener(){
    return (SelectionListener)new ProjectGanttSelectionListener();
  }
  @Override
  protected DialogListener getPropertiesDialogListener(){
    return (DialogListener)new ProjectGanttPropertiesDialogListener();
  }

  private void registerExportPhaseListener(){
    boolean isListenerRegistered = false;
    LifecycleFactory lifecycleFactory = (LifecycleFactory)
       FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
    Lifecycle lifecycle= lifecycleFactory.getLifecycle(
        LifecycleFactory.DEFAULT_LIFECYCLE);
    // The default lifecycle is shared by the whole application, so the type check keeps it to a
    // single export listener however many times this runs.
    PhaseListener[] listeners = lifecycle.getPhaseListeners();
    for (int i = 0; i < listeners.length; i++){
      if (listeners[i] instanceof GanttExportPhaseListener){
        isListenerRegistered = true;
        break;
      }
    }
    if (!isListenerRegistered){
      lifecycle.addPhaseListener(new GanttExportPhaseListener());
    }
  }
  
  @Override
  protected boolean addOtherMenuBarLayoutItem(String layoutName, 
  List<UIComponent> children, FacesContext context, 
  RenderingContext arc, UIGantt gantt, RichSelectOneChoice filter)
  {
    // This subclass adds no extra layout items to the menu bar.
    return false;
  }
}
