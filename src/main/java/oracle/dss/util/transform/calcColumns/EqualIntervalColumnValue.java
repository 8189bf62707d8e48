package oracle.dss.util.transform.calcColumns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p>
 * This column value represents a row value in the equal interval column.
 * Equal interval columns will determine in which interval a particular
 * value falls. Interval 0 contains values less than the minimum + the
 * interval size. Interval 1 contains values less than the minimum + 2 times
 * the interval size. Yada yada. Each interval is contains data that is
 * greater than or equal to the previous interval, and less than the
 * next interval.
 * </p>
 *
 * @shortdesc Container of individual equal interval column values.
 * 
 */
@Concealed
@Deprecated
public class EqualIntervalColumnValue extends DataGroupColumnValue
{

    /**
     * Create a new column value...
     *
     * @param column the column this column value is a part of. Since this
     * is a so-called calculated column, this is a "real" column, which we should
     * copy attribute values from when need be.
     * @param row the row this cell is part of.
     * @param ei the equal interval details for this column.
     *
     * @shortdesc Create a new equal interval column value object.
     *
     */
    public EqualIntervalColumnValue(String column, Row row, long index, EqualInterval ei)
                 throws TransformException
    {
        super(column, row, index, ei);
    }

    /**
     * Get the equal interval for this column.
     */
    private EqualInterval getEqualInterval()
    {
        return (EqualInterval) getCalcColumnSpec();
    }

    /**
     * This method is where the core calculation of the value behind this column value
     * object lies.
     *
     * @return a value for the value in this column value object. The value will be
     * the ordinal value of the interval this column value falls into. I.e., if you
     * break the values of this column into 3 intervals, the column values will be
     * 0, 1, or 2.
     *
     * @shortdesc Returns the value of this column value object.
     *
     */
    public Object getValue() throws TransformException
    {
        // The cached value is reused only when the flag is set and the value is non-null. An input
        // that is not a Number leaves m_value null, so the calculation runs again on every call.
        if (m_calced && m_value != null)
        {
            return m_value;
        }
        DataGroupColumnMetadata ccm = getDataGroupColumnMetadata();

        ColumnValue cv = getInputValue();

        Object inputValue = cv.getValue();

        // The input's runtime type picks the arithmetic. The metadata min and max are cast to that
        // same type, so they must match it.
        long intervalCount = getEqualInterval().getIntervals();
        if (inputValue instanceof BigInteger)
        {
            BigInteger max =  (BigInteger) ccm.getMax();
            BigInteger min =  (BigInteger) ccm.getMin();
            BigInteger diff = max.subtract(min);
            
            BigInteger typedIntervalCount = BigInteger.valueOf(intervalCount);
            // The offset is multiplied by the interval count before dividing by the range. With min
            // 0, max 10 and 3 intervals, an input of 10 gives 30 / 10 = 3 and is clamped below to 2.
            m_calced = true;
            m_value = ((BigInteger)inputValue).subtract(min).multiply(typedIntervalCount).divide(diff);
            BigInteger intMinusOne = typedIntervalCount.subtract(BigInteger.valueOf(1));
            // Without this clamp, the maximum itself would land one past the last interval.
            if (((BigInteger)m_value).compareTo(intMinusOne) > 0)
            {
                m_value = intMinusOne;
            }
        } else
        if (inputValue instanceof BigDecimal)
        {
            BigDecimal max =  (BigDecimal) ccm.getMax();
            BigDecimal min =  (BigDecimal) ccm.getMin();
            BigDecimal diff = max.subtract(min);
            
            BigDecimal typedIntervalCount = BigDecimal.valueOf(intervalCount);
            // The offset is multiplied by the interval count before dividing by the range, and the
            // ordinal rounds down. With min 0, max 10 and 3 intervals, input 5 gives 15 / 10 = 1.
            m_calced = true;
            m_value = ((BigDecimal)inputValue).subtract(min).multiply(typedIntervalCount).divide(diff, 0, RoundingMode.FLOOR);
            BigDecimal intMinusOne = typedIntervalCount.subtract(BigDecimal.valueOf(1));
            if (((BigDecimal)m_value).compareTo(intMinusOne) > 0)
            {
                m_value = intMinusOne;
            }
            // This converts to BigInteger so the result is an integral ordinal, like the
            // BigInteger branch.
            m_value = ((BigDecimal)m_value).toBigInteger();
        } else
        if (inputValue instanceof Number)
        {
            double max =  ((Number) ccm.getMax()).doubleValue();
            double min =  ((Number) ccm.getMin()).doubleValue();
            double intervalSize = (max - min) / (double) intervalCount;

            m_calced = true;
            // The cast to long truncates toward zero. With min 0, max 10 and 4 intervals the size
            // is 2.5, so an input of 7 gives 2.8 and becomes 2.
            m_value = (long) (((((Number)inputValue).doubleValue()) - min) / intervalSize);
            // m_value is a boxed Long here, so the cast holds. The clamp catches the maximum: 10 /
            // 2.5 = 4, which becomes 3.
            if ( ((Long)m_value) > intervalCount - 1)
            {
                m_value = intervalCount - 1;
            }
        }
        return m_value;
    }

}
