package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p>
 * This column value represents a row value in a metadata only column.
 * Creating it feeds the underlying column value into the column metadata;
 * its value is the calculated column metadata itself.
 * </p>
 *
 * @shortdesc Container of individual metadata only column values.
 * 
 */
@Concealed
@Deprecated
public class MetadataOnlyColumnValue extends CalcColumnValue
{

    /**
     * Create a new column value...
     *
     * @param column the column this column value is a part of. Since this
     * is a so-called calculated column, this is a "real" column, which we should
     * copy attribute values from when need be.
     * @param row the row this cell is part of.
     * @param ei the metadata only spec for this column.
     *
     * @shortdesc Create a new metadata only column value object.
     *
     */
    public MetadataOnlyColumnValue(String column, Row row, long index, MetadataOnly ei)
                 throws TransformException
    {
        super(column, row, index, ei);
        // This runs on every construction, right after the superclass setup. The row's value is
        // read under this column's own name and wrapped with the same index. Building two values
        // for one row feeds the metadata twice.
        ei.getMetadata().update(new SimpleColumnValue(column, row.getValue(column), index), this);
    }

    /**
     * This method is where the core calculation of the value behind this column value
     * object lies.
     *
     * @return the column metadata for this metadata only column. Since this is a 
     * calculated column, we'd have metadata for this cell already, so we'll skip all
     * the costly calcing and just return the metadata already calced.
     *
     * @shortdesc Returns the value of this column value object.
     *
     */
    public Object getValue() throws TransformException
    {
        if (m_calced && m_value != null)
        {
            return m_value;
        }
        m_calced = true;
        // The value is the calculated column metadata object, not a cell value. If that is null,
        // the lookup repeats on each call.
        m_value = super.getCalcColumnMetadata();
        return m_value;
    }

}
