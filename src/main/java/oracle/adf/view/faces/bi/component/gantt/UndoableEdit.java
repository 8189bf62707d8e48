package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * One record of a single user edit, undone by replaying its stored values. All fields sit in one
 * flat class, and the constructor used decides which are filled. Fields a constructor does not set
 * stay null, or 0 for the percent values.
 */
public class UndoableEdit implements Serializable
{
    /**
     * Fixed serial version: changing the field layout without changing this affects
     * deserialization of edits stored earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Indicates a task has been moved.
     */
    public static final int TIME_CHANGED = 1;
    
    /**
     * Indicates the duration of a task has been changed.
     */
    public static final int DURATION_CHANGED = 2;
    
    /**
     * Indicates a task has been split.
     */
    public static final int TASK_SPLITTED = 3;
    
    /**
     * Indicates the merging of a task.
     */
    public static final int TASK_MERGED = 4;
    
    /**
     * Indicates the legend is visible or hidden.
     */
    public static final int LEGEND = 5;
    
    /**
     * Indicates a task has been made the child of the task above it.
     */
    public static final int INDENT = 6;
    
    /**
     * Indicates a task has been made the peer of its parent.
     */
    public static final int OUTDENT = 7;
    
    /**
     * Indicates a column header has been changed.
     */
    public static final int COLUMNS = 8;
    
    /**
     * Indicates all column headers have been changed.
     */
    public static final int ALL_COLUMNS = 9;
    
    /**
     * Indicates a task has been linked.
     */
    public static final int LINK = 10;
    
    /**
     * Indicates a task has been unlinked.
     */
    public static final int UNLINK = 11;
    
    /**
     * Indicates the zoom in button has been pushed.
     */
    public static final int ZOOMIN = 12;
    
    /**
     * Indicates the zoom out button has been pushed.
     */
    public static final int ZOOMOUT = 13;
    
    /**
     * Indicates the major/minor scale has been changed.
     */
    public static final int ZOOM = 14;
    
    /**
     * Indicates the minor scale has been changed.
     */
    public static final int ZOOM_TO_FIT = 15;
    
    /**
     * Indicates the is percent complete changed.
     */
    public static final int PROGRESS_CHANGED = 16;

    /**
     * Indicates the dependency lines is visible or hidden.
     */
    public static final int DEPENDENCY_LINES = 17;
    
    /**
     * Indicates the to dependent task via any dependency option.
     */
    public static final int GOTO_DEPENDENT = 18;
    
    /**
     * Construct an undoable edit with an action, for
     * Actions LEGEND, ZOOM, ZOOMIN, ZOOMOUT, ZOOM_TO_FIT, DEPENDENCY_LINES.
     * @param action the action of undoable edit.
     */
    public UndoableEdit(int action)
    {
        // Only the action is recorded; task ids, row keys and every other field stay null.
        m_action = action;
    }

    /**
     * Construct an undoable edit for only "COLUMNS, ALL_COLUMN" action
     * @param action the action of undoable edit
     * @param columnId the column Id of undoable edit for action. If it's ALL_COLUMN,
     *                 could be empty or null.
     */
    public UndoableEdit(int action, String columnId)
    {
        // For ALL_COLUMNS the column id may be null or empty, so callers must not rely on it.
        m_action = action;
        m_columnId = columnId;
    }
    
    /**
     * Construct an undoable edit for only task actions. 
     * 
     * @param action the action of undoable edit.
     * @param taskIds the id of task in the undoable edit for action.
     * @param rowKeys the rowKeySet for the task ids. 
     */
    public UndoableEdit(int action, List<String> taskIds, RowKeySet rowKeys)
    {
        // The task id list is stored by reference, not copied, so later changes by the caller show
        // up here.
        m_action = action;
        m_taskIds = taskIds;
        // The row keys are cloned, so later selection changes by the caller do not alter what this
        // edit records.
        m_rowKeys = cloneRowKeySet(rowKeys);
    }
    
    /**
     * Construct an undoable edit for any action which has taskId property
     * and two time related property. The old and new time is for only "TIME_CHANGED" action.
     * 
     * @param action the action of undoable edit.
     * @param taskIds the id of task in the undoable edit.
     * @param oldTime the time start or end before making the selected action.
     * @param newTime the time start or end after making the selected action.
     * @param rowKeys the rowKeySet for the task ids.
     */
    public UndoableEdit(int action, List<String> taskIds, Date oldTime, Date newTime, RowKeySet rowKeys)
    {
        // Delegates so the action, task ids and cloned row keys are set the same way as for every
        // other task action.
        this(action, taskIds, rowKeys);
        m_oldTime = oldTime;
        m_newTime = newTime;
    }
    
