/*
 * Accumulates statistics for one column as update is called once per input value: min, max, a
 * running sum, a count, a distinct-value set, and lists of the values and their matching
 * calculated values. The mean is derived on request from the sum and count. The median comes from
 * a sorted copy of the values that is built on first request and then reused. The branch taken in
 * update depends on the runtime type of the value, and values of a type that no branch handles,
 * including null, are not recorded at all.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.adfinternal.model.dvt.util.transform.ColumnValues;
import oracle.adfinternal.model.dvt.util.transform.TransformRuntimeException;
import oracle.adfinternal.model.dvt.util.transform.TransformUtils;
import oracle.javatools.annotations.Concealed;
import oracle.sql.CHAR;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMP;

/**
 * COlumnMetadata stores metadata associated with a column.
 */
@Concealed
public class ColumnMetadata
{
  /**
   * Min and max keep the value's own type, except in the generic Number branch, where every value
   * after the first is stored as a Double.
   */
  private Object m_min = null;
  private Object m_max = null;
  /**
   * Only the numeric branches (BigInteger, BigDecimal, other Number, NUMBER) add to this; strings
   * and dates are counted but never summed.
   */
  private BigDecimal m_sum = BigDecimal.valueOf(0);
  
  private long m_count = 0;
  
  /**
   * Once m_calcedMedian is true, m_median is returned without recomputing it, and it stays null
   * when there were no values.
   */
  private Object m_median = null;
  private boolean m_calcedMedian = false;
  /**
   * These two lists are filled together in trackValue, so index i in one matches index i in the
   * other.
   */
  private List<ColumnValue> m_values = new ArrayList<ColumnValue>();
  private List<CalcColumnValue> m_calcColValues = new ArrayList<CalcColumnValue>();
  private ColumnValues m_sortedValues = null;

  /**
   * Distinct count relies on the values' equals and hashCode, so 2 and 2.0 of different types
   * count as two.
   */
  private Set<Object> m_uniqueSet = new HashSet<Object>();
  
  public ColumnMetadata()
  {
    
  }


  public Object getMin()
  {
    return m_min;
  }


  public Object getMax()
  {
    return m_max;
  }

  public long getValueCount()
  {
    return m_count;
  }

  public int getUniqueValueCount()
  {
      return m_uniqueSet.size();
  }
 
  
  public Object getMean()
  {
    // Branch order matters: BigInteger and BigDecimal are tested before generic Number. For
    // BigInteger 1 and 2 the sum is 3, and 3/2 at scale 0 rounds HALF_UP to 2. If min and max are
    // of different kinds, or non-numeric, a later branch or null is returned.
    if(m_count == 0)
      return null;
    else if(m_min instanceof BigInteger && m_max instanceof BigInteger)
      return m_sum.divide(BigDecimal.valueOf(m_count), RoundingMode.HALF_UP).toBigInteger();
    else if(m_min instanceof BigDecimal && m_max instanceof BigDecimal)  
      return m_sum.divide(BigDecimal.valueOf(m_count), RoundingMode.HALF_UP);
    else if(m_min instanceof Number && m_max instanceof Number)
      return m_sum.doubleValue() / m_count;
    else if(m_min instanceof NUMBER && m_max instanceof NUMBER)
      try
      {
          return new NUMBER(m_sum.divide(BigDecimal.valueOf(m_count), RoundingMode.HALF_UP));
      }
      catch (SQLException e)
      {
          throw new TransformRuntimeException(e.getMessage(), e);
      }    
    else
      return null;
  }

  /**
   * The first call fixes the result; the sorted values it uses are themselves built only once.
   */
  public Object getMedian()
  {
    if(m_calcedMedian)
      return m_median;
    
    ColumnValues vals = getSortedValues();
     if(vals.getLength() == 0)
     {
        m_calcedMedian = true;
    
       return m_median;
     }  
    
    m_calcedMedian = true;
    
    m_median = vals.getMedian();
    
    return m_median;
  }

  /**
   * Snapshot of m_values taken on the first call, then sorted and cached in m_sortedValues.
   */
  protected ColumnValues getSortedValues()
  {
    if(m_sortedValues == null)
      {
        ColumnValue[] vals = m_values.toArray(new ColumnValue[0]);
        m_sortedValues = new ColumnValues(vals);
        m_sortedValues.sort();
      }
        return m_sortedValues;
     }

  protected List<ColumnValue> getValues()
  {
    return m_values;
  }
  
  protected List<CalcColumnValue> getCalcColumnValues()
  {
    return m_calcColValues;
  }

