/*
 * Cache key that adds a row and a column position to the page and type compared by its parent key.
 * Keys can be created empty and filled later through setKeyValues, which lets a pool reuse them.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Key to help locate cached values of measures, which is qualfied by hPos position and slice coordinates.
 *
 */
@Concealed 
public class hPosDataCacheKey extends PageTypeCacheKey
{
  private long m_row = -1;
  private long m_col = -1; 
    
  public hPosDataCacheKey(){}
  
  public hPosDataCacheKey(MemberInterface[][] page, long row, long col, String type)
  {
      super(page, type);
      setKeyValues(page, row, col, type);
  }
  
  public void setKeyValues(MemberInterface[][] page, long row, long col, String type)
  {
    super.setKeyValues(page, type);
    m_row = row;
    m_col = col;
  }
  
   @Override
  public boolean equals(Object key)
  {
    if(key instanceof hPosDataCacheKey)
    {
        hPosDataCacheKey ck = (hPosDataCacheKey)key; 
        return (m_row == ck.m_row && m_col == ck.m_col && super.equals(key));
    }
    else
      return false;
  }
  
  @Override
  public int hashCode()
  {
    // Adds the low 32 bits of the row and the column to the parent hash, so (2,3) and (3,2) share
    // a hash, and equals tells them apart.
    long hPosCode = super.hashCode();
    return ((int)hPosCode + (int) m_row + (int)m_col);  
  }
  
}