    /**
     * Construct an undoable edit for "TIME_CHANGED" in String Map data mode
     * which has not only TaskId property but also split and recurring Id property.
     * 
     * @param action the action of undoable edit.
     * @param taskIds the id of task in the undoable edit.
     * @param splitId the id of splitted child task.
     * @param recurringId the recurring id of the selected task. Note: There is no 
     *        split id for a recurring task.
     * @param oldTime the time start or end before make the selected action.
     * @param newTime the time start or end after make the selected action.
     * @param rowKeys the rowKeySet for the task ids.
     */
    public UndoableEdit(int action, List<String>  taskIds, String splitId, String recurringId, Date oldTime, Date newTime,
            RowKeySet rowKeys)
    {
        // The recurring id and split id are not filled together, since a recurring task has no
        // split id.
        this(action, taskIds, oldTime, newTime, rowKeys);
        m_splitId = splitId;
        m_recurringId = recurringId;
    }

    /** 
     * Construct an undoable edit for "TIME_CHANGED" in bean data mode
     * which has not only TaskId property but also two resource id property.
     * 
     * @param action the action of undoable edit. 
     * @param taskIds the id of task in the undoable edit. 
     *         This is the id of child task when the task is child splitting task.
     *         Otherwise, the whole task id.
     * @param oldTime the time start or end before make the selected action. 
     * @param newTime the time start or end after make the selected action. 
     * @param fromResourceId the resourceId moving from.
     * @param toResourceId the resourceId moving to.
     * @param rowKeys the rowKeySet for the task ids.
     */
    public UndoableEdit(int action, 
            List<String> taskIds, 
            Date oldTime,
            Date newTime,
            String fromResourceId,
            String toResourceId, RowKeySet rowKeys)
    {
        // In bean data mode the resource ids record the row the task moved between, on top of the
        // old and new time.
        this(action, taskIds, oldTime, newTime, rowKeys);
        m_fromResourceId = fromResourceId;
        m_toResourceId = toResourceId;
    }
    
    /**
     * Construct an undoable edit for "TASK_SPLITTED" action
     * which has split time and split start/end time.
     * 
     * @param action the action of undoable edit.
     * @param taskIds the id of task in the undoable edit.
     * @param splitTime the time splitting the task itself
     * @param splitStartTime the start time of the split child task.
     * @param splitEndTime the end time of the split child task.
     * @param rowKeys the rowKeySet for the task ids.
     */
    public UndoableEdit(int action, List<String>  taskIds, Date splitTime, Date splitStartTime,
            Date splitEndTime, RowKeySet rowKeys)
    {
        this(action, taskIds,rowKeys);
        m_splitTime = splitTime;
        m_splitStartTime = splitStartTime;
        m_splitEndTime = splitEndTime;
    }
    
    /**
     * Construct an undoable edit for "TASK_MERGED" action 
     * which has fromId/toId, and old/new Time properties.
     * 
     * @param action the action of undoable edit
     * @param taskIds the Ids of the tasks which is/are to be merged.
     * @param mergeFromId the id to be merged from, which is the two rows in caption view.
     *                    In bean data mode, could be taskId.
     * @param mergeToId the id to be merged to, which is the row in chart view.
     *                    In bean data mode, could be work seg separated Id.
     * @param splitTime the split time
     * @param oldStartTime the old start time
     * @param newStartTime the new start time
     * @param rowKeys the rowKeySet for the task ids.
     */
    public UndoableEdit(int action, List<String> taskIds, String mergeFromId, String mergeToId,
            Date splitTime, Date oldStartTime, Date newStartTime, RowKeySet rowKeys)
    {
        // Merge reuses the split fields: the old start time is kept in the split start slot, so
        // getSplitStartTime returns it for TASK_MERGED.
        this(action, taskIds, rowKeys);
        m_mergeFromId = mergeFromId;
        m_mergeToId = mergeToId;
        m_splitTime = splitTime;
        m_splitStartTime = oldStartTime;
        m_newStartTime = newStartTime;
    }
    
    /**
     * Construct an undoable edit only for "ZOOM" action
     * which is old/new major/minor scale.
     * @param action the action of undoable edit
     * @param oldMajorScale the old Major scale
     * @param oldMinorScale the old Minor scale
     * @param newMajorScale the new Major scale
     * @param newMinorScale the new Minor scale
     */
    public UndoableEdit(int action, String oldMajorScale, String oldMinorScale,
            String newMajorScale, String newMinorScale)
    {
        // Zoom edits store scales only; no task ids or row keys.
        m_action = action;
        m_oldMajorScale = oldMajorScale;
        m_oldMinorScale = oldMinorScale;
        m_newMajorScale = newMajorScale;
        m_newMinorScale = newMinorScale;
    }
    
