package oracle.adf.view.faces.bi.component.gantt;

import oracle.javatools.annotations.Concealed;

/**
 * Constants shared by the gantt classes; GanttCalendar implements this interface so it can use
 * them unqualified. The scale constants TWOYEARS (0) to QUARTERHOURS (13) are contiguous and index
 * GanttCalendar's scale-name table, and NUMSCALES (14) is their count. CUSTOM_SCALE (15) and
 * UNDEFINED_SCALE (-1) sit outside that range. Alignment values overlap: INSIDE and INNER_CENTER
 * are both 2, and TOP, CENTER and BOTTOM reuse 0 to 2, so a value only has meaning together with
 * the key it was read from. BACKGROUND_BAR_TYPE and DEPENDENCY_TYPE are both "type" and are told
 * apart only by the kind of map that holds them.
 */
public interface GanttConstants 
{
   /**
    * @TaskMap key for uniquely identifying a task
    */
   @Concealed
   public static final String TASK_ID = "taskId";

   /**
    * @TaskMap key for type of task, Summary, Normal or Milestone
    */
   @Concealed
   public static final String TASK_TYPE = "taskType";

   /**
    * @TaskMap key for specifying start time of a task
    */
   @Concealed
   public static final String START_TIME = "startTime";

   /**
    * @TaskMap key for specifying end time of a task
    */
   @Concealed
   public static final String END_TIME = "endTime";

   /**
    * @TaskMap key for specifying the label of a task
    */
   @Concealed
   public static final String LABEL = "label";

   /**
    * @TaskMap key for specifying the first icon of a task
    */
   @Concealed
   public static final String ICON1 = "icon1";

   /**
    * @TaskMap key for specifying the second icon of a task
    */
   @Concealed
   public static final String ICON2 = "icon2";

   /**
    * @TaskMap key for specifying the third icon of a task
    */
   @Concealed
   public static final String ICON3 = "icon3";

   /**
    * @TaskMap key for specifying the label alignment of a task left, right or inside
    */
   @Concealed
   public static final String LABEL_ALIGN = "labelAlign";

   /**
    * @TaskMap key for specifying the icon alignment of a task left, right, top, center
    *          or bottom
    */
   @Concealed
   public static final String ICON_ALIGN = "iconAlign";

   /**
    * @TaskMap key for specifying array of dependencies a task has, 
    *  DependencyMaps
    */
   @Concealed
   public static final String DEPENDENCIES = "dependencies";

   /**
    * @TaskMap key for specifying the array of backgroundBars a task has
    *  BackgroundBarMaps
    */
   @Concealed
   public static final String BACKGROUND_BARS = "backgroundBars";

   /**
    * @BackgroundBarMap key for specifying the type of a background bar
    */
   @Concealed
   public static final String BACKGROUND_BAR_TYPE = "type";

   /**
    * @TaskMap key for specifying the array of splitTasks,
    *  TaskMaps
    */
   @Concealed
   public static final String SPLIT_TASKS = "splitTasks";

   /**
    * @TaskMap key for specifying the array of subTasks,
    *  TaskMaps
    */
   @Concealed
   public static final String SUBTASKS = "subTasks";

   /**
    * @TaskMap key for specifying the array of recurringTasks,
    *  TaskMaps
    */
   @Concealed
   public static final String RECURRING_TASKS = "recurringTasks";

   /**
    * @TaskMap key for specifying whether a task is a container
    */
   @Concealed
   public static final String IS_CONTAINER = "isContainer";

   /**
    * @TaskMap key for specifying whether a task can be edited or not.
    */
   @Concealed
   public static final String EDITS_ALLOWED = "editsAllowed";
   
   /**
    * @TaskMap key for specifying the actual start time of a task
    */
   @Concealed
   public static final String ACTUAL_START_TIME = "actualStartTime";

   /**
    * @TaskMap key for specifying the actual end time of a task
    */
   @Concealed
   public static final String ACTUAL_END_TIME = "actualEndTime";

   /**
    * @TaskMap key for specifying the % completed
    */
   @Concealed
   public static final String PERCENT_COMPLETE = "percentComplete";

   /**
    * @TaskMap key for specifying the time that work was completed for a task
    */
   @Concealed
   public static final String COMPLETED_THROUGH = "completedThrough";

   /**
    * @TaskMap key for specifying whether a task is critical or not
    */
   @Concealed
   public static final String CRITICAL = "critical";

   /**
    * @TaskMap key for specifying a split task id
    */
   @Concealed
   public static final String SPLIT_TASK_ID = "splitId";

   /**
    * @TaskMap key for specifying a recurringTask taskId
    */
   @Concealed
   public static final String RECURRING_TASK_ID = "recurringTaskId";

