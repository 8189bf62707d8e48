package oracle.adf.view.faces.bi.component.gantt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.event.DoubleClickListener;
import oracle.adf.view.faces.bi.event.ResourceActionEvent;
import oracle.adf.view.faces.bi.event.ResourceActionListener;
import oracle.adf.view.faces.bi.event.ResourceSelectionEvent;
import oracle.adf.view.faces.bi.event.ResourceSelectionListener;
import oracle.adf.view.faces.bi.event.TaskSelectionEvent;
import oracle.adf.view.faces.bi.event.TaskSelectionListener;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
   Scheduling Gantt component.
   <p>
   Displays tasks assigned to resources over time. Listeners can be
   registered for resource selection, task selection, double clicks and
   resource actions.
*/
public class UISchedulingGantt
  extends UIGantt
{

  /**
     Constructs a UISchedulingGantt object.
     <p>
     There is typically no need to call this constructor directly.
     A component instance is created as a result of the tag instantiating
     within the user's page.
  */
  public UISchedulingGantt()
  {
    super();
  }

  /**
     Constructs a new UISchedulingGantt object with the given renderer type.
     @param rendererType The string to use to identify the RendererType.
  */
  public UISchedulingGantt(String rendererType)
  {
    // getRendererType below always returns a fixed string, whatever is passed here.
    super(rendererType);
  }

  /**
   * Properties read and written here resolve against this class's extended type, not the parent's.
   */
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }

   /**
     Returns the component family.
     @return the component family
   */
  public String getFamily()
  {
    // Matches COMPONENT_FAMILY.
    return "oracle.dss.adf.gantt.SchedulingGantt";
  }

  /**
   * Returns the renderer type of this component.
   *
   * @return the renderer type of this component.
   *
   */
  public String getRendererType()
  {
    // Same value as COMPONENT_TYPE and COMPONENT_FAMILY.
    return "oracle.dss.adf.gantt.SchedulingGantt";
  }

  /**
    Sets whether horizontal grid lines are visible.
    @param horizontalGridVisible The boolean for the horizontalGridVisible property

  */
  public final void setHorizontalGridVisible(boolean horizontalGridVisible)
  {
    // Stored boxed; an unset property reads back as false.
    setProperty(HORIZONTAL_GRID_VISIBLE_KEY, Boolean.valueOf(horizontalGridVisible));
  }

  /**
    @return  boolean
  */
  public final boolean isHorizontalGridVisible()
  {
    // Resolves to false when the property was never set.
    return ComponentUtils.resolveBoolean(getProperty(HORIZONTAL_GRID_VISIBLE_KEY),
                               false);
  }

  // TaskSelectionListener listener method support

  /**
    Sets the MethodExpression of
    the listener method to be invoked when an attempt is made
    to select a task.
    @param taskSelectionListener The MethodExpression for selecting a task
  */
  public final void setTaskSelectionListener(MethodExpression taskSelectionListener)
  {
    // The expression runs after any TaskSelectionListener objects added through
    // addTaskSelectionListener.
    setProperty(TASK_SELECTION_LISTENER_KEY,taskSelectionListener);
  }

  /**
    @return javax.el.MethodExpression
  */
  public final MethodExpression getTaskSelectionListener()
  {
    return (MethodExpression) getProperty(TASK_SELECTION_LISTENER_KEY);
  
  }

  /**
    Adds a TaskSelectionListener to be invoked when a task is selected.
    <p>
    @param listener TaskSelectionListener
    @see #removeTaskSelectionListener
    @see #getTaskSelectionListeners
  */
  public final void addTaskSelectionListener(TaskSelectionListener listener)
  {
    // All four listener kinds share one faces listener list on the component. The typed getters
    // filter that list by class.
    addFacesListener(listener);
  }

  /**
    Removes a TaskSelectionListener so that is no longer invoked.
    <p>
    @param listener TaskSelectionListener
    @see #addTaskSelectionListener
    @see #getTaskSelectionListeners
  */
  public final void removeTaskSelectionListener(TaskSelectionListener listener)
  {
    removeFacesListener(listener);
  }

  /**
    Retrieves the array of registered TaskSelectionListeners.
    @return TaskSelectionListener[]
    @see #addTaskSelectionListener
    @see #removeTaskSelectionListener
  */
  public final TaskSelectionListener[] getTaskSelectionListeners()
  {
    // JSF builds the returned array with the requested component type, so this cast holds. When
    // none are registered, the result is an empty array.
    return (TaskSelectionListener[]) getFacesListeners(TaskSelectionListener.class);
  }

  /**
    Defines the color value to fill the working time
    bars in gantt.
    @param workingTimeColor the workingTimeColor
  
  */
  public final void setWorkingTimeColor(String workingTimeColor)
  {
    setProperty(WORKINGTIME_COLOR_KEY,workingTimeColor);
  }

  /**
    @return  String
  */
  public final String getWorkingTimeColor()
  {
    // Returns null when no color was set. Otherwise it is the stored value's string form.
    return ComponentUtils.resolveString(getProperty(WORKINGTIME_COLOR_KEY));
  }

  /**
    Determines whether tasks are to be displayed as a daily bar
     chart or not.
    @param showTasksAsDailyBar The boolean for the showTasksAsDailyBar property
  */
  public final void setShowTasksAsDailyBar(boolean showTasksAsDailyBar)
  {
    // Stored boxed; an unset property reads back as false.
    setProperty(SHOWTASKS_AS_DAILYBAR_KEY, Boolean.valueOf(showTasksAsDailyBar));
  }

  /**
    @return  boolean
  */
  public final boolean isShowTasksAsDailyBar()
  {
    // Resolves to false when the property was never set.
    return ComponentUtils.resolveBoolean(getProperty(SHOWTASKS_AS_DAILYBAR_KEY),
                               false);
  }

  // ResourceSelectionListener listener method support

  /**
    Sets the MethodExpression of
    the listener method to be invoked when an attempt is made
    to select an resource.
    @param resourceSelectionListener The MethodExpression for selecting a resource
  */
  public final void setResourceSelectionListener(MethodExpression resourceSelectionListener)
  {
    // The expression runs after any ResourceSelectionListener objects added through
    // addResourceSelectionListener.
    setProperty(RESOURCE_SELECTION_LISTENER_KEY,resourceSelectionListener);
  }

  /**
    @return javax.el.MethodExpression
  */
  public final MethodExpression getResourceSelectionListener()
  {
    return (MethodExpression) getProperty(RESOURCE_SELECTION_LISTENER_KEY);
  
  }

  /**
    Adds a ResourceSelectionListener to be invoked when a resource is selected.
    <p>
    @param listener ResourceSelectionListener
    @see #removeResourceSelectionListener
    @see #getResourceSelectionListeners
  */
  public final void addResourceSelectionListener(ResourceSelectionListener listener)
  {
    addFacesListener(listener);
  }

  /**
    Removes a ResourceSelectionListener so that is no longer invoked.
    <p>
    @param listener ResourceSelectionListener
    @see #addResourceSelectionListener
    @see #getResourceSelectionListeners
  */
  public final void removeResourceSelectionListener(ResourceSelectionListener listener)
  {
    removeFacesListener(listener);
  }

  /**
    Retrieves the array of registered ResourceSelectionListeners.
    @return ResourceSelectionListener[]
    @see #addResourceSelectionListener
    @see #removeResourceSelectionListener
  */
  public final ResourceSelectionListener[] getResourceSelectionListeners()
  {
    return (ResourceSelectionListener[]) getFacesListeners(ResourceSelectionListener.class);
  }

  /**
    Specifies the MethodExpression of
    the listener method to be invoked when a DoubleClickEvent occurs.
    @param doubleClickListener The MethodExpression for double click
  */
  public final void setDoubleClickListener(MethodExpression doubleClickListener)
  {
    // The expression runs after any DoubleClickListener objects added through
    // addDoubleClickListener.
    setProperty(DOUBLE_CLICK_LISTENER_KEY,doubleClickListener);
  }

  /**
    @return  DoubleClickListener[]
  */
  public final DoubleClickListener[] getDoubleClickListeners()
  {
    return (DoubleClickListener[]) getFacesListeners(DoubleClickListener.class);
  }

  /**
    Specifies the MethodExpression of
    the listener method to be invoked when an attempt is made
    to perform a resource action.
    @param resourceActionListener The MethodExpression for resource action
  */
  public final void setResourceActionListener(MethodExpression resourceActionListener)
  {
    // The expression runs after any ResourceActionListener objects added through
    // addResourceActionListener.
    setProperty(RESOURCE_ACTION_LISTENER_KEY,resourceActionListener);
  }

  /**
    @return  ResourceActionListener[]
  */
  public final ResourceActionListener[] getResourceActionListeners()
  {
    return (ResourceActionListener[]) getFacesListeners(ResourceActionListener.class);
  }

  /**
    @return javax.el.MethodExpression
  */
  public final MethodExpression getDoubleClickListener()
  {
    return (MethodExpression) getProperty(DOUBLE_CLICK_LISTENER_KEY);
  
  }

  /**
    Adds a DoubleClickListener to be invoked when a doubleclick event occurs.
    <p>
    @param listener DoubleClickListener
    @see #removeDoubleClickListener
    @see #getDoubleClickListeners
  */
  public final void addDoubleClickListener(DoubleClickListener listener)
  {
    addFacesListener(listener);
  }

  /**
    Removes a DoubleClickListener so that is no longer invoked.
    <p>
    @param listener DoubleClickListener
    @see #addDoubleClickListener
    @see #getDoubleClickListeners
  */
  public final void removeDoubleClickListener(DoubleClickListener listener)
  {
    removeFacesListener(listener);
  }

  /**
    @return javax.el.MethodExpression
  */
  public final MethodExpression getResourceActionListener()
  {
    return (MethodExpression) getProperty(RESOURCE_ACTION_LISTENER_KEY);
  
  }


  /**
    Adds a ResourceActionListener to be invoked when an attempt is made
    to perform a resource action.
    <p>
    @param listener ResourceActionListener
    @see #removeResourceActionListener
    @see #getResourceActionListeners
  */
  public final void addResourceActionListener(ResourceActionListener listener)
  {
    addFacesListener(listener);
  }

  /**
    Removes a ResourceActionListener so that is no longer invoked.
    <p>
    @param listener ResourceActionListener
    @see #addResourceActionListener
    @see #getResourceActionListeners
  */
  public final void removeResourceActionListener(ResourceActionListener listener)
  {
    removeFacesListener(listener);
  }


    /**
     * Gets the localized prompt text for the default filter of the filter
     * list.
     *
     * @return the prompt text
     */
    @Concealed
    protected String getDefaultFilterLabel() {
      // ResourceBundle.getString throws MissingResourceException if this key is absent from the
      // bundle. It never returns null.
      String _defaultFilterLabel =
        Utils.getResourceBundle().
        getString("af_dvt_gantt.FILTER.ALLTASKS");

      return _defaultFilterLabel;
    }
    
    @Concealed
    protected DateFormat getDefaultDateFormat() {
      // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
      // cannot be shared across threads. The pattern gives month/day/year with 24-hour hours and
      // minutes. The default locale only affects how the digits are printed.
      DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
      // Dates are shown in the component's time zone rather than the JVM default. Without this
      // line, the same instant could render at a different hour.
      format.setTimeZone(getTimeZone());
      return format;
    }
    
    @Concealed
    protected TaskbarFormatManager getDefaultTaskbarFormatManager() {
      // A fresh manager is returned on each call. Registrations made on it do not carry over to
      // later calls.
      TaskbarFormatManager _manager = new TaskbarFormatManager();
      // The default taskbar is registered under the name "default" and uses the steel blue format.
      _manager.registerTaskbarFormat("default", TaskbarFormat.getInstance("", STEEL_BLUE_FORMAT));
      return _manager;
    }

     /**
      * Gets the default label placement value.
      *
      * @return the default label placement value
      */
     protected String getDefaultLabelPlacement() {
        // Labels sit to the left of the taskbar unless the page sets another placement.
        return PLACEMENT_LEFT;
     }
     
     /**
      * Gets the default icon placement value.
      *
      * @return the default icon placement value
      */
     protected String getDefaultIconPlacement() {
        // Icons sit to the left of the taskbar unless the page sets another placement.
        return PLACEMENT_LEFT;
     }
     
    /**
     * Each event type first reaches the listeners added through the matching add method, in
     * registration order, and then the listener bound as a MethodExpression. Only after that does
     * super.broadcast run. Moving the super call ahead of these loops changes the order in which
     * handlers see the event. Only the first matching instanceof branch runs for a given event.
     */
    public void broadcast(FacesEvent evt){ 
        if (evt instanceof ResourceSelectionEvent) {
            ResourceSelectionListener[] _listeners = getResourceSelectionListeners();
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processSelectedResource((ResourceSelectionEvent)evt);
                }
            }
            //invoke MethodExpression on UI Component if present
            broadcastToMethodExpression(evt, getResourceSelectionListener());
        } else if (evt instanceof TaskSelectionEvent) {
            TaskSelectionListener[] _listeners = getTaskSelectionListeners();
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processSelectedTask((TaskSelectionEvent)evt);
                }
            }
            //invoke MethodExpression on UI Component if present
            broadcastToMethodExpression(evt, getTaskSelectionListener());
        }
        else if (evt instanceof DoubleClickEvent) {
            DoubleClickListener[] _listeners = getDoubleClickListeners();
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processDoubleClick((DoubleClickEvent)evt);
                }
            }
            //invoke MethodExpression on UI Component if present
            broadcastToMethodExpression(evt, getDoubleClickListener());            

        }
        else if (evt instanceof ResourceActionEvent) {
            ResourceActionListener[] _listeners = getResourceActionListeners();
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processResourceAction((ResourceActionEvent)evt);
                }
            }
            //invoke MethodExpression on UI Component if present
            broadcastToMethodExpression(evt, getResourceActionListener());            

        }

        // Reached for every event, including types none of the branches above handle.
        super.broadcast(evt);
    }
      /**
        Retrieves the RowKeySet of task row keys that are currently selected.
        @return the RowKeySet of task row keys that are currently selected.
      */
    public final RowKeySet getSelectedTaskRowKeys()
    {
       // Null until a key set has been stored.
       return (RowKeySet) getProperty(SELECTED_TASK_ROW_KEYS_KEY);
    }

  /**
    Sets the RowKeySet of task row keys that are to be selected.  
    @param selectedRowKeys The RowKeySet containing the row keys that are to be selected
  */

  public final void setSelectedTaskRowKeys(RowKeySet  selectedRowKeys)
    {
        setProperty(SELECTED_TASK_ROW_KEYS_KEY, selectedRowKeys);
    }

  /**
    Retrieves the key for the current task row.  This is a convenience
    method that is meant to be used while processing a row.
    @return the key for the current task row.
  */
  public final Object getTaskRowKey()
  {
    // The property holds the key of the task row being processed. Outside that processing it is
    // whatever was last stored, possibly null.
    return getProperty(CURRENT_TASK_ROW_KEY_KEY);
  }
  
  /**
    Retrieves the data object for the task identified by taskRowKey. 
    @param taskRowKey The row key of a task 
    @return the data object for the task identified by taskRowKey, or null if none is found
  */
  public final Object getTaskData(Object taskRowKey)
  {
    // Returns null when nothing matches. That includes a row key that is neither resolvable by a
    // ResourceIndex nor a two-element ArrayList.
    Object _task = null;

    TreeModel _model = ModelUtils.toTreeModel(getValue());

    if (_model instanceof ResourceIndex)
    {
      // With a ResourceIndex value, the key is handed to it unchanged. No shape is required, and
      // the nested lookup below is skipped.
      _task = ((ResourceIndex)getValue()).getRowData(taskRowKey);
    } else if ((taskRowKey instanceof ArrayList)&&(((ArrayList)taskRowKey).size() == 2))
    {
      //RowKey of a child task within the resource. 
      //The first key is RowKey of resource. The second key is task Id.
      FacesContext _context = FacesContext.getCurrentInstance();
      // Row key shape here is [resource row key, task id]. Index 0 picks the resource row from the
      // tree model. Index 1 is compared against each task's taskId.
      Object _resource = _model.getRowData(((ArrayList)taskRowKey).get(0));
      Object _taskID = ((ArrayList)taskRowKey).get(1);

      // The resource must expose a "tasks" property resolving to a List. If it resolves to null,
      // no search is made and the result is null.
      List _tasks = (List)(_context.getApplication().
      getELResolver().getValue(_context.getELContext(),_resource,"tasks")); 

      if ((_tasks != null)&&(_taskID!=null))
      {
         Object _data;
         String  _id;
          for(Iterator _itr = _tasks.iterator();_itr.hasNext();)
          {
            _data = _itr.next();
            // Each task's taskId is cast to String, so it must resolve to a String or null. When
            // ids repeat, the first task in list order wins.
            _id = (String)(_context.getApplication().getELResolver().getValue(_context.getELContext(),_data,"taskId")); 

            // Calling equals on the key's id means a null taskId on a task never matches. A null
            // id in the key is already excluded above.
            if(_taskID.equals(_id))
            {
              _task = _data;
              break;
            }
         }
    }
    }
    return _task;
    }

    /**
     * <p>
     * Sets the visibility of the dependency lines of the SchedulingGantt.
     * The values "all" or "none" are allowed.
     * </p>
     * @param dependencyLinesVisible "all" or "none"
     */
    public void setDependencyLinesVisible(String dependencyLinesVisible) {
        // The value is stored as given; it is not checked.
        setProperty(DEPENDENCY_LINES_VISIBLE_KEY, dependencyLinesVisible);
    }
    
    /**
     * Gets the visibility of the dependency lines of the SchedulingGantt.
     * The values "all" or "none" are allowed.
     * 
     * @return the dependencyLinesVisible value, "all" if not set
     */
    public String getDependencyLinesVisible() {
        // Falls back to "all" when unset. The setter stores any string without checking it against
        // "all" or "none".
        return ComponentUtils.resolveString(getProperty(DEPENDENCY_LINES_VISIBLE_KEY), DEPENDENCY_LINES_VISIBLE_ALL);
    }

    /**
     * Returns the facet used as the custom context menu of chart rows.
     *
     * @return the customChartRowContextMenu facet
     */
    protected UIComponent getChartRowContextMenu() {
        // Null when the page declares no facet with this name.
        return getFacet(CUSTOM_CHART_ROW_CONTEXT_MENU_FACET);
    }
    
    
    /**
     * Placement values for labels and icons. The start/end forms follow reading direction, unlike
     * left/right.
     */
    public static final String PLACEMENT_LEFT =  "left";
    public static final String PLACEMENT_RIGHT =  "right";
    public static final String PLACEMENT_INSIDE =  "inside";
    public static final String PLACEMENT_INNER_CENTER =  "innerCenter";
    public static final String PLACEMENT_INNER_LEFT =  "innerLeft";
    public static final String PLACEMENT_INNER_RIGHT =  "innerRight";
    
    public static final String PLACEMENT_START =  "start";
    public static final String PLACEMENT_END =  "end";
    public static final String PLACEMENT_INNER_START =  "innerStart";
    public static final String PLACEMENT_INNER_END =  "innerEnd";

    /**
     * This is a constant that represents the value "all" for the attribute
     * {@link #setDependencyLinesVisible} and {@link #getDependencyLinesVisible}.
     */
    public static final String DEPENDENCY_LINES_VISIBLE_ALL =  "all";
    
    /**
     * This is a constant that represents the value "none" for the attribute
     * {@link #setDependencyLinesVisible} and {@link #getDependencyLinesVisible}.
     */
    public static final String DEPENDENCY_LINES_VISIBLE_NONE =  "none";
    
