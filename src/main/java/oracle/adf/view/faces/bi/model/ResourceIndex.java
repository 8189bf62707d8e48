package oracle.adf.view.faces.bi.model;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.model.RowKeyIndex;

/**
 * <p>
 * A ResourceIndex gives access to the Resource object of the row it points to.
 * <p>
 * forward(), back(), setContainer(), and setRowKey(Object) should all be implemented so that the
 * underlying Resource object stays in sync with the row in the underlying model it is pointing to.
 * 
 */
@Concealed
public interface ResourceIndex
  extends RowKeyIndex
{
  /**
   * Must return the Resource for the row the index currently points to, kept in step by the
   * navigation methods above.
   */
  BaseResource getResource();
  
  BaseResource getResource(Object key);
}
