package oracle.dss.util.transform.calcColumns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.CommonComparator;
import oracle.dss.util.transform.TransformException;
import oracle.dss.util.transform.TransformRuntimeException;
import oracle.javatools.annotations.Concealed;

/**
 * ColumnMetadata supports basic calculations for data values. Metadata 
 * relates to a single column of values, but ColumnMetadata is generally
 * used as an aggregator of column information, rather than being instantiated
 * as a real column source.  Metadata calculations occur assuming that the column value is
 * number if applicable.
 * 
 * <p>
 * Transformation Engine is a module that provides the capability to transform tables. 
 * It provides latitude in operations needed to transform data, such as grouping, 
 * sorting, pivoting/unpivoting, creating calculated columns, generating separated tables 
 * based on the transformation specification. This module also provides the capability 
 * to transform hierarchical data using EdgeTree. EdgeTree provides a way to generate 
 * a table for sets of leaf nodes in a hierarchy. 
 * 
 */

@Deprecated
@Concealed
public class ColumnMetadata
{
  private Object m_min = null;
  private Object m_max = null;
  /**
   * Starts at scale 0. Each addition raises the scale to the largest seen, and that scale then
   * sets the scale of the mean.
   */
  private BigDecimal m_sum = BigDecimal.valueOf(0);
  private long m_count = 0;
  /**
   * Only meaningful once m_calcedMedian is true.
   */
  private Object m_median = null;
  private boolean m_calcedMedian = false;
  private List<ColumnValue> m_values = new ArrayList<ColumnValue>();
  private List<CalcColumnValue> m_calcColValues = new ArrayList<CalcColumnValue>();
  /**
   * Built on the first request and then reused. Values added afterwards are left out of it.
   */
  private ColumnValue[] m_sortedValues = null;
  /**
   * Uses equals, so BigDecimal 2.0 and 2.00 are two entries.
   */
  private Set<Object> m_uniqueSet = new HashSet<Object>();
  
  /**
   * Creates an instance of ColumnMetadata
   */
  public ColumnMetadata()
  {
  }

  /**
   * Gets the minimum value from the table 
   * 
   * @return The minimum value encountered while iterating through Table 
   * rows. Type depends on type of data encountered while iterating through
   * rows for the metadata column.
   */
  public Object getMin()
  {
    return m_min;
  }
  
  /**
   * Gets the maximum value from the table 
   * 
   * @return The maximum value encountered while iterating through Table 
   * rows. Type depends on type of data encountered while iterating through
   * rows for the metadata column.
   */
  public Object getMax()
  {
    return m_max;
  }
  
  /**
   * Gets the number of values seen for a metadata column from the table 
   * 
   * @return The number of values encountered for this metadata column while
   * iterating through rows.
   */
  public long getValueCount()
  {
    return m_count;
  }
  
  /**
   * Gets the number of unique values seen for a metadata column from the table 
   * 
   * @return The number of unique values encountered for this metadata column while
   * iterating through rows.
   */
  public int getUniqueValueCount()
  {
    return m_uniqueSet.size();
  }

  /**
   * Gets the mean from the table 
   * 
   * @return The illustrative mean derived from metadata. This is the summation 
   * of data values divided by the number of data values. Type depends on type of data encountered 
   * while iterating through rows for the metadata column.
   */  
  public Object getMean()
  {
    if (m_count == 0)
    {
      return null;
    }
    // The result type follows the types of min and max. BigInteger values 1 and 2 give a sum of 3,
    // divided by 2 and rounded half up to 2.
    if ((m_min instanceof BigInteger) && (m_max instanceof BigInteger))
    {
      return m_sum.divide
              (BigDecimal.valueOf(m_count), RoundingMode.HALF_UP).toBigInteger();
    }
    else if ((m_min instanceof java.math.BigDecimal) && (m_max instanceof java.math.BigDecimal))
    {
      // The quotient keeps the scale of the sum: 1.00 and 2.01 give 3.01 / 2 = 1.505, rounded to
      // 1.51.
      return m_sum.divide
              (BigDecimal.valueOf(m_count), RoundingMode.HALF_UP);
    }
    else if ((m_min instanceof Number) && (m_max instanceof Number))
    {
      // Any other numbers, or a mix that turned min or max into a Double, yield a double mean.
      return m_sum.doubleValue() / m_count;
    }    
    else
    {
      // String and Date columns have no sum, so they have no mean.
      return null;
    }
  }  