   /**
    * @TaskMap key for specifying a resource id
    */
   @Concealed
   public static final String RESOURCE_ID = "resourceId";

   /**
    * @TaskMap key for specifying the task subtype
    */
   @Concealed
   public static final String SUBTYPE = "subType";

   /**
    * @TaskMap key for specifying a resource name
    */
   @Concealed
   public static final String RESOURCE_NAME = "resourceName";

   /**
    * @ResourceMap key for specifying the array of tasks,
    *  TaskMaps
    */
   @Concealed
   public static final String TASKS = "tasks";

   /**
    * @ResourceMap key for specifying the array of subresources,
    *  ResourceMaps
    */
   @Concealed
   public static final String SUBRESOURCES = "subResources";

   /**
    * @ResourceMap key for specifying the resource working start time,
    */
   @Concealed
   public static final String WORKING_START_TIME = "workingStartTime";

   /**
    * @ResourceMap key for specifying the resource working end time,
    */
   @Concealed
   public static final String WORKING_END_TIME = "workingEndTime";

   /**
    * @ResourceMap key for specifying the resource working days,
    */
   @Concealed
   public static final String WORKING_DAYS_OF_THE_WEEK = "workingDaysOfTheWeek";

   /**
    * @ResourceMap key for specifying the resource startup time
    */
   @Concealed
   public static final String STARTUP_TIME = "startupTime";

   /**
    * @ResourceMap key for specifying the resource shutdown time
    */
   @Concealed
   public static final String SHUTDOWN_TIME = "shutdownTime";

   /**
    * @KPITrendMap key for specifying the time of the 
    *              kpi value
    */
   @Concealed
   public static final String TIME = "time";

   /**
    * @ResourceUtilizationMap key for specifying the array of time buckets,
    *              double[]
    */
   @Concealed
   public static final String TIMEBUCKETS = "timeBuckets";

   /**
    * @ResourceUtilizationMap key for specifying the array of time bucket details,
    *              TimeBucketDetailMaps
    */
   @Concealed
   public static final String TIMEBUCKETDETAILS = "timeBucketDetails";

   /**
    * @ResourceUtilization map key for specifying the array of attribute values,
    *                      double[]
    */
   @Concealed
   public static final String RUG_ATTRIBUTE_VALUES = "attributeValues";

   /**
    * @ResourceUtilization map key for specifying the string labels of the attributes
    *                      String[]
    */
   @Concealed
   public static final String RUG_ATTRIBUTE_LABELS = "attributeLabels";

   /**
    * @ResourceUtilization map key for specifying the format labels
    */
   @Concealed
   public static final String RUG_ATTRIBUTE_FORMAT_LABELS = "attributeFormatLabels";

   /**
    * @KPIMap key for Array of kpi attribute values,
    *              double[]
    */
   @Concealed
   public static final String VALUES = "values";

   /**
    * @KPIMap, @KPIValueMap key for Array of kpi attribute labels,
    *              String[]
    */
   @Concealed
   public static final String LABELS = "labels";
   
   /**
    * @DependencyMap key for "FromId" So we know which End point must be moved 
    * when @TaskMap is moved.
    */
   @Concealed
   public static final String FROM_ID = "fromId";

   /**
    * @DependencyMap key for "ToId" So we know which End point must be moved
    * when @TaskMap is moved.
    */
   @Concealed
   public static final String TO_ID = "toId";

   /**
    * @DependencyMap key for Dependency Type.
    */
   @Concealed
   public static final String DEPENDENCY_TYPE = "type";

   /**
    * Constant for Summary TaskType.
    */
   public static final String SUMMARY = "Summary";

   /**
    * Constant for Normal TaskType.
    */
   public static final String NORMAL = "Normal";

   /**
    * Constant for Milestone TaskType.
    */
   public static final String MILESTONE = "Milestone";

   /**
     * Constant describing icon/label alignment on the left
     */
   public static final int LEFT = 0;

   /**
     * Constant describing icon/label alignment on the right 
     */
   public static final int RIGHT = 1;

   /**
     * Constant describing icon alignment on the inside (label)
     */
   public static final int INSIDE = 2;
   
   /**
     * Constant describing icon alignment on the inside center
     */
   public static final int INNER_CENTER = 2;

   /**
     * Constant describing icon alignment on the inside Left
     */
   public static final int INNER_LEFT = 3;

   /**
     * Constant describing icon alignment on the inside Right 
     */
   public static final int INNER_RIGHT = 4;
   
   /**
     * Constant describing icon alignment on the Top
     */
   public static final int TOP = 0;

