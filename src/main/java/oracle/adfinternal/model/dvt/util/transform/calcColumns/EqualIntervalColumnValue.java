/*
 * Computes which equal-width interval of the input column's observed range a row falls in, as a
 * zero-based group number. It reads min and max from the shared metadata and the interval count
 * from the spec, then branches on the input's runtime type. Results past the last interval, such
 * as the maximum itself, are capped to intervals minus one.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;
import oracle.sql.NUMBER;

@Concealed
public class EqualIntervalColumnValue extends DataGroupColumnValue
{
  public EqualIntervalColumnValue(String column, Row row, long index, EqualInterval ei) throws TransformException
  {
    super(column, row, index, ei);
  }

  private EqualInterval getEqualInterval()
  {
    return (EqualInterval)getCalcColumnSpec();
  }


  @Override
  public Object getValue() throws TransformException
  {
    // A null result is recomputed on every call, because the cache check needs both the flag and a
    // value. Input types outside the branches below leave it null.
    if (m_calced && m_value != null)
      return m_value;

    DataGroupColumnMetadata ccm = getDataGroupColumnMetadata();
    ColumnValue cv = getInputValue();
    Object inputValue = cv.getValue();
    long intervalCount = getEqualInterval().getIntervals();
    
    //BigInteger typed values
    if (inputValue instanceof BigInteger)
    {
      // The casts require the metadata's min and max to hold the same type as this input.
      BigInteger max = (BigInteger)ccm.getMax();
      BigInteger min = (BigInteger)ccm.getMin();
      BigInteger diff = max.subtract(min);
      BigInteger typedIntervalCount = BigInteger.valueOf(intervalCount);
      // Multiplying by the interval count before dividing by max - min keeps the interval size
      // exact, so a range smaller than the interval count still yields a group.
      m_calced = true;
      m_value = ((BigInteger)inputValue).subtract(min).multiply(typedIntervalCount).divide(diff);
      BigInteger intMinusOne = typedIntervalCount.subtract(BigInteger.valueOf(1L));
      // The maximum itself maps to exactly the interval count. With min 0, max 10 and 4 intervals,
      // input 10 gives 40 / 10 = 4, which is capped to the last group, 3.
      if (((BigInteger)m_value).compareTo(intMinusOne) > 0)
        m_value = intMinusOne;
    }
    // BigDecimal typed values
    else if (inputValue instanceof BigDecimal)
    {
      BigDecimal max = (BigDecimal)ccm.getMax();
      BigDecimal min = (BigDecimal)ccm.getMin();
      BigDecimal diff = max.subtract(min);
      BigDecimal typedIntervalCount = BigDecimal.valueOf(intervalCount);
      // (input - min) * intervals / (max - min), floored to a whole number. With min 0, max 10
      // and 4 intervals, input 8 gives 3.2, floored to 3.
      m_calced = true;
      m_value = ((BigDecimal)inputValue).subtract(min).multiply(typedIntervalCount).divide(diff, 0, RoundingMode.FLOOR);
      BigDecimal intMinusOne = typedIntervalCount.subtract(BigDecimal.valueOf(1L));
      if (((BigDecimal)m_value).compareTo(intMinusOne) > 0)
        m_value = intMinusOne;
      m_value = ((BigDecimal)m_value).toBigInteger();
    }
    else if (inputValue instanceof Number)
    {
      double max = ((Number)ccm.getMax()).doubleValue();
      double min = ((Number)ccm.getMin()).doubleValue();
      // Interval width is computed in double arithmetic. With min 0, max 10 and 4 intervals it is
      // 2.5, and input 8 gives 8 / 2.5 = 3.2, which the long cast truncates to 3.
      double intervalSize = (max - min)/intervalCount;

      m_calced = true;
      // This branch yields a Long, unlike the BigInteger results of the other branches.
      m_value = (long)((((Number)inputValue).doubleValue() - min) / intervalSize);
      if (((Long)m_value).longValue() > (intervalCount - 1))
        m_value = (intervalCount - 1);
    }
    else if (inputValue instanceof NUMBER)
    {
      try
      {
      NUMBER max = (NUMBER)ccm.getMax();
      NUMBER min = (NUMBER)ccm.getMin();
      NUMBER diff = max.sub(min);
      NUMBER typedIntervalCount = new NUMBER(intervalCount);
      NUMBER intervalSize = diff.div(typedIntervalCount);
      
      m_calced = true;
      // Unlike the BigDecimal branch, this divides by a precomputed interval size and keeps the
      // quotient fractional until bigIntegerValue converts it, after the cap.
      m_value = ((NUMBER)inputValue).sub(min).div(intervalSize);
      NUMBER intMinusOne = typedIntervalCount.sub(new NUMBER(1));
      if (((NUMBER)m_value).compareTo(intMinusOne) > 0)
        m_value = intMinusOne;
      m_value = ((NUMBER)m_value).bigIntegerValue();
      }
      catch (SQLException e)
      {
        // SQLException from the NUMBER arithmetic is wrapped, so callers see only
        // TransformException.
        throw new TransformException(e.getMessage(), e);
      }
    }
    
    return m_value;
  }
}
