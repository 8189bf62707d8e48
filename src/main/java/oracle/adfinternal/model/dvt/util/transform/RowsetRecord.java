/*
 * Holds one row of a RowsetCollection as a Map from key to value; building one advances the given
 * RowIterator by one row and fills it. Values live in an Object array indexed by the slots the
 * collection assigns through addKey, so the keys are shared across a collection while each record
 * keeps only its own values. A stored null becomes TransformUtils.m_nullMarker so an empty slot
 * can be told from a key mapped to null; get, remove, values and entrySet turn the marker back
 * into null. After clear, methods return null, false or zero, or do nothing.
 */
package oracle.adfinternal.model.dvt.util.transform;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.model.dvt.util.transform.DataCellInterface;
import oracle.adf.model.dvt.util.transform.LayerInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.RowIterator;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

@Concealed
public class RowsetRecord implements Map<String, Object>
{

  /**
   * Smallest array length on first allocation.
   */
  private static final int INITIAL_SIZE = 8;

  protected RowsetCollection m_coll = null;   /* null after clear(); */
  /**
   * A null slot means this record has no value for that key.
   */
  protected Object[] m_data = null;       /* null after clear(); */

  public RowsetRecord( RowIterator iter, RowsetCollection coll )
    throws TransformException
  {
    m_coll = coll;
    // The row is read before any put; if there is no row, or no iterator or collection, the record
    // stays empty.
    if ( iter != null && iter.nextRow() && m_coll != null )
    {
      // Both names refer to the same m_cols array: cols[c] addresses the iterator, colKeys[c] goes
      // through the column map.
      String[] cols = m_coll.m_cols;
      String[] colKeys = m_coll.getColumns();
      if ( cols != null )
      {
        String key = null;
        for( int c = 0; c < cols.length; c++ )
        {
          if ( cols[c] != null )
          {
            key = m_coll.getMappedKey( colKeys[c] );
            // Data item columns store the cell's "dataValue"; other columns store the member's
            // "value" metadata plus any layer or member entries asked for.
            if ( m_coll.isDataItem( cols[c] ) )
            {
              DataCellInterface dci = iter.getCell( cols[c] );
              if ( dci instanceof RowsetCollectionSetter )
              {
                ( (RowsetCollectionSetter) dci ).setRowsetCollection( m_coll );
              }
              put( key, dci != null ? dci.getData( "dataValue" ) : null );
            }
            else
            {
              MemberInterface mi = iter.getMember( cols[c] );
              if ( mi instanceof RowsetCollectionSetter )
              {
                ( (RowsetCollectionSetter) mi ).setRowsetCollection( m_coll );
              }  
              put( key, mi != null ? mi.getMetadata( "value" ) : null );
              // The lookup uses the mapped key, not the raw column. If "Year" maps to "yr" and
              // "yr" maps LayerInterface to "yrLayer", this adds "yrLayer" holding the layer of
              // "Year".
              String attrName = m_coll.getInterfaceAttrName( key, LayerInterface.class.getName() );
              if ( attrName != null )
                put( attrName, m_coll.getLayer( cols[c] ) );
              attrName = m_coll.getInterfaceAttrName( key, MemberInterface.class.getName() );
              if ( attrName != null )
                put( attrName, mi );
            }
          } 
        }
      }
    }
    // Registration happens even when no row was read.
    if ( m_coll != null )
      m_coll.add( this );
  }

  public int size()
  {
    // Counts filled slots, null markers included, not the collection's key count.
    int size = _arrSize();
    int count = 0;
    for ( int i = 0; i < size; i++ )
    {
      if ( m_data[i] != null )
        count++;
    }
    return count;
  }

  public Object remove( Object key )
  {
    Object retVal = null;
    if ( m_coll == null )
      return retVal;

    int pos = m_coll.getKeyPosition( key );
    // A slot beyond the array means this record never set that key.
    if ( pos > -1 && pos < _arrSize() ) // safety check
    {
      retVal = m_data[pos] == TransformUtils.m_nullMarker ? null : m_data[pos];
      // Only the slot is emptied; the key stays in the collection registry and in keySet.
      m_data[pos] = null;
    }
    return retVal;
  }