   /**
     * Constant describing icon alignment on the Center
     */
   public static final int CENTER = 1;
   
   /**
     * Constant describing icon alignment on the Bottom
     */
   public static final int BOTTOM = 2;
   
   /**
    *  Constant describing the finish-start relationship. This relationship means that the end of the
    *  first item is connected to the start of the second item.
    */
   public static final String FINISH_START = "fs";
   
   /**
    *  Constant describing the start-start relationship. This relationship means that the start of the first 
    *  item is connected to the start of the second item.
    */
   public static final String START_START = "ss";
   
   /**
    *  Constant describing the finish-finish relationship. This relationship means that the end of the first 
    *  item is connected to the end of the second item.
    */
   public static final String FINISH_FINISH = "ff";
   
   /**
    *  Constant describing the start-finish relationship. This relationship means that the start of the 
    *  first item is connected to the end of the second item.
    */
   public static final String START_FINISH = "sf";
   
   /**
    * Lower-case names that GanttCalendar.convertMonth matches case-sensitively. Their order in
    * that class's table must follow Calendar.JANUARY to Calendar.DECEMBER.
    */
   @Concealed
   public static final String JANUARY = "january";
   @Concealed
   public static final String FEBRUARY = "february";
   @Concealed
   public static final String MARCH = "march";
   @Concealed
   public static final String APRIL = "april";
   @Concealed
   public static final String MAY = "may";
   @Concealed
   public static final String JUNE = "june";
   @Concealed
   public static final String JULY = "july";
   @Concealed
   public static final String AUGUST = "august";
   @Concealed
   public static final String SEPTEMBER = "september";
   @Concealed
   public static final String OCTOBER = "october";
   @Concealed
   public static final String NOVEMBER = "november";
   @Concealed
   public static final String DECEMBER = "december";
   /**
    * Lower-case names that GanttCalendar.convertDay matches case-sensitively and maps to
    * Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
    */
   @Concealed
   public static final String SUNDAY = "sunday";
   @Concealed
   public static final String MONDAY = "monday";
   @Concealed
   public static final String TUESDAY = "tuesday";
   @Concealed
   public static final String WEDNESDAY = "wednesday";
   @Concealed
   public static final String THURSDAY = "thursday";
   @Concealed
   public static final String FRIDAY = "friday";
   @Concealed
   public static final String SATURDAY = "saturday";
                                   
   /**
    * Constant for Undefined scale
    */
   @Concealed
   public static final int UNDEFINED_SCALE = -1;
   
   /**
    * Constant for Two Years scale
    */
   @Concealed
   public static final int TWOYEARS = 0;
   
   /**
    * Constant for Years scale
    */
   @Concealed
   public static final int YEARS = 1;
   
   /**
    * Constant for Half Years scale
    */
   @Concealed
   public static final int HALFYEARS = 2;
   
   /**
    * Constant for Quarters scale
    */
   @Concealed
   public static final int QUARTERS = 3;
   
   /**
    * Constant for Two Months scale
    */
   @Concealed
   public static final int TWOMONTHS = 4;
   
   /**
    * Constant for Months scale
    */
   @Concealed
   public static final int MONTHS = 5;
   
   /**
    * Constant for Two Weeks scale
    */
   @Concealed
   public static final int TWOWEEKS = 6;
   
   /**
    * Constant for Weeks scale
    */
   @Concealed
   public static final int WEEKS = 7;
   
   /**
    * Constant for Days Scale
    */
   @Concealed
   public static final int DAYS = 8;
   
   /**
    * Constant for Six Hours Scale
    */
   @Concealed
   public static final int SIXHOURS = 9;
   
   /**
    * Constant for Three Hours scale
    */
   @Concealed
   public static final int THREEHOURS = 10;
   
   /**
    * Constant for Hours scale
    */
   @Concealed
   public static final int HOURS = 11;
   
   /**
    * Constant for Half Hours scale
    */
   @Concealed
   public static final int HALFHOURS = 12;

   /**
    * Constant for QuarterHours (15 minutes) scale
    */
   @Concealed
   public static final int QUARTERHOURS = 13;

   /*
    * Number of scales 
    */
   @Concealed
   public static final int NUMSCALES = 14;

   /**
    * Constant for Custom scale 
    */
   @Concealed
   public static final int CUSTOM_SCALE = 15;

   /**
    * Constant for Custom scale string
    */
   @Concealed
   public static final String CUSTOM_SCALE_STR = "customtimescale";

   /**
    * @Constant value of EDITS_ALLOWED specifying that no edits are allowed.
    */
   @Concealed
   public static final String NO_EDITSALLOWED = "none";
   
}