  /**
   * Gets the median from the table 
   * 
   * @return The median from the column data. Null will be used when median
   * cannot be determined (the case with nominal data). Type depends on type of data 
   * encountered while iterating through the rows for the metadata column.
   */
  public Object getMedian()
  {
    if (m_calcedMedian)
    {
      return m_median;
    }    
    // Sorting happens once, and the median is cached after this call, so later updates do not
    // change it.
    ColumnValue[] vals = getSortedValues();
    int valCount = vals.length;
    if (valCount == 0)
    {
      m_calcedMedian = true;
      return m_median;
    }
    // True exactly when valCount is even. For 4 values, the two middle ones sit at indices 1 and
    // 2.
    if (valCount / 2 == ((double)valCount) / 2)
    {
      Object val1 = null;
      Object val2 = null;
      try
      {
        val1 = vals[(valCount / 2)-1].getValue();
        val2 = vals[valCount / 2].getValue();
      }
      catch (TransformException e)
      {
        // Wrapped in a runtime exception because getMedian declares no checked exception.
        throw new TransformRuntimeException(e.getMessage(), e);
      }
      m_calcedMedian = true;
      if ( (val1 instanceof BigInteger) && (val2 instanceof BigInteger) )
      {
        m_median =  ((BigInteger)val1).add((BigInteger)val2).divide
            (BigInteger.valueOf(2));
      }
      else if ( (val1 instanceof java.math.BigDecimal) && (val2 instanceof java.math.BigDecimal) )
      {
        m_median =  ((BigDecimal)val1).add((BigDecimal)val2).divide
          (BigDecimal.valueOf(2));
      }
      else if ( (val1 instanceof Number) && (val2 instanceof Number)
        )
      {
        // Other or mixed Number types are averaged as doubles, so Integer 2 and 3 give 2.5.
        m_median =  ((((Number)val1).doubleValue() + ((Number)val2).doubleValue()) / 
          ((double)2));
      }
      else
      {
        // Non-numeric pairs, such as two Strings, have no median.
        m_median = null;
      }
    }
    else
    {
      m_calcedMedian = true;
      try
      {
      	// For an odd count such as 5 values, the middle one is at index 2.
      	Object obj = vals[vals.length / 2].getValue();
      	// nominal values
        if ((obj instanceof String) || (obj instanceof Date))
        {
          m_median = null;
        }
        else
        {
          m_median = obj;
        }
      }
      catch (TransformException e)
      {
      	throw new TransformRuntimeException(e.getMessage(), e);
      }
    }
    return m_median;
  }  
  
  /**
   * Gets sorted column values for this column.
   * 
   * @return ColumnValue[] This ColumnValue array contains Row index,value pairs for 
   * all values of the column. Returned values are sorted in ascending order of data
   * values and their indices are reset to their sorted positions.
   */
  protected ColumnValue[] getSortedValues()
  {
    if (m_sortedValues == null)
    {
      // The array holds the same ColumnValue objects as m_values, so setIndex below alters them in
      // both places.
      ColumnValue[] vals = m_values.toArray(new ColumnValue[0]);
      Arrays.sort(vals, new CommonComparator(0, false));
      // new sort means we need to reset the indices
      for (int i=0; i<vals.length; i++)
      {
        vals[i].setIndex(i);
      }
      m_sortedValues = vals;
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
  
  private void trackValue(ColumnValue value, CalcColumnValue ccv) throws TransformException
  {
    // The two lists grow together, so index j of each belongs to the same update call.
    m_values.add(value);
    m_calcColValues.add(ccv);
    m_uniqueSet.add(value.getValue());
    // Every value is counted, duplicates included. Only the unique set absorbs duplicates.
    m_count++;
  }
  
  protected void update(ColumnValue inputColVal, CalcColumnValue ccv) throws TransformException
  {
    // Values of any other type, including null, are ignored: they are not counted, tracked or
    // summed.
    Object value = inputColVal.getValue();
    if (value instanceof BigInteger)
    {
      BigInteger biVal = (BigInteger) value;
      if (m_min == null)
      {
        m_min = value;
      }
      else
      {
        // Casts m_min to BigInteger, so every earlier value in this column must also have been a
        // BigInteger.
        m_min = biVal.min((BigInteger) m_min);
      }
      if (m_max == null)
      {
        m_max = value;
      }
      else
      {
        m_max = biVal.max((BigInteger) m_max);
      }
      trackValue(inputColVal, ccv);
      m_sum = m_sum.add(new BigDecimal(biVal));
    }
    else if (value instanceof java.math.BigDecimal)
    {
      BigDecimal bdVal = (BigDecimal) value;
      if (m_min == null)
      {
        m_min = value;
      }
      else
      {
        // Casts m_min to BigDecimal, so every earlier value in this column must also have been a
        // BigDecimal.
        m_min = bdVal.min((BigDecimal) m_min);
      }
      if (m_max == null)
      {
        m_max = value;
      }
      else
      {
        m_max = bdVal.max((BigDecimal) m_max);
      }
      trackValue(inputColVal, ccv);
      m_sum = m_sum.add(bdVal);
    }
    else if (value instanceof Number)
    {
      double dVal = ((Number) value).doubleValue();
      if (m_min == null)
      {
        m_min = value;
      }
      else
      {
        // From the second value on, min becomes a Double even when the inputs are Integers. This
        // later steers getMean to a double result.
        m_min = new Double(Math.min(((Number) m_min).doubleValue(), dVal));
      }
      if (m_max == null)
      {
        m_max = value;
      }
      else
      {
        m_max = new Double(Math.max(((Number) m_max).doubleValue(), dVal));
      }
      trackValue(inputColVal, ccv);
      // The sum keeps the double's own rounding, so 0.1f is added as 0.10000000149011612.
      m_sum = m_sum.add(BigDecimal.valueOf(dVal));
    }
    else if (value instanceof String)
    {
      // only do min, max for String
      if (m_min == null)
      {
        m_min = value;
      }
      else
      {
        // Ordering follows String.compareTo, so "B" sorts before "a".
        m_min = ((String) value).compareTo((String) m_min) < 0 ? value : m_min;
      }
      if (m_max == null)
      {
        m_max = value;
      }
      else
      {
        m_max = ((String) value).compareTo((String) m_max) > 0 ? value : m_max;
      }
      // Strings are counted and tracked for the median and unique count, but they are never
      // summed.
      trackValue(inputColVal, ccv);
    }
    else if (value instanceof Date)
    {
      if (m_min == null)
      {
        m_min = value;
      }
      else
      {
        m_min = ((Date) value).before((Date) m_min) ? value : m_min;
      }
      if (m_max == null)
      {
        m_max = value;
      }
      else
      {
        m_max = ((Date) value).after((Date) m_max) ? value : m_max;
      }
      // Dates are also tracked without a sum, so getMean returns null for them.
      trackValue(inputColVal, ccv);
    }
  }
}