/**
    The standard component type for UISchedulingGantt components.
*/

  public static final String COMPONENT_TYPE = "oracle.dss.adf.gantt.SchedulingGantt";

  /**
    Constant indicating that the taskMenu child component will be rendered.
  */
  public static final String TASK_MENU = "taskMenu";
  
  /**
    The standard component family for UISchedulingGantt components.
  */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.gantt.SchedulingGantt";

  /**
   * Facet name looked up by getChartRowContextMenu.
   */
  public static final String CUSTOM_CHART_ROW_CONTEXT_MENU_FACET =  "customChartRowContextMenu";

  // Names of the predefined taskbar color formats.
  public static final String MIDNIGHT_BLUE_FORMAT = "midnightblue";

  /**
   * Each format name is a plain string key for a predefined taskbar color.
   */
  public static final String BRICK_RED_FORMAT = "brickred";

  public static final String LAVENDER_FORMAT = "lavender";

  public static final String TEAL_FORMAT = "teal";

  public static final String ORANGE_FORMAT = "orange";

  public static final String PLUM_FORMAT = "plum";

  public static final String LIME_FORMAT = "lime";

  public static final String INDIGO_FORMAT = "indigo";

  public static final String GREEN_FORMAT = "green";

  public static final String GOLD_FORMAT = "gold";

  /** The 'STEEL BLUE' format, used by the default taskbar format. */
  public static final String STEEL_BLUE_FORMAT = "steelblue";

  /**
   * Like the others, this name is passed as the format key when registering a taskbar format.
   */
  public static final String LEMON_FORMAT = "lemon";

  /**
   * The type is built on UIGantt.TYPE, so the inherited gantt properties stay available alongside
   * the keys added below. It must be declared above every registerKey call in this class. Static
   * fields initialize in textual order, so a key placed above it would find TYPE still null.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIGantt.TYPE);

  public static final PropertyKey HORIZONTAL_GRID_VISIBLE_KEY = TYPE.
  registerKey("horizontalGridVisible");

  public static final PropertyKey TASK_SELECTION_LISTENER_KEY = TYPE.
  registerKey("taskSelectionListener");

  public static final PropertyKey WORKINGTIME_COLOR_KEY = TYPE.
  registerKey("workingTimeColor");

  public static final PropertyKey SHOWTASKS_AS_DAILYBAR_KEY = TYPE.
  registerKey("showTasksAsDailyBar");


  public static final PropertyKey RESOURCE_SELECTION_LISTENER_KEY = TYPE.
  registerKey("resourceSelectionListener");

  public static final PropertyKey DOUBLE_CLICK_LISTENER_KEY = TYPE.
  registerKey("doubleClickListener");

  public static final PropertyKey RESOURCE_ACTION_LISTENER_KEY = TYPE.
  registerKey("resourceActionListener");

  /**
   * Typed as RowKeySet, which matches the cast in getSelectedTaskRowKeys.
   */
  public static final PropertyKey SELECTED_TASK_ROW_KEYS_KEY = 
  TYPE.registerKey("selectedTaskRowKeys",RowKeySet.class);

  /**
   * Registered with Object.class because a row key may be any object, including the two-element
   * list read by getTaskData.
   */
  public static final PropertyKey CURRENT_TASK_ROW_KEY_KEY = 
    TYPE.registerKey("currentTaskRowKey",Object.class);

 /**
  * Typed as String; getDependencyLinesVisible reads it with a default of "all".
  */
 public static final PropertyKey DEPENDENCY_LINES_VISIBLE_KEY =
   TYPE.registerKey("dependencyLinesVisible", String.class); 
    /**
     * Constant for representing a root menu. This constant represents the "dependencyLines"
     */
    public static final String DEPENDENCYLINES = "dependencyLines"; 