    /**
     * Construct an undoable edit for "PROGRESS_CHANGED" only.
     * 
     * @param action the action for undoable edit
     * @param taskIds the list of task Id.
     * @param oldTime the old time for the progress bar start time
     * @param newTime the new time for the progress bar start time
     * @param oldPercent the old percent completed value.
     * @param newPercent the new percent completed value.
     * @param rowKeys the rowKeySet for the task ids.
     */
    public UndoableEdit(int action, List<String> taskIds, Date oldTime, Date newTime, int oldPercent,
            int newPercent, RowKeySet rowKeys)
    {
        // The old and new times here are the progress bar start, read back through getOldTime and
        // getNewTime.
        this(action, taskIds, oldTime, newTime, rowKeys);
        m_oldPercent = oldPercent;
        m_newPercent = newPercent;
    }
    
    /**
     * Construct an undoable edit for an action
     * which has old/new dependency option.
     * @param action the action for undoable edit
     * @param oldDependencyOption the old dependency option, can be removed, visible, hidden.
     * @param newDependencyOption the new dependency option, can be removed, visible, hidden.
     */
    public UndoableEdit(int action, String oldDependencyOption,
            String newDependencyOption)
    {
        m_action = action;
        m_oldDependencyOption = oldDependencyOption;
        m_newDependencyOption = newDependencyOption;
    }
    
    /**
     * Construct an undoable edit for "GOTO_DEPENDENT" action.
     * @param action the action for undoable edit
     * @param fromRowKey the row key of task that current gantt goto task from. 
     * @param toRowKey the row key of task that is goto to current goto task to.
     */
    public UndoableEdit(int action, Object fromRowKey, Object toRowKey)
    {
        // Row keys are kept as plain Objects and are not cloned.
        m_action = action;
        m_fromRowKey = fromRowKey;
        m_toRowKey = toRowKey;
    }
    /**
     * Returns the action of undoable edit.
     * 
     * @return action
     */
    public int getAction()
    {
        return m_action;
    }

    /**
     * Returns the task Id of undoable edit.
     * @return task Id
     */
    @Concealed
    public List<String> getTaskIds()
    {
        return m_taskIds;
    }
    
    /**
     * Returns the split Id of undoable edit.
     * @return split Id
     */
    @Concealed
    public String getSplitId()
    {
        return m_splitId;
    }
    
    /**
     * Returns the recurring Id of undoable edit.
     * @return recurring Id
     */
    @Concealed
    public String getRecurringId()
    {
        return m_recurringId;
    }
    
    /**
     * Returns the column Id of undoable edit.
     * @return column Id
     */
    @Concealed
    public String getColumnId()
    {
        return m_columnId;
    }
    
    /**
     * Returns the column Ids of undoable edit.
     * @return column Ids
     */
    @Concealed
    public List<String> getColumnIds()
    {
        // Returns the same list as getTaskIds, because column ids share the task id field.
        return m_taskIds;
    }
    
    /**
     * Returns the old time of undoable edit.
     * 
     * @return old time
     */
    @Concealed
    public Date getOldTime()
    {
        return m_oldTime;
    }

    /**
     * Returns the new time of undoable edit.
     * 
     * @return new time
     */
    @Concealed
    public Date getNewTime()
    {
        return m_newTime;
    }
    
    /**
     * Returns the new major scale of undoable edit.
     * 
     * @return new major scale
     */
    @Concealed
    public String getNewMajorScale()
    {
        return m_newMajorScale;
    }
    
    /**
     * Returns the new minor scale of undoable edit.
     * 
     * @return new minor scale
     */
    @Concealed
    public String getNewMinorScale()
    {
        return m_newMinorScale;
    }
    
    /**
     * Returns the old major scale of undoable edit.
     * 
     * @return old major scale
     */
    @Concealed
    public String getOldMajorScale()
    {
        return m_oldMajorScale;
    }
    
    /**
     * Returns the old minor scale of undoable edit.
     * 
     * @return old minor scale
     */
    @Concealed
    public String getOldMinorScale()
    {
        return m_oldMinorScale;
    }

    /**
     * Returns the split time of undoable edit.
     * 
     * @return split time
     */
    @Concealed
    public Date getSplitTime()
    {
        return m_splitTime;
    }
    
    /**
     * Returns the split start time of undoable edit.
     * 
     * @return split start time
     */
    @Concealed
    public Date getSplitStartTime()
    {
        return m_splitStartTime;
    }
    
    /**
     * Returns the split end time of undoable edit.
     * 
     * @return split end time
     */
    @Concealed
    public Date getSplitEndTime()
    {
        return m_splitEndTime;
    }
    
