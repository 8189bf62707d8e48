package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p/>
 * This spec type will not actually result in any column value objects. Instead,
 * this object is for setting up column attribute data that will later be utilized in the
 * creation of some other calculated column or partitioned column. To do this, simply add a
 * SimpleDataGroup spec to your column definitions. The
 * {@link oracle.dss.util.transform.calcColumns.SimpleDataGroup#getCalcColumnValueObject getCalcColumnValueObject} method
 * will get called for this calculated column spec (it will be called for
 * your other calculated or partitioned column specs, as well). To access the
 * attribute data, call
 * {@link oracle.dss.util.transform.ColumnValue#getColumnAttribute(String) BoundColumnValueObservable.getColumnAttribute(String)}
 * on the passed in column value, providing the {@link oracle.dss.util.transform.AttributeName#DATA_GROUP_ATTRIBUTE ID}
 * for the simple data group.
 *
 * @shortdesc Spec used to define column metadata for use by other calculated and partitioned columns.
 */
@Concealed
@Deprecated
public class SimpleDataGroup extends DataGroupSpec
{
    /**
     * Create a simple data group column.
     *
     * @param outputColumn the logical name to give this metadata column.
     * @shortdesc Create a simple data group calculated column.
     */
    public SimpleDataGroup(String inputColumn, String outputColumn)
    {
        super(inputColumn, outputColumn);
    }

    /**
     * @label Get Column Value Object
     */
    public CalcColumnValue getCalcColumnValueObject(Row row, long index)
            throws TransformException
    {
        // One value object is created per row, and its value is just the input column's value (see
        // SimpleDataGroupColumnValue).
        return new SimpleDataGroupColumnValue(getColumn(), row, index, this);
    }

    /**
     * @label Get Column Metadata Object
     */
    public CalcColumnMetadata getCalcColumnMetadata()
    {
        // The metadata for this spec reports no data group metadata list; its getDataGroupMetadata
        // returns null.
        return super.helpCreateMetadataObject(new SimpleDataGroupColumnMetadata(this));
    }
}