  public Collection values()
  {
    int size = _arrSize();
    Collection list = new ArrayList();
    for ( int i=0; i < size; i++ )
    {
      if ( m_data[i] != null )
        list.add( m_data[i] == TransformUtils.m_nullMarker ? null : m_data[i] );
    }
    return list;
  }

  public Set<String> keySet()
  {
    // Keys are collection-wide, so they can include keys this record holds no value for.
    return m_coll != null ? m_coll.getKeys() : null;
  }

  public Set entrySet()
  {
    Set<Map.Entry<String, Object>> entries = new HashSet<Map.Entry<String, Object>>();

    if ( m_coll == null )
      return null;

    // Only filled slots become entries, and the entries are new objects, so changing them leaves
    // the record as it is.
    int keyCount = m_coll.getKeyCount();
    for ( int i = 0; i < keyCount; i++ )
    {
      if ( i < _arrSize() && m_data[i] != null )
        entries.add( new AbstractMap.SimpleEntry<String,Object>( (String)m_coll.getKey( i ), 
          ( m_data[i] instanceof TransformUtils.NullMarker ? null : m_data[i] ) ) );
    }

    return entries;
  }

  public void putAll( Map m  )
  {
    if ( m == null )
      return;
    // Keys of the given map are cast to String.
    Set<String> keys = (Set<String>)m.keySet();
    for( String key : keys )
    {
      Object val = m.get( key );
      this.put( key, val );
    }
  }

  public Object put( String key, Object value )
  {
    // Always returns null, never the previous value.
    Object retVal = null;

    if ( m_coll == null )
      return retVal;
    
    // A new key grows the shared registry, so other records of the same collection list it in
    // keySet without a value.
    int pos = m_coll.addKey( key );
    // With m_data null and pos 0 the array gets length 8; with length 8 and pos 8 it is copied
    // into length 9, so after the first allocation it grows to exactly pos + 1.
    if ( pos >= _arrSize() )
    {
      // allows the array to start small, and grow to the size needed
      Object[] newArr = new Object[pos + 1];
      if ( m_data != null )
      {
        System.arraycopy( m_data, 0, newArr, 0, m_data.length );
        m_data = newArr;
      }
      else
      {
        m_data = new Object[Math.max( pos + 1, INITIAL_SIZE )];
      }
    }
    // Null is stored as the marker so the slot still counts as set.
    m_data[pos] = ( value != null ? value : TransformUtils.m_nullMarker );

    return retVal;
  }

  public Object get( Object key )
  {
    if ( m_coll == null )
      return null;
    int pos = m_coll.getKeyPosition( key );
    if ( pos > -1 && pos < _arrSize() ) // safety check
      return m_data[pos] == TransformUtils.m_nullMarker ? null : m_data[pos];
    return null;
  }

  public boolean containsKey( Object k )
  {
    if ( m_coll == null ) return false;
    int pos = m_coll.getKeyPosition( k );
    // Checks only that the key is registered and its slot lies inside this record's array.
    return pos > -1 && pos < _arrSize();
  }

  public boolean containsValue (Object o)
  {
    int size = _arrSize();
    for ( int i=0; i < size; i++ )
    {
      // A null argument matches only the marker, so empty slots never match.
      if ( (o == null && m_data[i] == TransformUtils.m_nullMarker) ||
           (o != null && o.equals(m_data[i])) )
      {
        return true;
      }
    }
    return false;
  }

  public boolean isEmpty()
  {
    return size() == 0; 
  }

  private int _arrSize()
  {
    return m_data == null ? 0 : m_data.length;
  }

  /**
   * The record stays in the collection's m_list until the collection is cleared.
   */
  public void clear()
  {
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
      // Markers come back as null from values() and add 0.
      Collection vals = this.values();
      for ( Object val : vals )
      {
        hash += val != null ? val.hashCode() : 0;
      }
      return hash; 
  }

  public boolean equals( Object obj )
  {
    if ( !( obj instanceof RowsetRecord ) )
      return false;
    // Both raw slot arrays, markers included, go to Utility.compareArrays; the owning collection
    // is not compared.
    return Utility.compareArrays( m_data, ((RowsetRecord)obj).m_data );
  }
}