  /**
   * Records one accepted value: it is appended to both lists, added to the distinct set and
   * counted.
   */
  private void trackValue(ColumnValue value, CalcColumnValue ccv) throws TransformException
  {    
    m_values.add(value);
    m_calcColValues.add(ccv);
    m_uniqueSet.add(value.getValue());
    m_count++;
  }

  /**
   * A column's values are expected to share one type; each branch casts the stored min and max to
   * the type of the incoming value, which throws ClassCastException if they differ.
   */
  protected void update(ColumnValue inputColVal, CalcColumnValue ccv) throws TransformException
  {    
    Object value = inputColVal.getValue();
    if(value instanceof BigInteger)
    {
      BigInteger biVal = (BigInteger)value;
      if(m_min == null)
        m_min = value;
      else
        m_min = biVal.min((BigInteger)m_min);
        
      if(m_max == null)
        m_max = value;
      else
        m_max = biVal.max((BigInteger)m_max);
      
      trackValue(inputColVal, ccv);

      m_sum = m_sum.add(new BigDecimal(biVal));
    }
   else if(value instanceof BigDecimal)
   {
      BigDecimal bdVal = (BigDecimal)value;
      if(m_min == null)
        m_min = value;
      else
        m_min = bdVal.min((BigDecimal)m_min);
        
      if(m_max == null)
        m_max = value;
      else
        m_max = bdVal.max((BigDecimal)m_max);
      
      trackValue(inputColVal, ccv);
        
      m_sum = m_sum.add(bdVal);
  }
  else if(value instanceof Number)
  {
      // For example, Integer 3 then 5 gives min Double 3.0 and max Double 5.0, and the sum gains
      // the double value.
      double dVal = ((Number)value).doubleValue();
      if(m_min == null)
        m_min = value;
      else
        m_min = new Double(Math.min(((Number)m_min).doubleValue(), dVal));
  
      if(m_max == null)
          m_max = value;
      else
          m_max = new Double(Math.max(((Number)m_max).doubleValue(), dVal));
      
      trackValue(inputColVal, ccv);

      m_sum = m_sum.add(BigDecimal.valueOf(dVal));
  }
  else if(value instanceof String)
  {
      // Strings are ordered by compareTo, so "B" is greater than "A" and "a" is greater than "Z".
      if(m_min == null)
          m_min = value;
      else
          m_min = (((String)value).compareTo((String)m_min) < 0) ? value : m_min;
      
      if(m_max == null)
          m_max = value;
      else
          m_max = (((String)value).compareTo((String)m_max) > 0) ? value : m_max;
 
      trackValue(inputColVal, ccv);
  }  
  else if(value instanceof Date)
  {
      // Dates are ordered with before and after; if two are equal, the one already stored is kept.
      if(m_min == null)
          m_min = value;
      else
          m_min = (((Date)value).before((Date)m_min)) ? value : m_min;
      
      if(m_max == null)
          m_max = value;
      else
          m_max = (((Date)value).after((Date)m_max)) ? value : m_max;
      
      trackValue(inputColVal, ccv);
     }
  else if(value instanceof NUMBER)
  {
      // NUMBER, DATE, TIMESTAMP and CHAR values are compared through TransformUtils.min and max
      // rather than directly.
      if(m_min == null)
        m_min = value;
      else
        m_min = TransformUtils.min(value, m_min);
        
      if(m_max == null)
        m_max = value;
      else
        m_max = TransformUtils.max(value, m_max);
      
      trackValue(inputColVal, ccv);
        
      // Converting to BigDecimal can throw SQLException, which is rethrown as TransformException
      // after the value has already been tracked.
      try
      {
          m_sum = m_sum.add(((NUMBER)value).bigDecimalValue());
      }
      catch (SQLException e)
      {
          throw new TransformException(e.getMessage(), e);
      }
  }
  else if(value instanceof DATE)
  {
      if(m_min == null)
        m_min = value;
      else
        m_min = TransformUtils.min(value, m_min);
        
      if(m_max == null)
        m_max = value;
      else
        m_max = TransformUtils.max(value, m_max);
      
      trackValue(inputColVal, ccv);
     }
  else if(value instanceof TIMESTAMP)
  {
      if(m_min == null)
        m_min = value;
      else
        m_min = TransformUtils.min(value, m_min);
        
      if(m_max == null)
        m_max = value;
      else
        m_max = TransformUtils.max(value, m_max);
      
      trackValue(inputColVal, ccv);
  }
  else if(value instanceof CHAR)
  {
      if(m_min == null)
        m_min = value;
      else
        m_min = TransformUtils.min(value, m_min);
        
      if(m_max == null)
        m_max = value;
      else
        m_max = TransformUtils.max(value, m_max);
      
      trackValue(inputColVal, ccv);
    }
  }
}
