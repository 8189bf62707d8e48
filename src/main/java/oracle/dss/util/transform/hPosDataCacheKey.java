package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * Data cache key made up of the page, row and column of a cube cell location.
 */

@Deprecated
@Concealed
public class hPosDataCacheKey 
	extends PageTypeCacheKey
{
    /**
	 * The row location used to retrieve this data in a data container.
	 */
    protected long m_row = -1;
    /**
     * Both coordinates stay -1 until setKeyValues is called, as with keys created empty for a
     * pool.
     */
    protected long m_col = -1;

    /**
     * Used by hPosDataCacheKeyPool to preallocate keys that are filled in later through
     * setKeyValues.
     */
    public hPosDataCacheKey()
	{
	}
	
	public hPosDataCacheKey(MemberWrapper[][] hPos, long row, long col, String strType)
	{
		super(hPos, strType);

		setKeyValues(hPos, row,col,strType);
	}
	
	/**
	 * Sets the key values
	 * @param hPos the page
	 * @param row the row location
	 * @param col the column location
	 * @param strType String indication what type of information is being set
	 */
	public void setKeyValues(MemberWrapper[][] hPos, long row, long col, String strType)
	{
		super.setKeyValues(hPos, strType);
		m_row = row;
		m_col = col;
	}

	/**
	 * Determines if two cache keys are equal
     * @param   key  	The cache key to compare to this one.
     * @return  boolean	True if the keys are considered equal.
     */
	 public boolean equals(Object key)
     {
		 if (key instanceof hPosDataCacheKey)
		 {
			hPosDataCacheKey ck = (hPosDataCacheKey)key;
			// Row and column are compared first as a cheap test before the page comparison in the
			// superclass.
			return ((m_row == ck.m_row) && (m_col == ck.m_col)
				&& super.equals(key));
		 }
         return false;
     }
	 
	/**
	 * Returns a hashcode for this key.
     * @return  int		The hashcode for this object
     */
     public int hashCode()
     {
		long hPosCode = super.hashCode();
		// Summing the truncated parts gives equal keys equal hash codes, but transposed cells
		// collide: row 3, column 5 and row 5, column 3 both add 8 to the page hash.
		return ((int)hPosCode + ((int)m_row) + ((int)m_col));
     }

}
