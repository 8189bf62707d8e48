package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import java.util.List;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.adfinternal.model.dvt.util.transform.ColumnValues;
import oracle.javatools.annotations.Concealed;

/**
 * CalcColumnMetadata is the base class for metadata tracked by CalculatedColumnSpecs 
 * that request the metadata to be tracked during the calculated column's calculation.
 * <p>
 * Subclasses override the <code>update(value)</code> method to customize the tracking
 * that needs to be done for the metadata and the <code>get_Metadata_</code> methods to obtain the
 * metadata that was tracked after all value have been processed. 
 */
@Concealed
public abstract class CalcColumnMetadata 
{     
    /**
     * Kept as given; the constructor does not check it for null.
     */
    protected CalculatedColumnSpec m_spec = null;
    /**
     * Each instance owns its own ColumnMetadata. Every getter below delegates to it, so they
     * reflect only values that subclasses feed in through getColumnMetadata().
     */
    private ColumnMetadata m_colMetadata = new ColumnMetadata();
     
    public CalcColumnMetadata(CalculatedColumnSpec spec)
    {
        m_spec = spec;
    }
   
    public Object getMax()
    {
      return m_colMetadata.getMax();
    }
  
    public Object getMin()
    {
      return m_colMetadata.getMin();
    }
  
    public Object getMean()
    {
      return m_colMetadata.getMean();
    }
  
    public Object getMedian()
    {
      return m_colMetadata.getMedian();
    }
  
    public long getValueCount()
    {
      return m_colMetadata.getValueCount();
    }
  
    /**
     * Sorted once and cached by ColumnMetadata, so values tracked after the first call are not
     * included.
     */
    public ColumnValues getSortedValues()
    {
      return m_colMetadata.getSortedValues();
     }
     
    /**
     * Returns the live list, not a copy.
     */
    protected List<ColumnValue> getValues()
    {
      return m_colMetadata.getValues();
    }
    
    protected List<CalcColumnValue> getCalcColumnValues()
    {
      return m_colMetadata.getCalcColumnValues();
    }
    
    public int getUniqueValueCount()
    {
      return m_colMetadata.getUniqueValueCount();
    }
    
    public CalculatedColumnSpec getCalculatedColumnSpec()
    {
        return m_spec;
    }
    
    protected ColumnMetadata getColumnMetadata()
    {
        return m_colMetadata;
    }
    
   /**
    * To be implemented by subclasses to do appropriate metadata tracking based on the 
    * column value. For example, to track the sum of a value, the subclass class can 
    * override this method to add the value passed in to the sum.
    * 
    * @param inputColVal
    * @param calcValue
    * @throws TransformException
    */
   public abstract void update(ColumnValue inputColVal, CalcColumnValue calcValue) throws TransformException;
}
