/*
 * Holds one row as a Map from key names to values, reading the row from a RowIterator when
 * constructed. Values live in m_data at the positions the owning RowsetCollection assigns to keys,
 * so all records of a collection share one key numbering. An empty slot means the key is absent,
 * while a stored null is kept as TransformUtils.m_nullMarker and turned back into null by get,
 * remove, values and entrySet. Without a collection, or after clear(), put stores nothing and the
 * lookups find no positions.
 */
package oracle.dss.util.transform;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * A single row of a <code>RowsetCollection</code>, exposed as a map from keys to values.
 */
@Deprecated
@Concealed
public class RowsetRecord implements Map<String, Object>
{
    private static final int INITIAL_SIZE = 8;
    protected RowsetCollection m_coll = null;
    protected Object [] m_data = null;
    
    /**
	 * Creates a new <code>RowsetRecord</code> instance from a given row iterator and ties the row to the given collection.
	 * @param iter if <code>null</code>, no row is read.
	 * @exception TransformException if one occurs.
	 */
    public RowsetRecord(RowIterator iter, RowsetCollection coll) throws TransformException
    {
    	super();
        m_coll = coll;
        // nextRow is called whenever iter is non-null, so the row is consumed even when coll is
        // null; columns are read only if nextRow reports a row.
        if(iter != null && iter.nextRow() && m_coll != null)
        {
	    	final String []cols = m_coll.m_cols;
	    	final String []colKeys = m_coll.getColumns();
	    	if(cols != null)
	    	{
	    		String key = null;
		    	for(int c = 0; c < cols.length; c++)
		    	{
		    	    if(cols[c] == null)
		    	        continue;
		    	    // Values are stored under the mapped key, while the iterator is queried by the
		    	    // raw column name.
		    	    key = m_coll.getMappedKey(colKeys[c]);
		    	    // Data items take the cell's "dataValue", and other columns take the member's
		    	    // "value" metadata. A missing cell or member is stored as null, which put
		    	    // turns into the marker.
		    	    if(m_coll.isDataItem(cols[c]))
		    	    {
		    	        DataCellInterface dci = iter.getCell(cols[c]);
		    	        put(key, dci != null ? dci.getData("dataValue") : null);
		    	    }
		    	    else
		    	    {
		    	        MemberInterface mi = iter.getMember(cols[c]);
		    	        put(key, mi != null ? mi.getMetadata("value") : null);
	    	            // If the interface-attribute map names an attribute for this key, the
	    	            // layer object and the member object are also stored under those names,
	    	            // which adds keys to the collection's shared numbering.
	    	            String attrName = m_coll.getInterfaceAttrName(key, LayerInterface.class.getName());
	    	            if(attrName != null)
	    	            	put(attrName, m_coll.getLayer(cols[c]));
	    	            attrName = m_coll.getInterfaceAttrName(key, MemberInterface.class.getName());
	    	            if(attrName != null)
	    	            	put(attrName, mi);
		    	    }
		    	}
	    	}
        }
    	// Registration with the collection happens even when no row was read.
    	if(m_coll != null)
    		m_coll.add(this);
    }

    public int size() 
    {
    	// Counts occupied slots, so keys explicitly set to null count too, because they hold the
    	// marker.
    	final int size = _arrSize();
    	int count = 0;
    	for(int i=0; i<size; i++)
    	{
    		if(m_data[i]!=null)
    			count++;
    	}
    	return count;
    }

    public Object remove(final Object key) 
    {
    	Object retVal = null;
    	if (m_coll == null)
    	    return retVal;
    	int pos = m_coll.getKeyPosition(key);
        // Empties the slot instead of shifting, so the key keeps its position for other records
        // and for later puts.
        if(pos > -1 && pos < _arrSize())
        {
        	retVal =  (m_data[pos] == TransformUtils.m_nullMarker ? null : m_data[pos]);
        	m_data[pos] =  null;
        }
    	return retVal;
    }

    public Collection values() 
    {
    	final int size = _arrSize();
    	Collection list = new ArrayList();
    	for(int i=0; i<size; i++)
    	{
    		if(m_data[i]!=null)
    			list.add(m_data[i] == TransformUtils.m_nullMarker ? null : m_data[i]);
    	}
    	return list;
    }

    public Set<String> keySet() 
    {
        // Returns every key known to the whole collection, not only those whose slot is filled in
        // this record.
        return (m_coll != null ? m_coll.getKeys() : null);
    }

