package oracle.adf.view.faces.bi.component.gantt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.el.MethodExpression;
import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;

import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.event.DoubleClickListener;
import oracle.adf.view.faces.bi.event.TaskSelectionEvent;
import oracle.adf.view.faces.bi.event.TaskSelectionListener;
import oracle.adfinternal.view.faces.bi.renderkit.gantt.GanttExportPhaseListener;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * The ProjectGantt is a graphical component used to display various types of project tasks and 
 * their attributes along a time line.
 * <pre>
 * &lt;dvtm:projectGantt value=&quot;#{ProjectGanttModel.model}&quot; var=&quot;item&quot; dateFormat=&quot;yyyy&apos;D&apos;DD&quot;&gt;
 * &lt;dvtm:ganttTask name=&quot;#{item.attr[&apos;Name&apos;]}&quot;
 *  start=&quot;#{item.attr[&apos;Start&apos;]}&quot; end=&quot;#{item.attr[&apos;End&apos;]}&quot;
 *  baselineStart=&quot;#{item.attr[&apos;BaselineStart&apos;]}&quot; 
 *   baselineEnd=&quot;#{item.attr[&apos;BaselineEnd&apos;]}&quot;
 *  progress=&quot;#{item.attr[&apos;PercentCompleted&apos;]}&quot; durationUnit=&quot;days&quot;/&gt;
 *&lt;/dvtm:projectGantt&gt;
 * </pre>This model represents a list of <code>tasks</code>. Each task can have 
 * its own child tasks, and 
 * each child can in turn have its own children to any depth.
 */
public class UIProjectGantt extends UIGantt {
  /**
   The FacesBean type.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIGantt.TYPE);

  /**
  The component family:  oracle.dss.adf.gantt.ProjectGantt.
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.gantt.ProjectGantt";

  /**
   The component type:  oracle.dss.adf.gantt.ProjectGantt.
   */
  public static final String COMPONENT_TYPE = "oracle.dss.adf.gantt.ProjectGantt";

  /**
   * Name of the facet that supplies the context menu of a chart row.
   */
  public static final String CUSTOM_CHART_ROW_CONTEXT_MENU_FACET = "customChartRowContextMenu";  

  public UIProjectGantt() {
  }

  /**
   * The value is handed to the superclass, but getRendererType below does not read it.
   */
  public UIProjectGantt(String rendererType) {
    super(rendererType);
  }

