package oracle.adf.view.faces.bi.event;

import java.util.Date;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import oracle.adf.view.faces.bi.model.Dependency;
import oracle.adf.view.faces.bi.model.SplitTask;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * Event raised when the data in the GanttChart UI is changed.
 * <p>
 * This event provides details on the underlying change that occured, depending on action type.
 */
public class DataChangeEvent
  extends ActionEvent
{
  /**
   * Explicit so that adding fields does not by itself change the serialized class identity of this
   * event.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Event triggered when time of entity changed
   */
  public static final int TIME_CHANGED = 1;
  /**
   * Event triggered when duration of entity changed
   */
  public static final int DURATION_CHANGED = 2;
  /**
   * Event triggered to split an entity 
   */
  public static final int TASK_SPLITTED = 3;
  /**
   * Event triggered to merge an entity 
   */
  public static final int TASK_MERGED = 4;
  /**
   * Event triggered to cut (delete) an entity 
   */
  public static final int CUT = 5;
  /**
   * Event triggered to copy an entity 
   */
  public static final int COPY = 6;
  /**
   * Event triggered to paste an entity 
   */
  public static final int PASTE = 7;
  /**
   * Event triggered to delete an entity 
   */
  public static final int DELETE = 8;
  /**
   * Event triggered to indent an entity 
   */
  public static final int INDENT = 9;
  /**
   * Event triggered to outdent an entity 
   */
  public static final int OUTDENT = 10;
  /**
   * Event triggered to link two entities 
   */
  public static final int LINK = 11;
  /**
   * Event triggered to unlink two entities 
   */
  public static final int UNLINK = 12;
  /**
   * Event triggered to create an entity
   */
  public static final int CREATE = 15;
  /**
   * Event triggered to update an entity 
   */
  public static final int UPDATE = 16;
  /**
   * Event triggered to create resource 
   */
  public static final int CREATE_RESOURCE = 17;
  /**
   * Event triggered to update resource 
   */  
  public static final int UPDATE_RESOURCE = 18;
  /**
   * Event triggered to update task properties 
   */    
  public static final int TASK_PROPERTIES_UPDATE = 19;
  /**
   * Event triggered to change progress
   */
  public static final int PROGRESS_CHANGED = 20;
  
  // Type of event
  private int m_type;
  // Id's of affected tasks
  private List<String> m_taskIds;
  // Id's of affected resources
  private List<String> m_resourceIds;
  // New start time of task(s)
  private Date m_newStartTime;
  // New end time of task(s)
  private Date m_newEndTime;
  // Source resource identifier for drag between resources
  private String m_fromResourceId;
  // Target resource identifier for drag between resources
  private String m_toResourceId;
  // Task identifier to split
  private String m_splitId;
  // Recurring task identifier to split
  private String m_recurId;
  // Date/Time to split at
  private Date m_splitTime;
  // Split task start time
  private Date m_splitStartTime;
  /**
   * Row keys of the affected rows. They are set and read independently of the task id list, and
   * nothing here keeps the two consistent.
   */
  private RowKeySet m_rowKeys;
  // Task id that the merge-from task should be merged to
  private String m_mergeToId;
  // Task id that is being dropped on another task to be merged
  private String m_mergeFromId;
  // Complete through date of updated task  
  private Date m_newCompleteThrough;
  // Percent complete of updated task
  private int m_newPercentComplete;
  // Time clicked 
  private Date m_time;
  // Split information
  private List<SplitTask> m_splitTasks;
  // Dependency information
  private List<Dependency> m_depTasks;
  
  /**
   * The type should be one of the constants above, but it is not checked. Values 13 and 14 are
   * unused, so the codes are not contiguous. Every other field stays null, or 0 for percent
   * complete, until a setter fills it.
   */
  public DataChangeEvent(UIComponent component, int type)
  {
    // The component becomes the event source. EventObject rejects a null source with
    // IllegalArgumentException.
    super(component);
    m_type = type;
  }

  /**
   * Get the event type
   * @return int event type
   */
  public int getActionType() 
  {
    // There is no setter for the type, so it stays as passed to the constructor for the life of
    // the event.
    return m_type;
  }
  
  public void setRowKeys(RowKeySet rowKeys)
  {
    // Stored as given, without a copy, so later changes to the caller's set show through
    // getRowKeys.
    m_rowKeys = rowKeys;
  }
  
  public RowKeySet getRowKeys()
  {
    return m_rowKeys;
  }

  /**
   * Sets the unique IDs of the task(s) affected by this event
   * 
   * @param ids The identifiers of the affected task(s)
   */
  @Concealed
  public void setTaskIds(List<String> ids)
  {
    // The caller's list is kept by reference, not copied. getTaskId reads its first element.
    m_taskIds = ids;
  }
  
  /**
   * Gets the unique IDs of the task(s) affected by this event.
   * 
   * @return List<String> The IDs of the affected task(s)
   */
  public List<String> getTaskIds()
  {
    return m_taskIds;
  }

  /**
   * Sets the unique IDs of the resource(s) affected by this event
   * 
   * @param ids The identifiers of the affected resource(s)
   */
  @Concealed
  public void setResourceIds(List<String> ids)
  {
    // The caller's list is kept by reference, so later changes to it are visible through
    // getResourceIds.
    m_resourceIds = ids;
  }
  
  /**
   * Gets the unique IDs of the resource(s) affected by this event.
   * 
   * @return List<String> The IDs of the affected resource(s)
   */
  public List<String> getResourceIds()
  {
    return m_resourceIds;
  }
  
  /**
   * Sets the new start time for a task if the start time was changed by this event
   * 
   * @param newStart The new start Date/Time, or
   *                 <b>null</b>
   */
  @Concealed
  public void setNewStartTime(Date newStart)
  {
    // Date is mutable and is stored without a copy. Changing the caller's Date changes what
    // getNewStartTime returns.
    m_newStartTime = newStart;
  }
  
  /**
   * Gets the new start time for a task if the start time was changed by this event
   * 
   * @return The new start Date/Time, or
   *          <b>null</b>
   */
  public Date getNewStartTime()
  {
    return m_newStartTime;
  }
  
  /**
   * Sets the new end time for a task if the end time was changed by this event
   * 
   * @param newEnd The new end Date/Time, or
   *               <b>null</b>
   */
  @Concealed
  public void setNewEndTime(Date newEnd)
  {
    // Stored without a copy, like the start time. Nothing checks that the end time falls after the
    // start time.
    m_newEndTime = newEnd;
  }

  /**
   * Gets the new end time for a task if the end time was changed by this event
   * 
   * @return The new end Date/Time, or
   *          <b>null</b>
   */  
  public Date getNewEndTime()
  {
    return m_newEndTime;
  }

  /**
   * Sets the from resource identifier which is part of a drag between resources event
   * 
   * @param fromResource The resource identifier being dragged from, or
   *                     <b>null</b>
   */
  @Concealed
  public void setFromResourceId(String fromResource)
  {
    // The from and to resource ids are set separately. Nothing requires both, or checks that they
    // differ.
    m_fromResourceId = fromResource;    
  }
 
  /**
   * Gets the from resource identifier which is part of a drag between resources event
   * @return The resource identifier being dragged from, or
   *          <b>null</b>
   */
  public String getFromResourceId()
  {
    return m_fromResourceId;
  }

  /**
   * Sets the to resource identifier which is part of a drag between resources event
   * 
   * @param toResource The resource identifier being dragged to, or
   *                     <b>null</b>
   */
  @Concealed
  public void setToResourceId(String toResource)
  {
    m_toResourceId = toResource;    
  }
 
  /**
   * Gets the to resource identifier which is part of a drag between resources event
   * @return The resource identifier being dragged to, or
   *          <b>null</b>
   */
  public String getToResourceId()
  {
    return m_toResourceId;
  }

  /**
   * This API is used when the Split action event is triggered.  It is used
   * by the user of the API to set the identifier of the task to be split. 
   * 
   * @param id The id of the split task
   */
  @Concealed
  public void setSplitId(String id)
  {
    // Paired with getSplitTaskId. The getter and setter use different names for the same value.
    m_splitId = id;
  }
  
  /**
   * This API is used to set the identifier for a recurring task that is being split
   * 
   * @param id The id of the recurring task
   */
  @Concealed
  public void setRecurId(String id)
  {
    // Paired with getRecurTaskId, whose name differs from this setter.
    m_recurId = id;
  }
  
  
  /**
   * This API is used when the Split action event is triggered. It is used
   * by the user of the API to get the id of the recurring task to split
   * 
   * @return recurTaskId The recurring task id to be split
   */
  public String getRecurTaskId()
  {
    return m_recurId;
  }
  
  /**
   * This API is used when the Split action event is triggered.  It is used
   * by the user of the API to get the id of the task to split
   * 
   * @return splitTaskId The split task id
   */
  public String getSplitTaskId()
  {
    return m_splitId;
  }

  /**
   * This API is used when the Split action event is triggered.  It is used
   * by the user of the API to set the date or time that the task should be split
   * at.
   * 
   * @param date The date/time
   */
  @Concealed
  public void setSplitTime(Date date)
  {
    m_splitTime = date;
  }
  
  /**
   * This API is used when the Split action event is triggered.  It is used
   * by the use of the API to get the date or time that the task should be split
   * at.
   * 
   * @return splitTime The split time
   */
  public Date getSplitTime()
  {
    return m_splitTime;
  }
  
  /**
   * This API is used by a user of the API to set the new date/time for when the split task should 
   * start after the split at time is set.  This date/time is used when a task is being dragged
   * and the split at time is set as well. 
   * 
   * @param date The new start date and time for the split task
   */
  @Concealed
  public void setSplitStartTime(Date date)
  {
    // Independent of the split time. Either can be set without the other, and no ordering between
    // them is checked.
    m_splitStartTime = date;
  }
  
  /**
   * This API is used by the user of the API to get the new date/time for when the split task should 
   * start after the split at time is set.  This date/time is used when a task is being dragged
   * and the split at time is set as well. 
   * 
   * @return splitStartTime The split task start date/time
   */
  public Date getSplitStartTime()
  {
    return m_splitStartTime;
  }
  
  /**
   * This API is used when the TaskMergeEvent is triggered.  It is used
   * by the user of the API to set the identifier of the task being dropped 
   * onto the mergeTo task.
   * 
   * @param id Task identifier
   */
  @Concealed
  public void setMergeFrom(String id)
  {
    // Paired with getMergeFrom. Nothing checks that the from and to ids differ.
    m_mergeFromId = id;
  }
  
  /**
   * This API is used when the TaskMergeEvent is triggered.  It is used
   * by the user of the API to get the identifier of the task being dropped 
   * onto the mergeTo task.
   * 
   * @return mergeFromId
   */
  public String getMergeFrom()
  {
    return m_mergeFromId;
  }

  /**
   * This API is used when the TaskMergeEvent is triggered.  It is used
   * by the user of the API to set the identifier of the task that the
   * mergeFrom task is merged into.
   *  
   * @param id Task identifier
   */
  @Concealed
  public void setMergeTo(String id)
  {
    m_mergeToId = id;
  }
  
  /**
   * This API is used when the TaskMergeEvent is triggered.  It is used
   * by the user of the API to get the id of the task that the
   * mergeFrom task is merged into.
   *  
   * @return mergeToId
   */
  public String getMergeTo()
  {
    return m_mergeToId;
  }

  /**
   * Get the split information when split events are received
   * @return List of SplitTask
   */
  public List<SplitTask> getSplitTasks()
  {
    return m_splitTasks;
  }

  /**
   * Set the split information when split events are received
   * @param splitTasks List of SplitTask
   */
  @Concealed
  public void setSplitTasks(List<SplitTask> splitTasks)
  {
    // The list is kept by reference. It is null until set, and it is not derived from the split id
    // or split time.
    m_splitTasks = splitTasks;
  }

  /**
   * Get dependency information when link events are triggered 
   * @return List of Dependency
   */
  public List<Dependency> getDependencies()
  {
    return m_depTasks;
  }

  /**
   * Set the dependency information when link events are received
   * @param depTasks List of Dependency
   */
  @Concealed
  public void setDependencies(List<Dependency> depTasks)
  {
    // The list is kept by reference and is null until set. It is separate from the task id list.
    m_depTasks = depTasks;
  }
  
  /**
   * Gets the unique ID of the first task affected by this event.
   * 
   * @return String The ID of the affected task, or <b>null</b>
   */
  public String getTaskId()
  {
    // Returns only the first id and ignores the rest. A null list gives null, but an empty list
    // makes List.get(0) throw IndexOutOfBoundsException.
    return (m_taskIds != null ? m_taskIds.get(0) : null); 
  }
  
  /**
   * Gets the new complete through date if this event is related to the progress on a task
   * @return Date
   */
  public Date getNewCompleteThrough()
  {
    return m_newCompleteThrough;
  }
  
  /**
   * Sets the new complete through date if this event is related to the progress on a task
   */
  public void setNewCompleteThrough(Date completeThrough)
  {
    m_newCompleteThrough = completeThrough;
  }

  /**
   * Gets the new percent complete if this event is related to the progress on a task
   * @return int 
   */
  public int getNewPercentComplete()
  {
    // Defaults to 0 when never set, so an unset value cannot be told from an explicit 0.
    return m_newPercentComplete;
  }
  
  /**
   * Sets the new percent complete if this event is related to the progress on a task
   */
  public void setNewPercentComplete(int percent)
  {
    // Not range-checked. Any int, including values below 0 or above 100, is stored.
    m_newPercentComplete = percent;
  }
  
  /**
   * Gets the value of time when the event occured. 
   * @return Date
   */
  public Date getTime()
  {
    return m_time;
  }
  
  /**
   * Sets the value of time when the event occured. 
   */
  @Concealed
  public void setTime(Date time)
  {
    // Kept by reference, like the other Date fields.
    m_time = time;
  }
}
