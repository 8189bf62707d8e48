package oracle.adfinternal.view.faces.bi.renderkit.gantt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionListener;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.model.TaskIndex;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandNavigationItem;
import oracle.adf.view.rich.component.rich.nav.RichNavigationPane;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXSwitcher;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.convert.DateTimeConverter;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

public class RichProjectGanttRenderer extends RichGanttRenderer {
  private RichDialog getADADialog(
    FacesContext      context,
    UIComponent       ganttComp,
    FacesBean         gantt,
    Object            task)
  {
    // adding dependencies up and down tabs here...
    RichDialog adaDialog = super.getADADialog(context, task);
    ELResolver resolver    = context.getApplication().getELResolver();

    String taskType =
        toString(resolver.getValue(context.getELContext(),
                                   task,
                                   "taskType"));
    // create switcher that holds all other panel components
    UIXSwitcher switcher = new UIXSwitcher();
    switcher.setId("_adaSwitch");

    // create navigation frame
    RichNavigationPane navigator = new RichNavigationPane();
    navigator.setId("_adaNav");
    navigator.setHint("bar");

    // get current localized strings
    RenderingContext arc = RenderingContext.getCurrentInstance();
    
    // get model index to model
    RichTreeTable treeTable = (RichTreeTable)ganttComp.findComponent("dtt");
    // The tree table "dtt" is wrapped as a flattened model. The row key index built from it is
    // used only by the dependencies panel.
    FlattenedTreeModel model =
      GanttUtils.wrapModel(treeTable);
    RowKeyIndex index =
      GanttUtils.createRowKeyIndexObject(context, treeTable, model);

    // get listener that gets called when new tab
    // is selected
    ActionListener actionListener = getActionListener();

    // Computed once and shared by the general, dependencies and split panels so they agree.
    boolean readOnly = isTaskReadOnly(context, (UIGantt)ganttComp, task);
    // create general attributes panel
    RichCommandNavigationItem navItem = new RichCommandNavigationItem();
    navItem.setId("_adaGen");
    navItem.setPartialSubmit(true);
    navItem.setText(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL"));
    navItem.addActionListener(actionListener);
    navigator.getChildren().add(navItem);
    // Each facet key equals the id of its navigation item. Keep them paired when adding tabs.
    switcher.getFacets().put(
      "_adaGen",
      getGeneralPanel(context, ganttComp, gantt, taskType, task, readOnly));
    // The switcher starts on the general facet, matching the navigation item marked selected.
    switcher.setFacetName("_adaGen");
    navItem.setSelected(true);

    // create dependencies panel
    navItem = new RichCommandNavigationItem();
    navItem.setId("_adaDepP");
    navItem.setPartialSubmit(true);
    navItem.setText(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.PREDECESSORS"));
    navItem.addActionListener(actionListener);
    navigator.getChildren().add(navItem);
    switcher.getFacets().put(
              "_adaDepP",
              getDependenciesPanel(context, ganttComp, task, index, readOnly));
    
    // create split/merge tasks panel
    // only if the task type is normal
    if("Normal".equals(taskType))
    {
      UIGantt gantt2 = (UIGantt)ganttComp;
      List<String> featuresOff =
        Arrays.asList(gantt2.getFeaturesOff() != null ? gantt2.getFeaturesOff() : new String[]{});
      
      // Split/merge needs the single data change listener. "split" must also be absent from
      // featuresOff. The read-only check accepts either listener form.
      if ((!featuresOff.contains("split")) && (gantt2.getDataChangeListener() != null))
      {
        navItem = new RichCommandNavigationItem();
        navItem.setId("_adaSplitP");
        navItem.setPartialSubmit(true);
        navItem.setText(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.SPLITMERGE"));
        navItem.addActionListener(actionListener);
        navigator.getChildren().add(navItem);
        switcher.getFacets().put("_adaSplitP", getSplitTaskPanel(context, (UIGantt)ganttComp, task, readOnly));
      }
    }
    // create panel for external attribute editors
    UIComponent attrPanel = getAttributesPanel(ganttComp, task);

    if (attrPanel != null)
    {
      navItem = new RichCommandNavigationItem();
      navItem.setId("_adaAttrs");
      navItem.setPartialSubmit(true);
      navItem.setText(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.ATTRIBUTES"));
      navItem.addActionListener(actionListener);
      navigator.getChildren().add(navItem);
      switcher.getFacets().put("_adaAttrs", attrPanel);
    }

    // create panel for custom panel
    UIComponent customPanel = getCustomPanel(ganttComp);

    if (customPanel != null)
    {
      navItem = new RichCommandNavigationItem();
      navItem.setId("_adaCustom");
      navItem.setPartialSubmit(true);
      navItem.setText(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.CUSTOM"));
      navItem.addActionListener(actionListener);
      navigator.getChildren().add(navItem);
      switcher.getFacets().put("_adaCustom", customPanel);
    }

    // fill dialog
    RichPanelGroupLayout panel = new RichPanelGroupLayout();
    panel.setId("_adaPanel");
    panel.setLayout("scroll");
    panel.getChildren().add(switcher);

    RichPanelStretchLayout stretchPanel = new RichPanelStretchLayout();
    stretchPanel.setStyleClass(getADAPanelStyle());
    stretchPanel.setDimensionsFrom("parent");
    stretchPanel.setCenter(panel);

    // The navigation bar sits above the stretch panel. The stretch panel takes its size from its
    // parent and scrolls the switcher content.
    RichPanelGroupLayout outerPanel = new RichPanelGroupLayout();
    outerPanel.setId("_adaOuterPanel");
    outerPanel.getChildren().add(navigator);
    outerPanel.getChildren().add(stretchPanel);

    adaDialog.getChildren().add(outerPanel);

    return adaDialog;
  }

  private UIComponent getGeneralPanel(
    FacesContext   context,
    UIComponent    ganttComp,
    FacesBean      gantt,
    String         taskType,
    Object         task,
    boolean        readOnly)
  {
    RichPanelFormLayout panel = new RichPanelFormLayout();
    // The two rows are for the task name and task type fields, which every task type shows. Each
    // further field adds one.
    int rows = 2;
    ELResolver resolver    = context.getApplication().getELResolver();

    Date start =
        GanttUtils.convertToDate(
                resolver.getValue(context.getELContext(),
                                  task,
                                  "startTime"));
    String taskName = getTaskName(context, resolver, task);
    RenderingContext arc = RenderingContext.getCurrentInstance();
    
    RichInputText text = new RichInputText();
    text.setLabel(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKNAME"));
    text.setReadOnly(true);
    text.setStyleClass("AFDataText");
    text.setValue(taskName);
    panel.getChildren().add(text);

    DateTimeConverter converter = (DateTimeConverter)context.getApplication().createConverter("org.apache.myfaces.trinidad.DateTime");
    converter.setTimeZone(((UIGantt)ganttComp).getTimeZone());
    
    // Hour-based minor scales show date and time. Other scales show date only. With no minor axis,
    // the converter keeps its default type.
    TimeAxis minor = getMinorAxis((UIGantt)ganttComp);
    if (minor != null)
    {
      if ( "hours".equals(minor.getScale()) ||
           "halfhours".equals(minor.getScale()) ||
           "quarterhours".equals(minor.getScale()) ||
           "threehours".equals(minor.getScale()) ||
           "sixhours".equals(minor.getScale()))
        converter.setType("both");
      else
        converter.setType("date");
    }

    // summary tasks only show read-only fields
    if ("Summary".equals(taskType))
    {
      RichInputText startDate = new RichInputText();
      startDate.setLabel(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.STARTDATE"));
      startDate.setReadOnly(true);
      startDate.setStyleClass("AFDataText");
      startDate.setValue(start);

      Converter startTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "startTime");
      // Each date field uses its attribute's own converter if the gantt has one. Otherwise it
      // falls back to the shared DateTime converter in the gantt's time zone.
      if (startTimeConverter != null) startDate.setConverter(startTimeConverter); else startDate.setConverter(converter);

      Date end =
        GanttUtils.convertToDate(
                resolver.getValue(context.getELContext(),
                                  task,
                                  "endTime"));
      RichInputText stopDate = new RichInputText();
      stopDate.setLabel(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ENDDATE"));
      stopDate.setReadOnly(true);
      stopDate.setStyleClass("AFDataText");
      stopDate.setValue(end);

      Converter endTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "endTime");
      if (endTimeConverter != null) stopDate.setConverter(endTimeConverter); else stopDate.setConverter(converter);
      
      panel.getChildren().add(startDate);
      panel.getChildren().add(stopDate);
      rows += 2;
      
      // get completion value
      // -> take completedThrough attribute if value is not null in data
      Object value =
        getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "completedThrough");
      
      // otherwise derive it from percent complete
      if (value == null)
      {
        // Positions are pixels across the whole gantt width between the global start and end
        // times. The completion date is found by mapping a pixel back to a date, so its precision
        // depends on that width.
        Number percentComplete =
          GanttUtils.convertToNumber(
            getELProperty(resolver,
                          context.getELContext(),
                          task,
                          "percentComplete"));
        
        // A negative percentComplete means no value, but 0 is accepted and yields the start
        // position.
        if ((percentComplete != null) && (percentComplete.intValue() > -1))
        {
          // calculate position of percent complete line
          UIGantt gantt2 = (UIGantt)ganttComp;
          
          // get global start time
          Date startTime = getStartTime(gantt);
          
          // get global end time
          Date endTime = getEndTime(gantt);
          
          // get width
          int width = gantt2.getWidth();
          
          // get start position
          int startPos =
            GanttUtils.getDatePosition(
                         start,
                         startTime,
                         endTime,
                         width);
          
          // get end position
          int endPos =
            GanttUtils.getDatePosition(
                         end,
                         startTime,
                         endTime,
                         width);
    
          // calculate completion position
          int pcPos =
            startPos + Math.round(
                         ((endPos - startPos) * percentComplete.intValue()) /
                         100);
          
          // calculate percent complete date
          Date pcDate =
            GanttUtils.getPositionDate(
                         pcPos,
                         startTime,
                         endTime,
                         width);
          
          // do not let percent complete
          // date to be before start date
          if (pcDate.before(start))
            pcDate = start;
          value = (Object)pcDate;
        }
      }

      if (value != null)
      {
        RichInputText pc = new RichInputText();
        pc.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.COMPLETETHROUGH"));
        pc.setReadOnly(true);
        pc.setStyleClass("AFDataText");
        pc.setValue(value);
        Converter completedThroughConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "completedThrough");
        if (completedThroughConverter != null) pc.setConverter(completedThroughConverter); else pc.setConverter(converter);
                
        panel.getChildren().add(pc);
        rows++;
      }
    }
    else
    {
      
      
      // create start date field
      RichInputDate startDate = new RichInputDate();
      
      // A milestone has a single date, so it gets the "date" label and no end field. Its end stays
      // null.
      if ("Milestone".equals(taskType))
        startDate.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.DATE"));
      else
        startDate.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.STARTDATE"));
      
      startDate.setId("_adaStartDate");
      startDate.setValue(start);
      Converter startTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "startTime");
      if (startTimeConverter != null) startDate.setConverter(startTimeConverter); else startDate.setConverter(converter);
      startDate.setReadOnly(readOnly);
      rows++;

      // create end date field
      RichInputDate endDate = null;
      Date end = null;

      if (!"Milestone".equals(taskType))
      {
        end =
          GanttUtils.convertToDate(
            resolver.getValue(context.getELContext(),
                            task,
                            "endTime"));
        endDate = new RichInputDate();
        endDate.setId("_adaEndDate");
        endDate.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ENDDATE"));
        endDate.setValue(end);
        Converter endTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "endTime");
        if (endTimeConverter != null) endDate.setConverter(endTimeConverter); else endDate.setConverter(converter);
        endDate.setReadOnly(readOnly);
        rows++;
      }

      panel.getChildren().add(startDate);
      if (endDate != null)
        panel.getChildren().add(endDate);

      Object value =
        getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "completedThrough");

      // otherwise derive it from percent complete
      if (value == null)
      {
        Number percentComplete =
          GanttUtils.convertToNumber(
            getELProperty(resolver,
                          context.getELContext(),
                          task,
                          "percentComplete"));
        
        if ((percentComplete != null) && (percentComplete.intValue() > -1))
        {
          // calculate position of percent complete line
          UIGantt gantt2 = (UIGantt)ganttComp;
          
          // get global start time
          Date startTime = getStartTime(gantt);
          
          // get global end time
          Date endTime = getEndTime(gantt);
          
          // get width
          int width = gantt2.getWidth();
          
          // get start position
          int startPos =
            GanttUtils.getDatePosition(
                         start,
                         startTime,
                         endTime,
                         width);
          
          // get end position
          int endPos =
            GanttUtils.getDatePosition(
                         end,
                         startTime,
                         endTime,
                         width);
    
          // calculate completion position
          int pcPos =
            startPos + Math.round(
                         ((endPos - startPos) * percentComplete.intValue()) /
                         100);
          
          // calculate percent complete date
          Date pcDate =
            GanttUtils.getPositionDate(
                         pcPos,
                         startTime,
                         endTime,
                         width);
          
          // do not let percent complete
          // date to be before start date
          if (pcDate.before(start))
            pcDate = start;
          value = (Object)pcDate;
        }
      }

      if (value != null)
      {
        // When read-only, completed-through is plain text. Otherwise it becomes an editable date
        // with id _adaPc.
        if (readOnly)
        {
          RichInputText completedThrough = new RichInputText();
          completedThrough.setLabel(
            arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.COMPLETETHROUGH"));
          completedThrough.setReadOnly(true);
          completedThrough.setStyleClass("AFDataText");
          Converter completedThroughConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "completedThrough");
          if (completedThroughConverter != null) completedThrough.setConverter(completedThroughConverter); else completedThrough.setConverter(converter);

          completedThrough.setValue(value);
          panel.getChildren().add(completedThrough);
        }
        else
        {
          RichInputDate completeThroughDate = new RichInputDate();
          completeThroughDate.setId("_adaPc");
          completeThroughDate.setLabel(
            arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.COMPLETETHROUGH"));
          Converter completedThroughConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "completedThrough");
          if (completedThroughConverter != null) completeThroughDate.setConverter(completedThroughConverter); else completeThroughDate.setConverter(converter);
          
          completeThroughDate.setValue((Object)value);
          // The editable completed-through date is bounded by the task's own start and end.
          completeThroughDate.setMinValue((Object)start);
          completeThroughDate.setMaxValue((Object)end);
          panel.getChildren().add(completeThroughDate);
        }
        rows++;
      }
      // check for actual start/end date
      Date actualStart = 
        GanttUtils.convertToDate(
          getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "actualStartTime"));
      
      Date actualEnd = 
        GanttUtils.convertToDate(
          getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "actualEndTime"));
      
      if (actualStart != null)
      {
        RichInputText actualStartField = new RichInputText();
        actualStartField.setLabel(
                         arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ACTUALSTART"));
        actualStartField.setReadOnly(true);
        actualStartField.setStyleClass("AFDataText");
        actualStartField.setValue(actualStart);
        Converter actualStartConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "actualStartTime");
        if (actualStartConverter != null) actualStartField.setConverter(actualStartConverter); else actualStartField.setConverter(converter);
        
        panel.getChildren().add(actualStartField);
        rows++;
        
        // Actual end is shown only when actual start is present.
        if (actualEnd != null)
        {
          RichInputText actualEndField = new RichInputText();
          actualEndField.setLabel(
                           arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ACTUALEND"));
          actualEndField.setReadOnly(true);
          actualEndField.setStyleClass("AFDataText");
          actualEndField.setValue(actualEnd);
          Converter actualEndConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "actualEndTime");
          if (actualEndConverter != null) actualEndField.setConverter(actualEndConverter); else actualEndField.setConverter(converter);
          panel.getChildren().add(actualEndField);
          rows++;
        }
      }
    }