  /**
   * TYPE is built on UIGantt.TYPE, so every key of the parent bean type is also available here.
   * Keys registered below exist only for this component.
   */
  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }

  @Override
  public String getFamily() {
    return COMPONENT_FAMILY;
  }

  @Override
  public String getRendererType() {
    // The renderer type is always this fixed string, whatever was passed to the one-argument
    // constructor. Code that relies on that argument choosing the renderer through this getter
    // will not get it.
    return COMPONENT_TYPE;
  }

  /**
   Identifies the task selection listener.
   */
  public static final PropertyKey TASK_SELECTION_LISTENER_KEY =
    TYPE.registerKey("taskSelectionListener");

  /**
   Identifies the double click listener.
   */
  public static final PropertyKey DOUBLE_CLICK_LISTENER_KEY =
    TYPE.registerKey("doubleClickListener");   
  
  /**
   * Registered without a value class, so the stored value may be a Boolean or something
   * resolveBoolean can convert. When the property is unset it reads as false.
   */
  public static final PropertyKey HORIZONTAL_GRID_VISIBLE_KEY =
    TYPE.registerKey("horizontalGridVisible");

  public final boolean isHorizontalGridVisible() {
    // When the property is unset or null, the grid is hidden.
    return ComponentUtils.resolveBoolean(getProperty(HORIZONTAL_GRID_VISIBLE_KEY), false);
  }

  public final void setHorizontalGridVisible(boolean horizontalGridVisible) {
    setProperty(HORIZONTAL_GRID_VISIBLE_KEY, horizontalGridVisible);
  }
  
  /**
   * Provides a response to {@link TaskSelectionEvent}s.
   * @return A method expression pointing to a listener implementation.
   * @see #setTaskSelectionListener
   */
  public final MethodExpression getTaskSelectionListener() {
    return (MethodExpression)getProperty(TASK_SELECTION_LISTENER_KEY);
  }

  /**
   * Specifies a method that will process the event for a listener.
   * @param taskSelectionListener A method expression pointing to the implementation 
   * of {@link TaskSelectionEvent}s.
   * @see #getTaskSelectionListener
   */
  public final void setTaskSelectionListener(MethodExpression taskSelectionListener) {
    // The expression is stored as a property; broadcast calls it after all registered
    // TaskSelectionListener instances.
    setProperty(TASK_SELECTION_LISTENER_KEY, taskSelectionListener);
  }

  /**
   * Adds the specified <code>TaskSelectionListener</code> implementation.
   * @param taskSelectionListener A 
   * {@link TaskSelectionListener} implementation that defines the response.
   * @see #getTaskSelectionListeners
   */
  public final void addTaskSelectionListener(TaskSelectionListener taskSelectionListener) {
    // Listeners added here are saved with the component's listener list. Each listener receives
    // only TaskSelectionEvents, because broadcast filters by event class.
    addFacesListener(taskSelectionListener);
  }

  /**
   * Removes the specified <code>TaskSelectionListener</code> implementation.
   * @param taskSelectionListener A 
   * {@link TaskSelectionListener} implementation that defines the response.
   * @see #addTaskSelectionListener
   * @see #getTaskSelectionListeners
   */
  public final void removeTaskSelectionListener(TaskSelectionListener taskSelectionListener) {
    removeFacesListener(taskSelectionListener);
  }

  /**
   * Returns an array of all of the registered <code>TaskSelectionListener</code> implementations.
   * @return taskSelectionListeners An array of all 
   * of the <code>TaskSelectionListener</code> implementations
   * @see #addTaskSelectionListener
   * @see #removeTaskSelectionListener
   */
  public final TaskSelectionListener[] getTaskSelectionListeners() {
    // getFacesListeners returns an array whose element type is the class passed in, which is what
    // makes this cast valid.
    return (TaskSelectionListener[])getFacesListeners(TaskSelectionListener.class);
  }
  
  /**
   * Specifies a method that will process {@link DoubleClickEvent}s.
   * @param doubleClickListener A method expression pointing to the listener implementation.
   */
  public final void setDoubleClickListener(MethodExpression doubleClickListener) {
    // The expression is stored as a property; broadcast calls it after all registered
    // DoubleClickListener instances.
    setProperty(DOUBLE_CLICK_LISTENER_KEY, doubleClickListener);
  }
  
  /**
   * Returns an array of all of the registered <code>DoubleClickListener</code> implementations.
   * @return doubleClickListeners The array of all <code>DoubleClickListener</code> implementations
   * @see #addDoubleClickListener
   * @see #removeDoubleClickListener
   */
  public final DoubleClickListener[] getDoubleClickListeners() {
    return (DoubleClickListener[])getFacesListeners(DoubleClickListener.class);
  }
   
  /**
   * Provides a response to {@link DoubleClickEvent}s.
   * @return doubleClickListener A method expression pointing to the 
   * {@link DoubleClickListener} implementation that defines the response.
   * @see #getDoubleClickListeners, #setDoubleClickListener
   */
  public final MethodExpression getDoubleClickListener() {
    return (MethodExpression)getProperty(DOUBLE_CLICK_LISTENER_KEY);
  }
  
  /**
   * Adds the specified <code>DoubleClickListener</code> implementation.
   * @param doubleClickListener A {@link DoubleClickListener} implementation that defines the response.
   * @see #getDoubleClickListeners
   * @see #removeDoubleClickListener
   */
  public final void addDoubleClickListener(DoubleClickListener doubleClickListener) {
    // Each listener added here receives only DoubleClickEvents, because broadcast filters by event
    // class.
    addFacesListener(doubleClickListener);
  }
  
  /**
   * Removes the specified <code>DoubleClickListener</code> implementation.
   * @param doubleClickListener A {@link DoubleClickListener} implementation that defines the response.
   * @see #getDoubleClickListeners
   * @see #addDoubleClickListener
   */
  public final void removeDoubleClickListener(DoubleClickListener doubleClickListener) {
    removeFacesListener(doubleClickListener);
  }

  /**
   * Any string is stored as given. The getter only supplies the default when nothing is set; it
   * does not check the value against "all", "none" or "popup".
   */
  public void setDependencyLinesVisible(String visible) {
    setProperty(DEPENDENCY_LINES_VISIBLE_KEY, visible);
  }

  /**
   * @return the dependency lines visibility, "all" when not set.
   */
  public String getDependencyLinesVisible() {
    // When the property is unset, the result is "all", so dependency lines are drawn unless a page
    // opts out.
    return ComponentUtils.resolveString(getProperty(DEPENDENCY_LINES_VISIBLE_KEY), DEPENDENCY_LINES_VISIBLE_ALL);
  }
         
  /**
   Specifies the condition under which the timeline dependency lines
   between tasks will be visible. Possible values include "all", "none", and "popup".
   */
  public static final PropertyKey DEPENDENCY_LINES_VISIBLE_KEY =
    TYPE.registerKey("dependencyLinesVisible", String.class);
  
  /**
  Specifies the list of keys for which to display a popup 
  in place of the dependency line indication instead of showing the line.
  */
 public static final PropertyKey DEPENDENCY_POPUP_KEYS_KEY =
    TYPE.registerKey("dependencyPopupKeys", String[].class,
                     null, 0, PropertyKey.Mutable.RARELY);  
  
  /**
   The attribute value indicating the style for displaying a normal task on the Gantt.
   */
  public static final String NORMAL_STYLE = "Normal";
  
  /**
   The attribute value indicating the style for displaying the progress of a 
   normal task on the Gantt.
   */
  public static final String NORMAL_PROGRESS_STYLE = "NormalProgress";
  
  /**
   The attribute value indicating the style for displaying a normal task on the Gantt
   that is critical to the project completion.

   */
  public static final String NORMAL_CRITICAL_STYLE = "NormalCritical";
  
  /**
   The attribute value indicating the style for displaying the baseline duration of a 
   normal task on the Gantt.
   */
  public static final String NORMAL_BASELINE_STYLE = "NormalBaseline";
  
  /**
   The attribute value indicating the style for displaying the actual duration of a 
   normal task on the Gantt.
   */
  public static final String NORMAL_ACTUAL_STYLE = "NormalActual";

  /**
   The attribute value indicating the style for displaying the progress of a 
   normal task with actual critical on the Gantt.
   */
  public static final String NORMAL_ACTUAL_PROGRESS_STYLE = "NormalActualProgress";
  
  /**
   The attribute value indicating the style for displaying an actual normal task with actual critical on the Gantt.
   */  
  public static final String NORMAL_ACTUAL_CRITICAL_STYLE = "NormalActualCritical";
  
  /**
   The attribute value indicating the style for displaying the critical progress of a 
   normal task on the Gantt.
   */
  public static final String NORMAL_CRITICAL_PROGRESS_STYLE = "NormalCriticalProgress";
  
  /**
   The attribute value indicating that the Gantt chart is to display the critical progress duration of a
   critical normal task with critical actual duration on the Gantt.
   */
  public static final String NORMAL_ACTUAL_CRITICAL_PROGRESS_STYLE = "NormalActualCriticalProgress";  
  
  /**
   The attribute value indicating that the Gantt chart is to display a milestone task.
   */
  public static final String MILESTONE_STYLE ="Milestone";
 
  /**
   The attribute value indicating that the Gantt chart is to display the baseline duration of a 
   milestone task.
   */
  public static final String MILESTONE_BASELINE_STYLE = "MilestoneBaseline";
  
  /**
   The attribute value indicating that the Gantt chart is to display a "milestone 
   task that is on the critical path".
   */
  public static final String MILESTONE_CRITICAL_STYLE = "MilestoneCritical";
 
  /**
   The attribute value indicating that the Gantt chart is to display the baseline duration of a
   milestone task for a critical path.
   */
  public static final String MILESTONE_CRITICAL_BASELINE_STYLE =
    "MilestoneCriticalBaseline";
 
  /**
   The attribute value indicating that the Gantt chart is to display a summary task.
   */
  public static final String SUMMARY_STYLE = "Summary";
  
  /**
   The attribute value indicating the style for displaying the normal progress of a 
   summary task on the Gantt.
   */
  public static final String SUMMARY_PROGRESS_STYLE = "SummaryProgress";
  
  /**
  The attribute value indicating the style for displaying the summary critical path on the Gantt.
   */
  public static final String SUMMARY_CRITICAL_STYLE = "SummaryCritical";
  
  /**
   The attribute value indicating that the Gantt chart is to display the summary critical progress of a 
   milestone task that is on the critical path.
   */
  public static final String SUMMARY_CRITICAL_PROGRESS_STYLE = "SummaryCriticalProgress";
  
  /**
   * Labels and icons in taskbars can be placed in several different predefined 
   * locations. Some attribute values are provided to specify the location of 
   * the icons and labels in the context of the taskbars.
   */
  /**
   * Defines a label or icon to be placed to the left of the taskbar.
   * In this case the label or icon is placed outside the taskbar to the left.
   */
  public static final String PLACEMENT_LEFT = "left";
  
  /**
   * Defines a label or icon to be placed to the right of the taskbar.
   * In this case the label or icon is placed outside the taskbar to the right.
   */
  public static final String PLACEMENT_RIGHT = "right";
  
  /**
   * Defines that the label should be placed inside the taskbar.  For icons, use
   * {@link #PLACEMENT_INNER_CENTER}.
   */
  public static final String PLACEMENT_INSIDE = "inside";
  
  /**
   * Defines an icon to be placed in the center of the taskbar.
   */
  public static final String PLACEMENT_INNER_CENTER = "innerCenter";
  
  /**
   * Defines an icon to be placed to the left of the taskbar inside the bar. In the case of a 
   * vertical bar, this value is the equivalent of {@link #PLACEMENT_INNER_CENTER}.
   */
  public static final String PLACEMENT_INNER_LEFT = "innerLeft";
  
  /**
   * Defines an icon to be placed to the right of the taskbar inside the bar. In the case of a 
   * vertical bar, this value is the equivalent of {@link #PLACEMENT_INNER_CENTER}.
   */
  public static final String PLACEMENT_INNER_RIGHT = "innerRight";

  /**
   * This is accepted for taskbarLabelPlacement and taskbarIconPlacement and is 
   * treated as the equivalent of {@link #PLACEMENT_LEFT}.  Using this value instead of
   * <code>PLACEMENT_LEFT</code> will yield the
   * same observable results when the Gantt is in LTR mode, but will result in
   * a taskbar label or icon that is displayed on the <i>right</i> side when 
   * the Gantt is in RTL mode.
   */
  public static final String PLACEMENT_START = "start";

  /**
   * This is accepted for taskbarLabelPlacement and taskbarIconPlacement and is 
   * treated as the equivalent of {@link #PLACEMENT_RIGHT}.  Using this value instead of
   * <code>PLACEMENT_RIGHT</code> will yield the
   * same observable results when the Gantt is in LTR mode, but will result in
   * a taskbar label or icon that is displayed on the <i>left</i> side when 
   * the Gantt is in RTL mode.
   */
  public static final String PLACEMENT_END = "end";
  
  /**
   * This is accepted for taskbarLabelPlacement and taskbarIconPlacement and is 
   * treated as the equivalent of {@link #PLACEMENT_INNER_LEFT}.  Using this value instead of
   * <code>PLACEMENT_INNER_LEFT</code> will yield the
   * same observable results when the Gantt is in LTR mode, but will result in
   * a taskbar label or icon that is displayed on the <i>right</i> side when 
   * the Gantt is in RTL mode.
   */
  public static final String PLACEMENT_INNER_START = "innerStart";
  
  /**
   * This is accepted for taskbarLabelPlacement and taskbarIconPlacement and is 
   * treated as the equivalent of {@link #PLACEMENT_INNER_RIGHT}.  Using this value instead of
   * <code>PLACEMENT_INNER_RIGHT</code> will yield the
   * same observable results when the Gantt is in LTR mode, but will result in
   * a taskbar label or icon that is displayed on the <i>left</i> side when 
   * the Gantt is in RTL mode.
   */
  public static final String PLACEMENT_INNER_END = "innerEnd";

  // enums for dependencyLines
  /**
   * Specifies that all timeline dependency lines
   * are drawn between all tasks that have dependencies
   */
  public static final String DEPENDENCY_LINES_VISIBLE_ALL = "all";  
  /**
   * Specifies that no dependency lines are drawn between any tasks at all.
   */
  public static final String DEPENDENCY_LINES_VISIBLE_NONE = "none";

  /**
   * Specifies that popups are drawn for every task with a dependency
   */
  public static final String DEPENDENCY_LINES_VISIBLE_POPUP = "popup";  

  // major task facet+styleclass names
  /**
   * This facet specifies the factory for rendering the dependency lines
   * used for tasks in the ProjectGantt chart.
   */
  public static final String DEPENDENCYLINES = "dependencyLines";

  /**
   * This facet is rendered inside the Task Menu opened for a task.
   */
  public static final String TASK_MENU = "taskMenu";

  /**
   * This facet is rendered when creating a task.
   */
  public static final String CREATE_TASK_MENU = "createTaskMenu";

  /**
   * This facet is rendered when updating a task.
   */
  public static final String UPDATE_TASK_MENU = "updateTaskMenu";

  /**
   * This facet is rendered in the Task Menu opened for a task taskbar.
   */
  public static final String UPDATE_TASK_RIGHT_MENU = "updateTaskRightMenu";

  /**
   * This facet specifies the factory for rendering menu items in the scroll to 
   * drop down menu.
   */
  public static final String SCROLL_TO = "scrollTo";

  /**
   * This facet specifies the factory for rendering components in the toolbar for 
   * create task. The components in this facet are added in the toolbar after OK and
   * Cancel menuItems.
   */
  public static final String CREATE_TASK_TOOLBAR = "createTaskToolbar";

  /**
   * This facet specifies the factory for rendering components in the toolbar for 
   * update task. The components in this facet are added in the toolbar after OK and
   * Cancel menuItems.
   */
  public static final String UPDATE_TASK_TOOLBAR = "updateTaskToolbar";

  /**
   * This facet specifies the factory for rendering components in the toolbar for
   * create task in compact mode. The components in this facet are added in the
   * toolbar as menuItems.
   */
  public static final String CREATE_TASK_MENU_TOOLBAR = "createTaskMT";

  /**
   * This facet specifies the factory for rendering components in the toolbar for 
   * update task in compact mode. The components in this facet are added in the
   * toolbar as menuItems.
   */
  public static final String UPDATE_TASK_MENU_TOOLBAR = "updateTaskMT";

  /**
   * This facet is rendered inside the Linking Menu opened for a given set of tasks.
   */
  public static final String LINKING_MENU = "linkingMenu";

  /**
   * Facet name; the string must match what the renderer looks up.
   */
  public static final String LINKING_TOOLBAR = "linkingToolbar";
  /**
   * This facet is rendered inside the popup that opens up when a user right clicks 
   * in order to update a link's deviation . Does not need to be overridden.
   */
  public static final String LINKING_RIGHT_MENU = "linkingRightMenu";
  /**
   * Specifies a container for a set of menus related to the ProjectGantt Create/Update Task operation.
   */
  public static final String LINKING_MENUS = "linkingMenus";

  /**
   * This facet is rendered inside the Splitting Menu opened for a given set of tasks.
   */
  public static final String SPLITTING_MENU = "splittingMenu";

  /**
   * Facet name; the string must match what the renderer looks up.
   */
  public static final String SPLITTING_TOOLBAR = "splittingToolbar";
  /**
   * This facet is rendered inside the popup that opens up when a user right clicks 
   * on a split task taskbar. Does not need to be overridden.
   */
  public static final String SPLITTING_RIGHT_MENU = "splittingRightMenu";
  /**
   * Specifies a container for a set of menus related to the ProjectGantt Create/Update Task operation.
   * by default this container allows to display both one or several JUMenu 
   * using only one <gantt:menu> tag
   * You can also just add <gantt:menuItem> tag within this facets
   */
  public static final String SPLITTING_MENUS = "splittingMenus";

  /**
   * This facet is rendered inside the Delete Menu opened for a given set of tasks.
   */
  public static final String DELETE_MENU = "deleteMenu";

  /**
   * Facet name; the string must match what the renderer looks up.
   */
  public static final String DELETE_TOOLBAR = "deleteToolbar";

  /**
   * This facet is rendered inside the popup that opens up when a user right clicks 
   * on a split task taskbar. Does not need to be overridden.
   */
  public static final String DELETE_RIGHT_MENU = "deleteRightMenu";
  /**
   * Facet name; the string must match what the renderer looks up.
   */
  public static final String DELETE_MENUS = "deleteMenus";

  /**
   * Provides an override point for indicating that the component should
   * layout using the create task layout.
   * {No syntax}
   */  
  public static final String LAYOUT_CREATE_TASK = "createTask";
  
  /**
   * Provides an override point for indicating that the component should
   * layout using the update task layout.
   * {No syntax}
   */  
  public static final String LAYOUT_UPDATE_TASK = "updateTask";
    
  /**
   * Layout name. Like the names below it, it is matched as an exact string, so changing the value
   * breaks any page or renderer that uses the old name.
   */
  public static final String LAYOUT_DELETE = "delete";  

  public static final String LAYOUT_CLIPBOARD_GROUP = "clipboard";  
  public static final String LAYOUT_CUT = "cut";
  public static final String LAYOUT_COPY = "copy";
  public static final String LAYOUT_PASTE = "paste";

  /**
   * Layout name; matched as an exact string, so its value must not change independently of its
   * users.
   */
  public static final String LAYOUT_INDENT_SPLIT_LINK_GROUP = 
    "indentSplitLinkGroup";
  public static final String LAYOUT_SPLIT_GROUP = "splitGroup";
  public static final String LAYOUT_SPLIT = "split";
  public static final String LAYOUT_MERGE = "merge";

  public static final String LAYOUT_LINK_GROUP = "linkGroup";
  public static final String LAYOUT_LINK = "link";
  public static final String LAYOUT_UNLINK = "unlink";

  public static final String LAYOUT_SCROLLTOTASK = "scrollToTask";

  /**
   * Provides an override point for indicating that the component should
   * layout the task.
   * {No syntax}
   */  
  public static final String LAYOUT_TASK_MENU = "taskMenu";

  /**
   * Provides an override point for indicating that the component should
   * layout the dependency line menu.
   * {No syntax}
   */  
  public static final String LAYOUT_DEPENDENCYLINES = DEPENDENCYLINES;
  
  
  /**
   Id of the data tree table used for export support.
   */
  private static final String _DATA_TREETABLE_ID = "dtt";


  /**
   * Labels default to the left of the taskbar, which is outside the bar. Unlike "start", "left"
   * does not flip in right-to-left mode.
   */
  @Override
  protected String getDefaultLabelPlacement()
  {
    return PLACEMENT_LEFT;
  }

  /**
   * Icons default to the left of the taskbar, outside the bar, on the same non-flipping side as
   * labels.
   */
  @Override
  protected String getDefaultIconPlacement()
  {
    return PLACEMENT_LEFT;
  }
   
  /**
   * The label is read from the resource bundle on every call, so it follows the locale that the
   * bundle resolves to at that moment.
   */
  @Override
  @Concealed
  protected String getDefaultFilterLabel() {
    // ResourceBundle.getString throws MissingResourceException if this key is absent from the
    // bundle, so the key must stay in step with the resource file.
    return Utils.getResourceBundle().getString("af_dvt_gantt.FILTER.ALLTASKS");
  }

  @Override
  @Concealed
  protected DateFormat getDefaultDateFormat()
  {
    // A new formatter is built on every call. SimpleDateFormat keeps mutable state and is not safe
    // to share across threads, and the time zone set below belongs to this component. The pattern
    // gives a two-digit month and day and a four-digit year, separated by slashes.
    DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Utils.getLocale());
    // The formatter uses the component's time zone rather than the JVM default, so task dates
    // display in the same zone the chart uses.
    format.setTimeZone(getTimeZone());
    return format;
  }

  @Concealed
  @Override
  protected TaskbarFormatManager getDefaultTaskbarFormatManager()
  {
    // A fresh manager is built and filled on every call. Each format takes a localized name
    // followed by the left, middle and right style classes.
    TaskbarFormatManager _manager = new TaskbarFormatManager();
    ResourceBundle _bundle = 
      Utils.getResourceBundle();

    // Register the default formats for the task types
    _manager.registerTaskbarFormat("default", new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.NORMAL"),
                                                             "af|dvt-gantt::normal-task-left",
                                                             "af|dvt-gantt::normal-task",
                                                             "af|dvt-gantt::normal-task-right"));

    _manager.registerTaskbarFormat(NORMAL_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.NORMAL"),
                                                   "af|dvt-gantt::normal-task-left",
                                                   "af|dvt-gantt::normal-task",
                                                   "af|dvt-gantt::normal-task-right"));

    // Progress formats pass a null left style, so the bar has no left end shape and only the
    // middle and right styles are applied.
    _manager.registerTaskbarFormat(NORMAL_PROGRESS_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.PERCENTCOMPLETE"),
                                                  null,
                                                  "af|dvt-gantt::progress-bar",
                                                  "af|dvt-gantt::progress-bar-right"));

    _manager.registerTaskbarFormat(NORMAL_BASELINE_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.BASELINE"),
                                                    "af|dvt-gantt::baseline-left",
                                                    "af|dvt-gantt::baseline",
                                                    "af|dvt-gantt::baseline-right"));

    _manager.registerTaskbarFormat(NORMAL_ACTUAL_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.ACTUAL"),
                                                  "af|dvt-gantt::actual-left",
                                                  "af|dvt-gantt::actual",
                                                  "af|dvt-gantt::actual-right"));

    _manager.registerTaskbarFormat(NORMAL_ACTUAL_PROGRESS_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.ACTUALPERCENTCOMPLETE"),
                                                          null,
                                                          "af|dvt-gantt::actual-progress-bar",
                                                          "af|dvt-gantt::actual-progress-bar-right"));

    _manager.registerTaskbarFormat(NORMAL_CRITICAL_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.CRITICAL"),
                                                      "af|dvt-gantt::normal-critical-left",
                                                      "af|dvt-gantt::normal-critical",
                                                      "af|dvt-gantt::normal-critical-right"));

    _manager.registerTaskbarFormat(NORMAL_CRITICAL_PROGRESS_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.CRITICALPERCENTCOMPLETE"),
                                                          null,
                                                          "af|dvt-gantt::critical-progress-bar",
                                                          "af|dvt-gantt::critical-progress-bar-right"));

    _manager.registerTaskbarFormat(NORMAL_ACTUAL_CRITICAL_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.ACTUALCRITICAL"),
                                                          "af|dvt-gantt::actual-critical-left",
                                                          "af|dvt-gantt::actual-critical",
                                                          "af|dvt-gantt::actual-critical-right"));

    _manager.registerTaskbarFormat(NORMAL_ACTUAL_CRITICAL_PROGRESS_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.ACTUALCRITICALPERCENTCOMPLETE"),
                                                          null,
                                                          "af|dvt-gantt::actual-critical-progress-bar",
                                                          "af|dvt-gantt::actual-critical-progress-bar-right"));

    // Summary formats carry a right shape offset: 3 for the bar and 4 for its progress bar.
    // Changing one without the other shifts how the two right ends line up.
    _manager.registerTaskbarFormat(SUMMARY_STYLE, setOffset(new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.SUMMARY"),
                                                    "af|dvt-gantt::summary-task-left",
                                                    "af|dvt-gantt::summary-task",
                                                    "af|dvt-gantt::summary-task-right"), 3));

    _manager.registerTaskbarFormat(SUMMARY_PROGRESS_STYLE, setOffset(new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.SUMMARYPERCENTCOMPLETE"),
                                                           null,
                                                           "af|dvt-gantt::summary-progress-bar",
                                                           "af|dvt-gantt::summary-progress-bar-right"), 4));

    _manager.registerTaskbarFormat(SUMMARY_CRITICAL_STYLE, setOffset(new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.CRITICALSUMMARY"),
                                                           "af|dvt-gantt::summary-critical-left",
                                                           "af|dvt-gantt::summary-critical",
                                                           "af|dvt-gantt::summary-critical-right"), 3));

    // This is registered under SUMMARY_CRITICAL_PROGRESS_STYLE but takes its label from the
    // ACTUALSUMMARYPERCENTCOMPLETE resource key. The offset of 4 matches the plain summary
    // progress format.
    _manager.registerTaskbarFormat(SUMMARY_CRITICAL_PROGRESS_STYLE, setOffset(new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.ACTUALSUMMARYPERCENTCOMPLETE"),
                                                           null,
                                                           "af|dvt-gantt::summary-progress-critical-bar",
                                                           "af|dvt-gantt::summary-progress-critical-bar-right"), 4));

    // Milestone formats set only the middle style; the null left and right styles mean no end
    // shapes.
    _manager.registerTaskbarFormat(MILESTONE_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.MILESTONE"),
                                                null,
                                                "af|dvt-gantt::milestone-task",
                                                null));

    _manager.registerTaskbarFormat(MILESTONE_BASELINE_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.BASELINEMILESTONE"),
                                                  null,
                                                  "af|dvt-gantt::milestone-baseline",
                                                  null));

    _manager.registerTaskbarFormat(MILESTONE_CRITICAL_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.CRITICALMILESTONE"),
                                                     null,
                                                     "af|dvt-gantt::milestone-critical",
                                                     null));

    _manager.registerTaskbarFormat(MILESTONE_CRITICAL_BASELINE_STYLE, new TaskbarFormat(_bundle.getString("af_dvt_gantt.TASK.BASELINECRITICALMILESTONE"),
                                                             null,
                                                             "af|dvt-gantt::milestone-critical-baseline",
                                                             null));

    return _manager;
  }
  
  /**
   * Sets the right shape offset on a TaskbarFormat to the given value and 
   * returns the changed TaskbarFormat.  This is a convenience method for use
   * in the getDefaultTaskbarFormatManager() code to make the code more readable.
   * @param format The TaskbarFormat to change.
   * @param offset The value to set as the right shape offset.
   * @return The changed TaskbarFormat instance.
   */
  private TaskbarFormat setOffset(TaskbarFormat format, int offset) {
    // Mutates the format passed in and returns that same instance rather than a copy, so it can be
    // used inline inside registerTaskbarFormat calls.
    format.setRightShapeOffset(offset);
    return format;            
  }

  /**
   * Delivery order for the two event types handled here: registered listener instances in
   * registration order, then the method expression bound through the tag attribute, then the
   * superclass. The superclass always receives the event too, including the two types handled
   * here. An exception from one listener stops delivery to everything after it.
   */
  @Override
  public void broadcast(FacesEvent event)
  {
    if (event instanceof TaskSelectionEvent)
    {
      TaskSelectionListener[] _listeners = getTaskSelectionListeners();
      // Defensive only: with no registered listeners the loop simply runs zero times.
      if (_listeners != null)
      {
        for (int i=0; i < _listeners.length; i++) 
        {
          // The cast cannot fail, because the instanceof test above guarded it.
          _listeners[i].processSelectedTask((TaskSelectionEvent) event);
        }
      }
      // Delegate to the method binding
      broadcastToMethodExpression(event, getTaskSelectionListener());
    }
    else if (event instanceof DoubleClickEvent)
    {
      DoubleClickListener[] _listeners = getDoubleClickListeners();
      if (_listeners != null)
      {
        for (int i=0; i < _listeners.length; i++) 
        {
          // The cast cannot fail, because the instanceof test above guarded it.
          _listeners[i].processDoubleClick((DoubleClickEvent) event);
        }
      }
      // Delegate to the method binding
      broadcastToMethodExpression(event, getDoubleClickListener());
      
    }
    // let the superclass broadcast the event as well
    super.broadcast(event);
  }
  
  @Override
  public UIComponent getFacet(String facetName)
  {
    UIComponent facet = null;
  
    // The export machinery asks for this facet name, and it has no real facet behind it. Every
    // lookup under this name first lets the export phase listener re-run its hierarchy fix-up,
    // then returns the tree table found by id. The result is null when no component with that id
    // can be found from here.
    if ("_afrExportedCollection".equals(facetName))
    {
      // get the export PhaseListener and fix up the node hierarchy
      GanttExportPhaseListener _listener =
        getExportPhaseListener();
  
      // When no export phase listener is registered, the fix-up is skipped but the lookup by id
      // still runs, so the caller may get a table whose hierarchy was not adjusted.
      if (_listener != null)
      {
        // This must run before the lookup by id, because the data tree table is reached only after
        // the listener has arranged the components.
        _listener.fixComponentHierarchy(this);
      }
  
      // the data table is the delegating UITreeTable on the 1st level of the chartTable facet
      // this delegating UITreeTable has the actual treeTable as facet named _DATA_TREETABLE_ID
      facet = findComponent(_DATA_TREETABLE_ID);
    }
    else
    {
      facet = super.getFacet(facetName);
    }
  
    return facet;
  }
  
  /**
   * Scans the phase listeners of the default lifecycle and returns the first
   * GanttExportPhaseListener found, or null if there is none. Any later instances are ignored. A
   * listener registered only on a non-default lifecycle is never found here.
   */
  private GanttExportPhaseListener getExportPhaseListener()
  {
    GanttExportPhaseListener _listener = null;
    LifecycleFactory _lifecycleFactory =
                 (LifecycleFactory)FactoryFinder.getFactory(
                                     FactoryFinder.LIFECYCLE_FACTORY);
  
    // Only the default lifecycle id is consulted, whichever lifecycle is handling the current
    // request.
    Lifecycle _lifecycle = _lifecycleFactory.getLifecycle
                   (LifecycleFactory.DEFAULT_LIFECYCLE);
  
    PhaseListener[] _listeners = _lifecycle.getPhaseListeners();
  
    // The loop stops at the first match; with no match, the null set above is returned.
    for (int i=0; i < _listeners.length; i++)
    {
      if (_listeners[i] instanceof GanttExportPhaseListener)
      {
        _listener = (GanttExportPhaseListener) _listeners[i];
        break;
      }
    }
    return _listener;
  }

  public final String[] getDependencyPopupKeys()
  {
    // The key was registered with a null default, so an unset property resolves from null.
    return ComponentUtils.resolveStringArray(getProperty(DEPENDENCY_POPUP_KEYS_KEY));
  }

  public final void setDependencyPopupKeys(String[] args)
  {
     // The array is stored as given. The key is marked as rarely mutated, so callers are expected
     // to replace the array rather than edit it in place after setting it.
     setProperty(DEPENDENCY_POPUP_KEYS_KEY, args);
  }
  
  @Override
  protected UIComponent getChartRowContextMenu() {
    // This goes through the overridden getFacet. The facet name is not the export name, so the
    // plain superclass lookup is used, and the result is null when the page declares no such
    // facet.
    return getFacet(CUSTOM_CHART_ROW_CONTEXT_MENU_FACET);
  }
}
