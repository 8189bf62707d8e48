package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.ColumnValue;
import oracle.javatools.annotations.Concealed;

/**
 * This column value represents a row key column value.
 *
 * @shortdesc Container of individual row key column values.
 * 
 */
@Concealed
@Deprecated
public class SimpleColumnValue extends ColumnValue
{

    /**
     * Create a new column value...
     *
     * @param column the column this column value is a part of.
     * @param value the value behind the call value.
     * @param index the row index, or key index, for this particular value. It may
     * be column attribute associated with your desired attribute object style that
     * makes sense, so us it in good health.
     *
     * @shortdesc Create a new simple column value object.
     *
     */
    public SimpleColumnValue(String column, Object value, long index)
    {
        // Value and index pass straight through, and the last argument to ColumnValue is always
        // false for simple values.
        super(column, value, index, false);
    }

}