    /**
     * Returns the new start time of undoable edit.
     * 
     * @return new start time
     */
    @Concealed
    public Date getNewStartTime()
    {
        return m_newStartTime;
    }
    /**
     * Returns fromId of the merge action of undoable edit.
     * 
     * @return mergeFromId
     */
    @Concealed
    public String getMergeFromId()
    {
        return m_mergeFromId;
    }
    
    /**
     * Returns toId of the merge action of undoable edit.
     * 
     * @return mergeToId
     */
    @Concealed
    public String getMergeToId()
    {
        return m_mergeToId;
    }
    
    /**
     * Returns fromResourceId of the undoable edit.
     * 
     * @return fromResourceId
     */
    @Concealed
    public String getFromResourceId()
    {
        return m_fromResourceId;
    }
    
    /**
     * Returns toResourceId of the undoable edit.
     * 
     * @return toResourceId
     */
    @Concealed
    public String getToResourceId()
    {
        return m_toResourceId;
    }
    
    /**
     * Returns the old zoom status of undoable edit.
     * 
     * @return old zoom scale
     */
    @Concealed
    public String getOldZoomToFit()
    {
        return m_newMajorScale;
    }
    
    /**
     * Returns the new zoom status of undoable edit.
     * 
     * @return new zoom scale
     */
    @Concealed
    public String getNewZoomToFit()
    {
        return m_newMinorScale;
    }

    /**
     * Returns rowKeySet for the taskIds of undoable edit.
     * @return rowKeys
     */
    public RowKeySet getRowKeys()
    {
        return m_rowKeys;
    }
    
    /**
     * Returns the old percent complete value of undoable edit.
     * @return old percent complete value
     */
    @Concealed
    public int getOldPercentComplete()
    {
        return m_oldPercent;
    }

    /**
     * Returns the new percent complete value of undoable edit.
     * @return new percent complete value
     */
    @Concealed
    public int getNewPercentComplete()
    {
        return m_newPercent;
    }
    
    /**
     * Returns the old dependency option of undoable edit.
     * @return old dependency option
     */
    @Concealed
    public String getOldDependencyOption()
    {
        return m_oldDependencyOption;
    }

    /**
     * Returns the new dependency option of undoable edit.
     * @return new dependency option
     */
    @Concealed
    public String getNewDependencyOption()
    {
        return m_newDependencyOption;
    }
    
    /**
     * Returns the row key from which current gantt chart goto from other gantt chart.
     * @return from-task row key
     */
    @Concealed
    public Object getFromRowKey()
    {
        return m_fromRowKey;
    }
    
    /**
     * Returns the row key which current gantt chart task goto to other gantt chart.
     * @return to-task row key
     */
    @Concealed
    public Object getToRowKey()
    {
        return m_toRowKey;
    }

    /**
     * Clears the held references to help GC.
     */
    public void die()
    {
        // Drops references once the edit is discarded. Fields not listed here keep their values.
        m_fromResourceId = null;
        m_toResourceId = null;
        m_mergeToId = null;
        m_mergeFromId = null;
        m_splitStartTime = null;
        m_splitEndTime = null;
        m_splitTime = null;
        m_oldMinorScale = null;
        m_newMinorScale = null;
        m_oldMajorScale = null;
        m_newMajorScale = null;
        m_oldTime = null; 
        m_newTime = null;
        // clear empties the list object passed to the constructor, so any caller still holding
        // that list sees it emptied too.
        if(m_taskIds != null)
            m_taskIds.clear();
        m_taskIds = null;
        m_newStartTime = null;
        m_rowKeys = null;            
    }
    
    /**
     * Clones the row key set.
     * @param rowKeySet to be cloned
     * @return cloned rowKeySet
     */
    private RowKeySet cloneRowKeySet(RowKeySet rowKeySet)
    {
        // A null row key set passes through as null. Otherwise the clone decouples the edit from
        // the caller's set.
        if (rowKeySet != null)
        {
            rowKeySet = rowKeySet.clone();
        }
        
        return rowKeySet;
    }
    
    private int m_action;
    private List<String> m_taskIds;
    private String m_splitId;
    private String m_recurringId;
    private Date m_oldTime;
    private Date m_newTime;
    private String m_oldMajorScale;
    private String m_oldMinorScale;
    private String m_newMajorScale;
    private String m_newMinorScale;
    private Date m_splitTime;
    private Date m_splitStartTime;
    private Date m_splitEndTime;
    private String m_mergeFromId;
    private String m_mergeToId;
    private String m_columnId;
    private String m_fromResourceId;
    private String m_toResourceId;
    private Date m_newStartTime;
    private RowKeySet m_rowKeys;
    private int m_oldPercent;
    private int m_newPercent;
    private String m_oldDependencyOption;
    private String m_newDependencyOption;
    private Object m_fromRowKey;
    private Object m_toRowKey;
}
