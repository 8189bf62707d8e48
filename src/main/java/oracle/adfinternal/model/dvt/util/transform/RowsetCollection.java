/*
 * Presents the rows of a RowProjection as a read-only Collection of RowsetRecord maps, each record
 * built as iteration advances the projection's RowIterator. The collection is also the key
 * registry for its records: addKey gives each distinct key a fixed slot, and every record stores
 * its values in an array indexed by those slots, so all records of one collection agree on
 * positions. setColumnMap renames columns into record keys, and setInterfaceAttrMap asks records
 * to add extra entries holding a column's layer or member. Each record registers itself through
 * add, so clear can detach all handed-out records along with the collection's own state.
 */
package oracle.adfinternal.model.dvt.util.transform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.model.dvt.util.transform.LayerInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.RowIterator;
import oracle.adf.model.dvt.util.transform.RowProjection;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

@Concealed

public class RowsetCollection implements Collection<RowsetRecord>
{
  /**
   * Source of rows and layers; null after clear.
   */
  protected RowProjection m_projection = null;
  /**
   * Column names, read once from the projection's row iterator when the collection is built.
   */
  protected String[] m_cols = null;
  /**
   * -1 means not counted yet; size fills it, clear resets it.
   */
  protected int m_size = -1;
  protected String[] m_colsForColumnType = null;

  /**
   * Optional map from column name to record key, read by getMappedKey.
   */
  protected HashMap<String,String> m_map = null;
  /**
   * For each record key, a map from an interface class name to the name of the extra entry that
   * carries it.
   */
  protected Map<String, Map<String,String>> m_interfaceAttrs = null;

  /**
   * Records built so far, kept so clear can detach them.
   */
  protected List<RowsetRecord> m_list = new ArrayList<RowsetRecord>();
  /**
   * Ordered key registry; a key's index here is its slot in every record's data array.
   */
  protected List<String> m_keys = new ArrayList<String>();

  public RowsetCollection ( RowProjection projection ) 
  {
    m_projection = projection;
    m_cols = m_projection.getRowIterator().getColumns();
  }

  protected int getKeyCount()
  {
    return m_keys.size();
  }

  protected Object getKey( int pos )
  {
    // Out-of-range positions give null instead of throwing.
    if ( pos > -1 && pos < m_keys.size() ) // safety check
      return m_keys.get( pos );
    else
      return null;
  }

  /**
   * Returns the existing slot for a known key; a new key is appended, so its slot is the old key
   * count. With keys [a, b], addKey("c") returns 2 and addKey("a") returns 0.
   */
  protected int addKey( String key )
  {
    int pos = getKeyPosition(key);
    if ( pos == -1 )
    {
      m_keys.add( key );
      pos = getKeyPosition(key);
    }
    return pos;
  }

  /**
   * Returns a fresh copy each call, so changing it leaves the registry alone.
   */
  protected Set<String> getKeys()
  {
    // this method must not return the Set itself, since external users may
    // modify the contents
    Set<String> keys = new HashSet<String>();
    
    for ( String key : m_keys )
    {
      keys.add( key );
    }
    
    return keys;
  }

  protected int getKeyPosition( Object key )
  {
    // Non-String keys never match and give -1, which records treat as absent.
    if ( key instanceof String )
      return m_keys.indexOf( key );
    else
      return -1;
  }


  public void setInterfaceAttrMap( Map<String, Map<String,String>> interfaceAttrs )
  {
    m_interfaceAttrs = interfaceAttrs;
  }

  public void setColumnMap( HashMap<String, String> map )
  {
    m_map = map;
  }

  /**
   * Falls back to the key itself when there is no map or no entry for it.
   */
  public String getMappedKey( String key )
  {
    if ( m_map != null )
    {
      String retVal = m_map.get( key );
      if ( retVal != null )
        return retVal;
    }
    return key;
  }

  public String[] getColumns()
  {
    return m_cols;
  }

  // determine if a particular column is a data item column
  public boolean isDataItem( String col ) throws TransformException
  {
    // Data items are fetched on every call, and the column counts as a data item when it equals
    // the "value" metadata of any non-null one.
    MemberInterface[] dataItems = m_projection.getDataItems();
    String columnType = "value";
    if ( dataItems != null )
    {
      for (int i = 0; i < dataItems.length; i++)
      {
        if ( dataItems[i] != null )
        {
          String name = (String)dataItems[i].getMetadata( columnType );
          if ( col.equals( name ) )
            return true;
        }
      }
    }
    return false;
  }

  public int size()
  {
    // The row count is computed once by walking a row iterator to its end, then cached; the
    // checked exception is wrapped because Collection.size cannot throw it.
    if ( m_size == -1 )
    {
      try
      {
        RowIterator iter = m_projection.getRowIterator();
        m_size = 0;
        while( iter.hasMoreRows() )
        {
          m_size++;
          iter.nextRow();
        }
      }
      catch( TransformException e )
      {
        throw new TransformRuntimeException( e.getMessage(), e );
      }
    }
    return m_size;
  }

