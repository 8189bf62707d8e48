/*
 * Presents the rows of a RowProjection's RowIterator as a Collection of RowsetRecord maps.
 * Iterating builds one RowsetRecord per row. Each record reads the current row's cells and members
 * and stores the values in an array indexed by the key positions this collection assigns in
 * m_keys. It then registers itself in m_list through add. Column names become record keys through
 * the optional column map, and the interface-attribute map can add extra entries that hold layer
 * or member objects.
 */
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.annotations.Concealed;

/**
 * A collection of <code>RowsetRecord</code> objects.  It uses
 * a RowIterator as its underlying data source.
 */
@Deprecated
@Concealed
public class RowsetCollection implements Collection<RowsetRecord>
{
    protected RowProjection m_projection = null;
    protected String []     m_cols = null;
    /**
     * Row count cached by size(); -1 means not yet counted, and clear() sets it back to -1.
     */
    protected int           m_size = -1;
    protected String []		m_colsForColumnType = null;
    protected HashMap<String, String>	m_map = null;
    protected Map<String, Map<String, String>>  m_interfaceAttrs = null;
    /**
     * Every RowsetRecord built with this collection appends itself here from its constructor, so
     * clear() can reach the records it handed out.
     */
    protected List<RowsetRecord> m_list = new ArrayList<RowsetRecord>();
    /**
     * Key names in first-seen order. A key's index here is the slot every RowsetRecord uses for it
     * in its value array, and keys are only ever appended, so positions stay stable.
     */
    protected List<String>  m_keys = new ArrayList<String>();
    
    /**
	 * Creates a new <code>RowsetCollection</code> instance.
	 * @param projection cannot be <code>null</code>.
	 */
    public RowsetCollection(RowProjection projection)
    {
    	super();
    	m_projection = projection;
        m_cols = m_projection.getRowIterator().getColumns();
    }

    protected int getKeyCount()
    {
    	return m_keys.size();
    }
    
    protected Object getKey(int pos)
    {
    	if(pos > -1 && pos < m_keys.size())
    	{
    		return m_keys.get(pos);
    	}
    	return null;
    }
    
    /**
     * Returns the key's existing position, or appends the key and returns the new last index; e.g.
     * with keys [region, sales], addKey("year") gives 2, and a second call with "year" gives 2
     * again.
     */
    protected int addKey(String key)
    {
		int pos = getKeyPosition(key);
		if(pos == -1)
		{
			m_keys.add(key);
			pos = getKeyPosition(key);
		}
		return pos;
    }
    
    /**
     * Copies the keys into a new HashSet, so callers can change the result without touching
     * m_keys, and the order is not kept.
     */
    protected Set<String> getKeys()
    {
    	Set<String> keys = new HashSet<>();
    	for(String key : m_keys)
    	{
    		keys.add(key);
    	}
    	return keys;
    }
    
    /**
     * Non-String keys, including null, always map to -1, which RowsetRecord treats as absent.
     */
    protected int getKeyPosition(Object key)
    {
    	if(key instanceof String)
    	{
    		return m_keys.indexOf(key);
    	}
    	return -1;
    }
    
    public void setInterfaceAttrMap(Map<String, Map<String, String>> interfaceAttrs)
    {
    	m_interfaceAttrs = interfaceAttrs;
    }
    
    /**
	 * Sets a map from column names to the keys that the
	 * rowset uses for them.
	 * 
	 * @param map may be <code>null</code> to revert
	 *            to the default behavior
	 */
    public void setColumnMap(HashMap<String, String> map)
    {
    	m_map = map;
    }

    /**
     * Falls back to the column name when no map is set or the map has no entry; e.g. with
     * {C1=sales}, C1 gives sales and C2 gives C2.
     */
    public String getMappedKey(String key)
    {
    	if(m_map != null)
    	{
    		String retVal = m_map.get(key);
    		if(retVal != null)
    			return retVal;
    	}
    	return key;
    }    
    
    public String []getColumns()
    {
        return m_cols;
    }
    
    /**
     * Returns whether the given column names one of the projection's data items.
     */
    public boolean isDataItem(String col) throws TransformException
    {
        // A column counts as a data item when it equals the "value" metadata of any non-null data
        // item. The items are fetched again on each call, and RowsetRecord calls this once per
        // column for every row.
        MemberInterface [] dataItems = m_projection.getDataItems();
        String columnType = "value";
        if(dataItems != null)
        {
        	for(int i=0; i<dataItems.length; i++)
        	{
        		if(dataItems[i] != null)
        		{
		            String name = (String)dataItems[i].getMetadata(columnType);
		            if(col.equals(name))
		                return true;
        		}
        	}
        }
        return false;
    }
    
    public int size() 
    {
        // Counts the rows once by walking the projection's row iterator to its end, then serves
        // the cached count. A TransformException is rethrown unchecked because Collection.size
        // cannot declare it.
        if(m_size == -1)
        {
            try
            {
                RowIterator iter = m_projection.getRowIterator();
                m_size = 0;
        	    // m_size grows by one for each nextRow call while hasMoreRows is true, so three
        	    // rows give 3.
        	    for(;iter.hasMoreRows(); m_size++, iter.nextRow());
            }
            catch(TransformException e)
            {
                throw new TransformRuntimeException(e.getMessage(), e);
            }
        }
        return m_size;
    }

