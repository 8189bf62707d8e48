/*
 * Assigns each row a zero-based quantile group number using the sorted input values held in the
 * shared metadata. It first derives how many sorted values each group holds. Then it either
 * compares the input against boundary values in sorted order or divides the row's index by that
 * size. Both paths cap the result at groups minus one and cache it.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Date;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.adfinternal.model.dvt.util.transform.ColumnValues;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.adfinternal.model.dvt.util.transform.TransformRuntimeException;
import oracle.javatools.annotations.Concealed;
import oracle.sql.CHAR;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMP;

@Concealed
public class QuantileColumnValue extends DataGroupColumnValue
{
  public QuantileColumnValue(String column, Row row, long index, Quantile quantile) throws TransformException
  {
    super(column, row, index, quantile);
  }

  private Quantile getQuantile()
  {
    return (Quantile)getCalcColumnSpec();
  }


  @Override
  public Object getValue() throws TransformException
  {
    // Only non-null results are cached, and every path below sets a non-null value.
    if (m_calced && m_value != null)
      return m_value;
    
    DataGroupColumnMetadata ccm = getDataGroupColumnMetadata();
    ColumnValue cv = getInputValue();
    Object inputValue = cv.getValue();    
    int groupCount = getQuantile().getGroups();
    
    ColumnValues sortedVals = ccm.getSortedValues();

    // With 10 values and 3 groups the size is 3, and the leftover value falls into the last group.
    long intervalSize = Math.round(sortedVals.getLength() / groupCount);
    // fewer values than groups: keep at least one value per interval
    if (intervalSize < 1)
      intervalSize = 1;
    // Boundaries are each group's last sorted position: intervalSize-1, 2*intervalSize-1, and so
    // on. The input takes the bucket of the first boundary it does not exceed. With 10 values and
    // size 3, the boundaries are at indexes 2 and 5, as probing stops before the last group.
    if (getQuantile().groupDuplicates())
    {
      // find our bucket
      int bucket = 0;
      // The loop stops after groupCount - 1 boundaries or at the end of the sorted values,
      // whichever comes first. bucket counts the boundaries already passed.
      for (long q = intervalSize; q < sortedVals.getLength() && bucket < groupCount - 1; q += intervalSize)
      {
        // The sorted values must share the input's type for the casts below to succeed.
        Object val = sortedVals.getValue((int)q - 1);
        // BigInteger and BigDecimal are tested before Number so they compare exactly rather than
        // through doubles. An input of any other type matches no branch, passes every boundary and
        // lands in the last group.
        if (inputValue instanceof BigInteger)
        {
          if (((BigInteger)inputValue).compareTo((BigInteger)val) <= 0)
          {
            m_calced = true;
            m_value = bucket;
            return m_value;
          }
        }
        else if (inputValue instanceof BigDecimal)
        {
          if (((BigDecimal)inputValue).compareTo((BigDecimal)val) <= 0)
          {
            m_calced = true;
            m_value = bucket;
            return m_value; 
          }
        }
        else if (inputValue instanceof Number)
        {
          if (((Number)inputValue).doubleValue() <= ((Number)val).doubleValue())
          {
            m_calced = true;
            m_value = bucket;
            return m_value;
          }
        }
        else if (inputValue instanceof String)
        {
          if (((String)inputValue).compareTo((String)val) <= 0)
          {
            m_calced = true;
            m_value = bucket;
            return m_value; 
          }
        }
        else if (inputValue instanceof Date)
        {
          if (((Date)inputValue).compareTo((Date)val) <= 0)
          {
            m_calced = true;
            m_value = bucket;
            return m_value;
          }
        }
        else if (inputValue instanceof NUMBER)
        {
          if (((NUMBER)inputValue).compareTo((NUMBER)val) <= 0)
          {
            m_calced = true;
            m_value = bucket;
            return m_value; 
          }
        }
        else if (inputValue instanceof DATE)
        {
          if (((DATE)inputValue).compareTo((DATE)val) <= 0)
          {
            m_calced = true;
            m_value = bucket;
            return m_value;
          }
        }
        else if (inputValue instanceof TIMESTAMP)
        {
          try
          {
            // TIMESTAMP and CHAR are compared after conversion to Timestamp and String. Their
            // SQLException is rethrown as a TransformRuntimeException.
            if (((TIMESTAMP)inputValue).timestampValue().compareTo(((TIMESTAMP)val).timestampValue()) <= 0)
            {
              m_calced = true;
              m_value = bucket;
              return m_value;
            }
          }
          catch (SQLException e)
          {
            throw new TransformRuntimeException(e.getMessage(), e); 
          }
        }
        else if (inputValue instanceof CHAR)
        {
          try
          {
            if (((CHAR)inputValue).getString().compareTo(((CHAR)val).getString()) <= 0)
            {
              m_calced = true;
              m_value = bucket;
              return m_value;
            }
          }
          catch (SQLException e)
          {
            throw new TransformRuntimeException(e.getMessage(), e); 
          }
        }
        bucket++;
      }
      // Reached when the input exceeds every probed boundary. With 10 values and size 3, an input
      // above the value at index 5 lands in group 2.
      m_calced = true;
      m_value = groupCount - 1;
      return m_value;
    }
    
    m_calced = true;
    // On the positional path, equal values on either side of a boundary can land in different
    // groups. With size 3, rows 0 to 2 form group 0 and rows 3 to 5 group 1. The result here is a
    // Long, unlike the Integer buckets above.
    long index = cv.getIndex();
    m_value = index / intervalSize;
    // Leftover rows join the last group. With 10 rows and 3 groups, row 9 gives 3, capped to 2
    // (boxed as Long).
    if (((Long)m_value).longValue() >= groupCount)
      m_value = (long)(groupCount - 1);
    return m_value;
  }
}