  public boolean contains( Object o )
  {
    // Iteration builds a new record for each row, and each of those records also adds itself to
    // m_list.
    for( RowsetRecord record : this )
    {
      if ( record.equals( o ) )
        return true;
    }
    return false;
  }

  public boolean containsAll( Collection<?> c )
  {
    // A null collection gives false.
    if ( c == null )
      return false;
    for( RowsetRecord record : (Collection<RowsetRecord>)c )
    {
      if ( !contains( record ) )
        return false;
    }
    return true;
  }

  public boolean equals( Object o )
  {
    if ( !( o instanceof RowsetCollection ) )
      return false;
    RowsetCollection coll = ( RowsetCollection ) o;
    // Equal sizes are checked first, then containment; row order is not compared.
    if ( this.size() == coll.size() )
    {
      return this.containsAll( coll );
    }
    return false;
  }

  public int hashCode()
  {
    // Sum of record hashes, so the result does not depend on row order.
    int hash = 0;
    for ( RowsetRecord record : this )
    {
      hash += record.hashCode();
    }
    return hash;
  }

  public boolean isEmpty()
  {
    return this.size() == 0;
  }

  /**
   * Only appends to m_list; iteration still comes from the projection, not from this list.
   */
  public boolean add( RowsetRecord o )
  {
    // note: we're adding a RowsetRecord to the list - they can only be
    // constructed using the RowsetCollection containing them
      return m_list.add( o );
  }

  /**
   * Returns false and leaves the collection unchanged.
   */
  public boolean addAll( Collection<? extends RowsetRecord> c )
  {
    // don't allow modification
    return false;
  }

  public Object[] toArray()
  {
    // Array length comes from the cached row count; one record is built per iterated row to fill
    // it.
    RowsetRecord[] recs = new RowsetRecord[size()];
    int count = 0;
    for( RowsetRecord record : this )
    {
      recs[count++] = record;
    }
    return recs;
  }

  public RowsetRecord[] toArray( Object[] obj )
  {
      // The argument is ignored; the result is always a new array from toArray().
      return (RowsetRecord[])toArray();
  }

  public boolean retainAll( Collection<?> c )
  {
    // don't allow modification
    return false;
  }

  public boolean remove( Object o )
  {
    // don't allow modification
    return false;
  }

  public boolean removeAll( Collection<?> c )
  {
    // don't allow modification
    return false;
  }

  public void clear()
  {
    if ( m_list != null )
    {
      // Records already handed out, kept in m_list, are cleared first.
      for ( RowsetRecord val : new ArrayList<RowsetRecord>( m_list ) )
      {
        if ( val != null )
          val.clear();
      }
      m_list.clear();
      m_list = null;
    }
    m_projection = null;
    m_cols = null;
    // Reset so a later size() would recount.
    m_size = -1;
    m_colsForColumnType = null;

    if (m_map != null)
    {
      m_map.clear();
      m_map = null;
    }
    if ( m_interfaceAttrs != null )
    {
      m_interfaceAttrs.clear();
      m_interfaceAttrs = null;
    }
    
  }

  public Iterator<RowsetRecord> iterator()
  {
    // Needs m_projection, so it cannot be called after clear.
    return new RowsetIterator( this, m_projection.getRowIterator() );
  }

  /**
   * Adapts a RowIterator to Iterator; next builds a RowsetRecord, whose constructor itself
   * advances the underlying iterator.
   */
  public class RowsetIterator implements Iterator<RowsetRecord>
  {
    protected RowsetCollection m_coll = null;
    protected RowIterator m_iter = null; 

    public RowsetIterator ( RowsetCollection coll, RowIterator iter )
    {
      m_coll = coll;
      m_iter = iter;
    }

    public boolean hasNext()
    {
      try
      {
        return m_iter.hasMoreRows();
      }
      catch( TransformException e )
      {
        throw new TransformRuntimeException( e.getMessage(), e );
      }
    }

    /**
     * Does nothing; rows cannot be removed.
     */
    public void remove()
    {
      // unsupported
    }

    public RowsetRecord next()
    {
      try
      {
        // A TransformException from reading the row is rethrown unchecked, since Iterator.next
        // cannot throw it.
        return new RowsetRecord( m_iter, m_coll );
      }
      catch( TransformException e )
      {
        throw new TransformRuntimeException( e.getMessage(), e );
      }
    }
  }

  protected LayerInterface getLayer( String col )
  {
    return m_projection.getLayer( col );
  }
  
  /**
   * Returns the extra entry name for a record key and interface class name, or null when either
   * map level is missing. With m_interfaceAttrs {"yr": {LayerInterface class name: "yrLayer"}},
   * ("yr", that name) gives "yrLayer".
   */
  protected String getInterfaceAttrName( String column, String type )
  {
    if ( m_interfaceAttrs == null )
      return null;

    Map<String,String> colMap = m_interfaceAttrs.get( column );
    if ( colMap != null )
      return colMap.get( type );

    return null;
  }

}
