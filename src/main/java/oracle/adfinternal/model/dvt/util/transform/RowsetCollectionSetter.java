/*
 * Lets a cell or member receive its RowsetCollection.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.javatools.annotations.Concealed;

@Concealed
public interface RowsetCollectionSetter
{

  public void setRowsetCollection( RowsetCollection coll );

}
