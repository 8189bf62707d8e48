package oracle.adf.view.faces.bi.model;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.model.RowKeyIndex;

/**
 * <p>
 * A TaskIndex gives access to the Task object of the row it points to.
 * <p>
 * forward(), back(), setContainer(), and setRowKey(Object) should all be implemented so that the
 * underlying Task object stays in sync with the row in the underlying model it is pointing to.
 * 
 */

@Concealed
public interface TaskIndex
  extends RowKeyIndex
{
  /**
   * Must return the Task of the current row, which the forward, back and setRowKey implementations
   * keep in step.
   */
  Task getTask();
  Task getTask(Object key);
}
