package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p>This spec type will not actually result in any column value objects. Instead,
 * this object is meaninly for setting up column metadata that will later be utilized in the
 * creation of some other calculated column. To do this, simply add a 
 * MetadataOnly spec to your column definitions. The
 * {@link oracle.dss.util.transform.calcColumns.MetadataOnly#getCalcColumnMetadata getCalcColumnMetadata} 
 * method will get called for this calculated column spec (it will be called for
 * your other calculated column specs, as well). During a call to this method, 
 * any column that you'd like to work with can be gotten by using the DataGroup
 * id to get to the row containing the other column, and subsequently calling to
 * get the column's column metadata from the row. To do the latter, you'll want
 * to either cast the row to a {@link oracle.dss.util.transform.BoundRowObservable}
 * object and call getColumnColmetadata, or, you might've gotten the ColumnValue
 * object the calculated column creates and call {@link oracle.dss.util.transform.ColumnValue#getColumnMetadata getColumnMetadata}
 * instead. Other than some odd, perhaps obtuse, work with setting this up, it can
 * be a very useful thing to have around.
 *
 * @shortdesc Spec used to define column metadata for use by other calculated columns.
 * 
 */
@Concealed
@Deprecated
public class MetadataOnly extends CalculatedColumnSpec
{
    /**
     * Create a metadata only column.
     *
     * @param outputColumn the logical name to give this metadata column.
     *
     * @shortdesc Create a metadata only calculated column.
     *
     */
    public MetadataOnly(String outputColumn)
    {
        super(outputColumn);
    }


    /**
     * Constructing the value object is what feeds this row's input into the metadata (see the
     * MetadataOnlyColumnValue constructor). So one must be built per row, even though its value is
     * the metadata itself.
     */
    public CalcColumnValue getCalcColumnValueObject(Row row, long index)
           throws TransformException
    {
        return new MetadataOnlyColumnValue(getColumn(), row, index, this);
    }

    /**
     * The metadata built here is pass-through. Its update calls go to the column metadata it
     * wraps, not to state of its own.
     */
    public CalcColumnMetadata getCalcColumnMetadata()
    {
        return super.helpCreateMetadataObject(new MetadataOnlyColumnMetadata(this));
    }
}