/**
      * Constant for representing a sub menu. This constant represents the "createTaskMenu"
      */
    public static final String CREATE_TASK_MENU = "createTaskMenu";
        
    /**
     * Constant for representing a sub menu. This constant represents the "updateTaskMenu"
     */
    public static final String UPDATE_TASK_MENU = "updateTaskMenu";
        
    /**
     * Constant for representing a sub menu for axis. This constant represents the "updateTaskRightMenu"
     */
    public static final String UPDATE_TASK_RIGHT_MENU = "updateTaskRightMenu";        
    
    /**
     * Constant for representing a link sub menu. This constant represents the "linkingMenu"
     */
    public static final String LINKING_MENU = "linkingMenu";
        
    /**
     * Constant for representing a link sub menu for right axis. This constant represents the "linkingRightMenu"
     */
    public static final String LINKING_RIGHT_MENU = "linkingRightMenu";
        
    /**
     * Constant for representing a toolbar. This constant represents the "linkingToolbar"
     */
    public static final String LINKING_TOOLBAR = "linkingToolbar";              
        
    /**
     * Constant for representing a set of menus object which is the container of linking menus. This constant represents the "linkingMenus"
     */
    public static final String LINKING_MENUS = "linkingMenus";              
        
    /**
     * Constant for representing a snap to sub menu. This constant represents the "snaptoMenu"
     */
    public static final String SNAPTO_MENU = "snaptoMenu";
        
    /**
     * Constant for representing a snap to sub menu for right axis. This constant represents the "snaptoRightMenu"
     */
    public static final String SNAPTO_RIGHT_MENU = "snaptoRightMenu";
        
    /**
     * Constant for representing a delete sub menu for left axis. This constant represents the "deleteMenu"
     */
    public static final String DELETE_MENU = "deleteMenu";
        
    /**
     * Constant for representing a delete toolbar for left axis. This constant represents the "deleteToolbar"
     */
    public static final String DELETE_TOOLBAR = "deleteToolbar";              
        
    /**
     * Constant for representing a delete sub menu for right axis. This constant represents the "deleteRightMenu"
     */
    public static final String DELETE_RIGHT_MENU = "deleteRightMenu";
        
    /**
     * Constant for representing a delete menus. This constant represents the "deleteMenus"
     */
    public static final String DELETE_MENUS = "deleteMenus";
        
    /**
     * Constant for representing a toolbar. This constant represents the "createTaskToolbar"
     */
    public static final String CREATE_TASK_TOOLBAR = "createTaskToolbar";
        
    /**
     * Constant for representing a toolbar. This constant represents the "updateTaskToolbar"
     */
    public static final String UPDATE_TASK_TOOLBAR = "updateTaskToolbar";

    /**
     * Constant for representing a menu toolbar. This constant represents the "createTaskMT"
     */
    public static final String CREATE_TASK_MENU_TOOLBAR = "createTaskMT";
        
    /**
     * Constant for representing a menu toolbar. This constant represents the "updateTaskMT"
     */
    public static final String UPDATE_TASK_MENU_TOOLBAR = "updateTaskMT";

    /**
     * Constant for representing a root menu. This constant represents the "resourceMenu"
     */
    public static final String RESOURCE_MENU = "resourceMenu"; 

    /**
      * Constant for representing a resource menu. This constant represents the "createResourceMenu"
      */
    public static final String CREATE_RESOURCE_MENU = "createResourceMenu";
        
    /**
     * Constant for representing a resource toolbar. This constant represents the "createResourceToolbar"
     */
    public static final String CREATE_RESOURCE_TOOLBAR = "createResourceToolbar";

    /**
     * Constant for representing a resource menu toolbar. This constant represents the "createResourceMT"
     */
    public static final String CREATE_RESOURCE_MT = "createResourceMT";
        
    /**
     * Constant for representing a sub menu. This constant represents the "updateResourceMenu"
     */
    public static final String UPDATE_RESOURCE_MENU = "updateResourceMenu";

    /**
     * Layout set ids for menu entries.
     */
    public static final String LAYOUT_RESOURCE_MENU = "resourceMenu";
    /**
     * Layout set ids used for menu entries. Several share their string value with a menu constant
     * above, so the two compare equal.
     */
    public static final String LAYOUT_CREATE_RESOURCE = "createResource";
    public static final String LAYOUT_CREATE_TASK = "createTask";
    public static final String LAYOUT_UPDATE_TASK = "updateTask";
    public static final String LAYOUT_DELETE = "delete"; 
    public static final String LAYOUT_CLIPBOARD_GROUP = "clipboard"; 
    public static final String LAYOUT_CUT = "cut"; 
    public static final String LAYOUT_COPY = "copy"; 
    public static final String LAYOUT_PASTE = "paste"; 
    public static final String LAYOUT_INDENT_LINK_GROUP = "indentLinkGroup"; 
    public static final String LAYOUT_LINK_GROUP = "linkGroup"; 
    public static final String LAYOUT_LINK = "link"; 
    public static final String LAYOUT_UNLINK = "unlink"; 
    public static final String LAYOUT_SNAP_TO = "snapTo"; 
    /**
     * Same string as TASK_MENU.
     */
    public static final String LAYOUT_TASK_MENU = "taskMenu"; 
    /**
     * Same string as DEPENDENCYLINES.
     */
    public static final String LAYOUT_DEPENDENCYLINES = "dependencyLines";
}
