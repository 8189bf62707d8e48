package oracle.dss.util.transform.calcColumns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p>
 * This column value represents a row value in the quantile column.
 * Quantile columns will determine in which quantile a particular
 * value falls. Quantile 0 contains values less than the minimum + the
 * quantile size. Quantile 1 contains values less than the minimum + 2 times
 * the quantile size. Yada yada. Each quantile contains data that is
 * greater than or equal to the previous quantile, and less than the
 * next quantile.
 * </p>
 *
 * @shortdesc Container of individual quantile column values.
 * 
 */
@Concealed
@Deprecated
public class QuantileColumnValue extends DataGroupColumnValue
{

    /**
     * Create a new column value...
     *
     * @param column the column this column value is a part of. Since this
     * is a so-called calculated column, this is a "real" column, which we should
     * copy attribute values from when need be.
     * @param row the row this cell is part of.
     * @param quantile the quantile details for this column.
     *
     * @shortdesc Create a new quantile column value object.
     *
     */
    public QuantileColumnValue(String column, Row row, long index, Quantile quantile)
                 throws TransformException
    {
        super(column, row, index, quantile);
    }

    /**
     * Get the quantile for this column.
     */
    private Quantile getQuantile()
    {
        return (Quantile) getCalcColumnSpec();
    }

    /**
     * This method is where the core calculation of the value behind this column value
     * object lies.
     *
     * @return a quantile where this column value's row falls, among the total 
     * values for this column. The bucket is an ordinal number, where the first
     * bucket is numbered 0. E.g., the decile groupings would have values 
     * 0, 1, 2, 3, ... 9.
     *
     * @shortdesc Returns the value of this column value object.
     *
     */
    public Object getValue() throws TransformException
    {
        // The cached value is reused only when the flag is set and the value is non-null.
        if (m_calced && m_value != null)
        {
            return m_value;
        }
        DataGroupColumnMetadata ccm = getDataGroupColumnMetadata();

        ColumnValue cv = getInputValue();

        Object inputValue = cv.getValue();

        int groupCount = getQuantile().getGroups();
        ColumnValue[] sortedVals = ccm.getSortedValues();
        // The division is integer division before the round. For example, 10 values in 3 groups
        // gives a size of 3.
        long intervalSize = Math.max(1, Math.round(sortedVals.length / groupCount));
        if (getQuantile().groupDuplicates())
        {
            int bucket = 0;
            // This probes the last sorted value of each group: index size - 1, 2 times size - 1,
            // and so on. With 10 values and size 3, those are indexes 2 and 5, as probing stops
            // before the last group. The input goes to the first bucket whose last value is greater
            // than or equal to it, so all duplicates of that value share the lower bucket.
            for (long q = intervalSize; q < sortedVals.length && bucket < groupCount - 1; q += intervalSize)
            {
                Object val = sortedVals[(int)q - 1].getValue();
                // Each boundary value is cast to the input's type, so the sorted values must share
                // that type. Inputs of any other type never match and fall through to the last
                // group.
                if (inputValue instanceof BigInteger)
                {
                    if (((BigInteger)inputValue).compareTo((BigInteger)val) <= 0)
                    {
                        m_calced = true;
                        m_value = bucket;
                        return m_value;
                    }
                } else
                if (inputValue instanceof BigDecimal)
                {
                    if (((BigDecimal)inputValue).compareTo((BigDecimal)val) <= 0)
                    {
                        m_calced = true;
                        m_value = bucket;
                        return m_value;
                    }
                } else
                if (inputValue instanceof Number)
                {
                    if (((Number)inputValue).doubleValue() <= ((Number) val).doubleValue())
                    {
                        m_calced = true;
                        m_value = bucket;
                        return m_value;
                    }
                } else
                if (inputValue instanceof String)
                {
                    if (((String)inputValue).compareTo((String)val) <= 0)
                    {
                        m_calced = true;
                        m_value = bucket;
                        return m_value;
                    }
                } else
                if (inputValue instanceof Date)
                {
                    if (((Date)inputValue).compareTo((Date)val) <= 0)
                    {
                        m_calced = true;
                        m_value = bucket;
                        return m_value;
                    }
                }
                bucket++;
            }
            // This is reached when the input is above every probed boundary. The remainder values
            // go to the last group.
            m_calced = true;
            m_value = groupCount - 1;
            return m_value;
        } else
        {
            m_calced = true;
            // The bucket comes from the input's position index alone; the value itself is not
            // compared.
            long index = cv.getIndex();
            m_value = index / intervalSize;
            // Indexes past the last full group are clamped. With 10 rows and size 3, index 9 gives
            // 3, which becomes 2.
            if ( ((Long)m_value) >= groupCount)
            {
                m_value = (long)(groupCount - 1);
            }
            return m_value;
        }
    }

}