    // Set after all conditional fields are counted. The task type field below is already in the
    // initial 2.
    panel.setRows(rows);

    RichInputText type = new RichInputText();
    type.setLabel(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKTYPE"));
    type.setReadOnly(true);
    type.setStyleClass("AFDataText");
    type.setValue(taskType);
    Converter taskTypeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "taskType");
    // Unlike the date fields, the task type has no fallback converter.
    if (taskTypeConverter != null) type.setConverter(taskTypeConverter);
    
    panel.getChildren().add(type);


    return panel;
  }

  static Object getSelectedTask(UIGantt gantt)
  {
    RichTreeTable treeTable =
        (RichTreeTable)gantt.findComponent("dtt");
    CollectionModel model = (CollectionModel)treeTable.getValue();

    RowKeySet selectedSet = treeTable.getSelectedRowKeys();

    // Only the first key of the selection is used. With no selection, null is returned.
    if ((selectedSet != null) && selectedSet.iterator().hasNext())
    {
      Object selectedItem = selectedSet.iterator().next();

      // A tree model takes the key as is. Otherwise a List key is reduced to its first element.
      // Any other key leaves the model's current row unchanged.
      if (model instanceof TreeModel)
        model.setRowKey(selectedItem);
      else
      {
        if (selectedItem instanceof List)
        {
          model.setRowKey(((List)selectedItem).get(0));
        }
      }

      Object task = model.getRowData();

      // if there is a task index, get the task data
      // from it otherwise the row data is the task
      if (model instanceof TaskIndex)
        task = ((TaskIndex)model).getTask(task);

      return task;
    }

    return null;
  }


  /*
   * Creates a dummy model to use when
   * not using a real model and instead
   * relying on the EL-based variables
   * of the component.
   */
  @Override
  protected CollectionModel getDummyModel(
    RenderingContext arc, UIGantt gantt, Date minTime, Date maxTime)
  {
    // One task per type, plus a second normal task with percentComplete 75, so that each task kind
    // and the completion display have sample data.
    ArrayList tasks = new ArrayList(10);

    HashMap<String, Object> task1 = new HashMap<String, Object>(10);
    task1.put("taskId", "t1");
    task1.put("taskType", "Normal");
    fillDummyData(gantt, task1);

    HashMap<String, Object> task2 = new HashMap<String, Object>(10);
    task2.put("taskId", "t2");
    task2.put("taskType", "Summary");
    fillDummyData(gantt, task2);

    HashMap<String, Object> task3 = new HashMap<String, Object>(10);
    task3.put("taskId", "t3");
    task3.put("taskType", "Milestone");
    fillDummyData(gantt, task3);

    HashMap<String, Object> task4 = new HashMap<String, Object>(10);
    task4.put("taskId", "t4");
    task4.put("taskType", "Normal");
    task4.put("percentComplete", 75);
    fillDummyData(gantt, task4);

    tasks.add(task1);
    tasks.add(task2);
    tasks.add(task3);
    tasks.add(task4);

    // Tasks are top-level rows in a child-property tree model.
    return new SerializableChildPropertyTreeModel(tasks);
  }

  private void showADADialog(
    FacesContext context, UIComponent ganttComp, FacesBean gantt, Object task)
  {
    // Old dialog content is cleared first so each call holds only the newly built dialog.
    RichPopup popup = (RichPopup)ganttComp.findComponent("adp");
    popup.getChildren().clear();

    // build dialog
    RichDialog dialog = getADADialog(context, ganttComp, gantt, task);

    // re-add the popup and put the dialog into it
    ganttComp.getChildren().remove(popup);
    popup.clearCachedClientIds();
    ganttComp.getChildren().add(popup);
    popup.getChildren().add(dialog);

    // emit the script to show the
    // dialog content to the user
    String popupId = popup.getClientId(context);
    String ganttId = ganttComp.getClientId(context);

    // The client ids are placed inside single-quoted script literals. The null check keeps the
    // script from failing when the gantt peer is not on the page.
    String scriptString =
      "if (AdfPage.PAGE.findComponent('"+ganttId+"') != null) AdfPage.PAGE.findComponent('"+
      ganttId+"').getPeer().showAdaDialog('" + popupId + "');";

    ExtendedRenderKitService erks =
      Service.getRenderKitService(context, ExtendedRenderKitService.class);

    // The script runs on the client after the response, opening the rebuilt popup.
    erks.addScript(context, scriptString);
  }

  private boolean isTaskReadOnly(
    FacesContext context, UIGantt gantt, Object task)
  {
    // The task is read-only if neither listener form is set, if "edit" is in featuresOff, or if
    // editsAllowed is exactly "none". A null editsAllowed leaves the task editable.
    if ((gantt.getDataChangeListener() == null) &&
        (gantt.getDataChangeListeners() == null))
      return true;
    ELResolver resolver    = context.getApplication().getELResolver();
    List<String> featuresOff =
      Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() :new String[0]);

    String editsAllowed = (String)getELProperty(resolver, context.getELContext(), task, "editsAllowed");

    boolean editable = ((featuresOff == null) || !featuresOff.contains("edit")) && ((editsAllowed == null) || !editsAllowed.equals("none"));
    return !editable;
  }


}