    public Set entrySet() 
    {
    	Set<Map.Entry<String, Object>> entries = new HashSet<>();
    	if(m_coll == null)
	        return null;
    	int keyCount = m_coll.getKeyCount();

        Map.Entry<String, Object> tmpEntry;
        for (int i=0; i<keyCount; i++)
        {
		    // Positions at or beyond this record's array are skipped, as are empty slots; e.g. a
		    // record with 8 slots gets no entry for a key at position 9.
		    if ((i >= _arrSize()) || m_data[i] == null)
			continue;
		    tmpEntry = new AbstractMap.SimpleEntry<>((String)m_coll.getKey(i),
    			       (m_data[i] instanceof TransformUtils.NullMarker ?
    					   null : m_data[i]));
		    entries.add(tmpEntry);
        }
    	
    	return entries;
    }

    public void putAll(final Map m) 
    {
        if (m == null)
        	return;
    	// Keys are cast to String while iterating, so a map with other key types fails with
    	// ClassCastException.
    	Set<String> keys = m.keySet();
    	for(String key : keys)
    	{
		    Object val = m.get(key);
		    put(key, val);
        }
    }

    public Object put(String key, Object value) 
    {
        if (m_coll == null)
        	return null;
        Object retVal = null;
    	// addKey gives the shared position and registers the key in the collection if it is new.
    	int pos = m_coll.addKey(key);
    	// A short array grows to exactly pos+1 with the old values copied, or to at least
    	// INITIAL_SIZE on the first put; e.g. a first put at position 2 gives 8 slots, and a later
    	// put at position 9 gives 10.
    	if(pos >= _arrSize())
    	{
    	    final Object [] newArr = new Object[pos+1];
    	    if(m_data != null)
    	    {
        	    System.arraycopy(m_data,0,newArr,0,m_data.length);
        	    m_data = newArr;
    	    }
    	    else
    	    {
    	        m_data = new Object[Math.max(INITIAL_SIZE, pos+1)];
    	    }
    	}
    	// Null is stored as the marker so that the slot still counts as present.
    	m_data[pos] = (value != null ? value : TransformUtils.m_nullMarker);
    	return retVal;
    }

    public Object get(Object key) 
    {
    	if(m_coll == null)
    	    return null;
	    int pos = m_coll.getKeyPosition(key);
	    if(pos > -1 && pos < _arrSize())
	    {
	        return (m_data[pos]==TransformUtils.m_nullMarker ? null : m_data[pos]);
	    }
        return null;
    }

    public boolean containsKey(Object k) 
    {
    	if(m_coll == null)
    	    return false;
	    int pos = m_coll.getKeyPosition(k);
	    // Decided by position alone: true when the key is known to the collection and falls inside
	    // this record's array, whatever the slot holds.
	    return (pos > -1 && pos < _arrSize());
    }

    public boolean containsValue(Object o) 
    {
    	final int size = _arrSize();
    	for(int i=0; i<size; i++)
    	{
    		// A null argument matches only slots that hold the marker, so empty slots never match.
    		if(((o == null) && (m_data[i] == TransformUtils.m_nullMarker)) ||
    		   ((o != null) && (o.equals(m_data[i]))))
    			return true;
    	}
    	return false;
    }

    public boolean isEmpty()
    {
    	return size()==0;
    }
    
    private int _arrSize()
    {
    	return m_data==null?0:m_data.length;
    }
    
    public void clear() 
    {
    	// Drops both the values and the collection link; the collection's keys and its list of
    	// records are left as they are.
    	m_data = null;
    	m_coll = null;
    }
    
    public RowsetCollection getCollection()
    {
    	return m_coll;
    }
    
    public int hashCode() 
    {
    	int hash = 0;
    	// Sums the value hashes, with nulls counted as 0, so key order and positions do not affect
    	// the result.
    	Collection vals = values();
    	for (Object val : vals) 
    	{
			hash += val != null ? val.hashCode() : 0;
		}
    	return hash;
    }
    
    public boolean equals(Object obj)
    {
        if (!(obj instanceof RowsetRecord))
            return false;
        // Compares the raw slot arrays, markers and empty slots included, through
        // Utility.compareArrays.
        return Utility.compareArrays(m_data, ((RowsetRecord)obj).m_data);
    }    
}
