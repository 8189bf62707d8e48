package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p>
 * This column value represents a row value in the simple data group column.
 * Its value is simply the value of the input column.
 * </p>
 *
 * @shortdesc Container of individual simple data group column values.
 * 
 */
@Concealed
@Deprecated
public class SimpleDataGroupColumnValue extends DataGroupColumnValue
{

    /**
     * Create a new column value...
     *
     * @param column the column this column value is a part of. Since this
     * is a so-called calculated column, this is a "real" column, which we should
     * copy attribute values from when need be.
     * @param row the row this cell is part of.
     * @param dg the simple data group details for this column.
     *
     * @shortdesc Create a new simple data group column value object.
     *
     */
    public SimpleDataGroupColumnValue(String column, Row row, long index, SimpleDataGroup dg)
                 throws TransformException
    {
        super(column, row, index, dg);
    }

    /**
     * Returns the value of this column value object.
     */
    public Object getValue() throws TransformException
    {
        if (m_calced && m_value != null)
        {
            return m_value;
        }
        m_calced = true;
        // The input value passes through unchanged. A null input leaves m_value null, so the input
        // is re-read on each call.
        m_value = getInputValue().getValue();
        return m_value;
    }

}