    public boolean contains(Object o) 
    {
    	// Each pass builds records from the projection's row iterator, and the RowsetRecord
    	// constructor appends each of them to m_list; the same holds for hashCode and toArray.
    	for (RowsetRecord record : this)
    	{
			if(record.equals(o))
				return true;
		}
    	return false;
    }

    public boolean containsAll(Collection<?> c) 
    {
    	if(c == null)
    		return false;
    	for (RowsetRecord record : (Collection<RowsetRecord>)c) 
    	{
			if(!contains(record))
				return false;
		}
    	return true;
    	
    }

    public boolean equals(Object o)
    {
    	boolean retVal = false;
    	if(!(o instanceof RowsetCollection))
    		return false;
    	RowsetCollection coll = (RowsetCollection)o;
    	// Two collections are equal when they have the same row count and every record of the
    	// other is found here by RowsetRecord.equals.
    	if(size() == coll.size())
    	{
    		retVal = containsAll(coll);
    	}
    	return retVal;
    }
    
    public int hashCode() 
    {
    	int hash = 0;
    	// Sums the record hashes, so the result does not depend on row order.
    	for(RowsetRecord record : this)
    	{
    		hash += record.hashCode();
		}
    	return hash;
    }

    public boolean isEmpty() 
    {
    	return size() == 0;
    }

    public boolean add(RowsetRecord o) 
    {
    	// Only appends to m_list, the list of handed-out records; it changes neither the rows that
    	// are iterated nor the cached size.
    	return m_list.add(o);
    }

    public boolean addAll(Collection<? extends RowsetRecord> c) 
    {
    	return false;
    }

    public Object [] toArray()
    {
    	// The array is sized from size() and filled by a second pass through the iterator.
    	RowsetRecord [] recs = new RowsetRecord[size()];
    	int count = 0;
    	for (RowsetRecord record : this)
    	{
    		recs[count++] = record;
		}
    	return (Object [])recs;
    }

    public RowsetRecord[] toArray(Object [] obj) 
    {
        return (RowsetRecord[])toArray();
    }

    public boolean retainAll(Collection<?> c) 
    {
    	return false;
    }
    
    public boolean remove(Object o) 
    {
    	return false;
    }

    public boolean removeAll(Collection<?> c) 
    {
    	return false;
    }
    
    /**
     * Records already handed out, kept in m_list, are cleared first; m_projection is nulled next.
     * Afterwards iterator() and size() cannot be used.
     */
    public void clear() 
    {
        if(m_list != null)
        {
            // Each record is detached through its own clear(), which drops its values and its link
            // to this collection, before the list itself is emptied and dropped.
            for (RowsetRecord val : new ArrayList<RowsetRecord>(m_list)) 
            {
            	if(val != null)
            		val.clear();
            }
            m_list.clear();
            m_list = null;
        }
        m_projection = null;
        m_cols = null;
        m_size = -1;
        m_colsForColumnType = null;
        if(m_map != null)
        {
        	m_map.clear();
        	m_map = null;
        }
        if(m_interfaceAttrs != null)
        {
        	m_interfaceAttrs.clear();
        	m_interfaceAttrs = null;
        }
    }

    public Iterator<RowsetRecord> iterator()
    {
    	// Each call gives the projection's row iterator to a new RowsetIterator, and the records
    	// read rows through it as next() is called.
    	return this.new RowsetIterator(this,
                                m_projection.getRowIterator());
    }

    
    /**
     * Adapts RowIterator to java.util.Iterator: hasNext asks hasMoreRows, and next lets the
     * RowsetRecord constructor advance with nextRow and read that row. TransformException is
     * wrapped in TransformRuntimeException because Iterator methods cannot throw it.
     */
    public class RowsetIterator implements Iterator<RowsetRecord> 
    {
        protected RowsetCollection m_coll = null;
        protected RowIterator m_iter = null;
        
        public RowsetIterator(RowsetCollection c, RowIterator iter)
        {
            super();
            m_coll = c;
            m_iter = iter;
        }
        
        public boolean hasNext() 
        {
            try
            {
                return m_iter.hasMoreRows();
            }
            catch(TransformException e)
            {
                throw new TransformRuntimeException(e.getMessage(), e);
            }
        }

        public void remove() 
        {
        	// does nothing
        }

        public RowsetRecord next() 
        {
            try
            {
                // Each call consumes one row, because the record constructor calls nextRow on
                // m_iter.
                return new RowsetRecord(m_iter, m_coll);
            }
            catch(TransformException e)
            {
                throw new TransformRuntimeException(e.getMessage(), e);
            }
        }
    }
    
    protected LayerInterface getLayer(String col)
    {
        return m_projection.getLayer(col);
    }
    
    /**
     * Looks up the attribute name configured for a key and a type name. RowsetRecord passes the
     * mapped key and the class name of LayerInterface or MemberInterface, and a null result means
     * no extra entry is added.
     */
    protected String getInterfaceAttrName(String column, String type)
    {
    	if(m_interfaceAttrs == null)
    		return null;
    	Map<String, String> colMap = m_interfaceAttrs.get(column);
    	if(colMap != null)
    	{
    		return colMap.get(type);
    	}
    	return null;
    }
}
