package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.total.TotalMember;
import oracle.javatools.annotations.Concealed;

/**
 * Key to be included in the cache. Each key identifies a set of page, row and column members.
 */
@Concealed
public class MemberCacheKey
{
  /**
   * Creates a new MemberCacheKey with default values of <code>null</code> for
   * the members.
   */
  public MemberCacheKey()
  {
    // All three arrays start null, so two blank keys are equal.
    super();
  }// default constructor

  /**
   * Creates a new MemberCacheKey with the specified values.
   * @param page The page members.
   * @param row The row list.
   * @param col The column list.
   */
  public
  MemberCacheKey( MemberInterface[][] page,
                     MemberInterface[] row,
                     MemberInterface[] col )
  {
    this();
    setKeyValues(page, row, col);
  }// constructor
  
  /**
   * Returns whether any of the key's members is a total member.
   * @return <code>true</code> if a row, column or page member is a TotalMember.
   */
  public boolean isCalculatedValue()
  {
    // Null page sub-arrays are skipped; row and column entries are tested directly.
    if( m_row != null )
    {
      for( int i=0; i<m_row.length; i++ )
      {
        if( m_row[i] instanceof TotalMember )
          return true;
      }
    }
    if( m_col != null )
    {
      for( int i=0; i<m_col.length; i++ )
      {
        if( m_col[i] instanceof TotalMember )
          return true;
      }
    }
    if( m_hPosPage != null )
    {
      for( int i=0; i<m_hPosPage.length; i++ )
      {
        if( m_hPosPage[i] != null )
        {
          for( int j=0; j<m_hPosPage[i].length; j++ )
          {
            if( m_hPosPage[i][j] instanceof TotalMember )
              return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Sets the values of this instance.  Empty row or column arrays are stored as null.
   * @param page The page members.
   * @param row The row list.
   * @param col The column list.
   */
  public void setKeyValues( MemberInterface[][] page,
                            MemberInterface[] row,
                            MemberInterface[] col )
  {
    // The arrays are kept, not copied, so changing them later changes this key's equality and
    // hash.
    m_hPosPage = page;
    // An empty array is stored as null because compareArrays treats null and non-null as unequal;
    // without this, a key with an empty row would not equal one with a null row. Page arrays are
    // not normalized.
    if( row != null && row.length == 0 )
      m_row = null;
    else
      m_row = row;
    if( col != null && col.length == 0 )
      m_col = null;
    else
      m_col = col;
  }// setKeyValues

  /**
   * Accesses the row members defined for this key.
   * @return the row members.
   */
  public MemberInterface[] getRow()
  {
    return m_row;
  }// getRow

  /**
   * Accesses the column members defined for this key.
   * @return the column members.
   */
  public MemberInterface[] getColumn()
  {
    return m_col;
  }// getColumn

  /**
   * Accesses the page members defined for this key.
   * @return the page members.
   */
  public MemberInterface[][] getPage()
  {
    return m_hPosPage;
  }// getPage

  /**
   * Returns a copy of this object.
   * @return a copy of this object.
   */
  @Override
  public Object clone()
  {
    // Shallow copy: it shares the same arrays.
    return new MemberCacheKey(m_hPosPage, m_row, m_col);
  }// clone

  /**
   * Tests equality of this obj and the passed obj.
   * @param key The key.
   * @return <code>true</code> if both objects contain the same values.
   */
  @Override
  public boolean equals( Object key )
  {
    if( key instanceof MemberCacheKey )
    {
      MemberCacheKey ck = (MemberCacheKey)key;
      // equals cannot throw a checked exception, so a TransformException from comparing pages is
      // rethrown unchecked.
      try
      {
        // Compare rows and cols
        boolean equal = (
                    compareArrays(m_row, ck.m_row) &&
                    compareArrays(m_col, ck.m_col));
        if( !equal )
          return false;

        // Compare pages
        return PageKeyHelper.pageEqual(m_hPosPage, ck.m_hPosPage);  
      }
      catch( TransformException e )
      {
        throw new RuntimeException(e.getMessage(), e);
      }
    }
    return false;
  }// equals()
  
  private boolean compareArrays( MemberInterface[] list1,
                                 MemberInterface[] list2 )
    throws TransformException
  {
    if( list1 == list2 )
      return true;
    if( list1 == null || list2 == null )
      return false;

    if( list1.length != list2.length )
      return false;

    for( int i=0; i<list1.length; i++ )
    {
      // A null entry equals only a null entry at the same index; other entries use the member's
      // own equals.
      if( list1[i] == null )
      {
        if( list2[i] != null )
          return false;
      }
      else if( !list1[i].equals(list2[i]) )
      {
        return false;
      }
    }// for
    
    return true;
  }// compareArrays

  /**
   * Accesses a hash code for this key.
   * @return the hash code.
   * @see #equals(Object)
   */
  @Override
  public int hashCode()
  {
    // The sum is kept in a long and cut to int at the end, keeping the low 32 bits. The sum
    // ignores order: rows [a, b] and [b, a] hash alike yet are not equal. Null entries add
    // nothing.
    long hPosCode = PageKeyHelper.hashPage(m_hPosPage);

    if( m_row != null )
    {
      for( int i=0; i<m_row.length; i++ )
      {
        if( m_row[i] != null )
          hPosCode += m_row[i].hashCode();
      }
    }
    if( m_col != null )
    {
      for( int i=0; i<m_col.length; i++ )
      {
        if( m_col[i] != null )
          hPosCode += m_col[i].hashCode();
      }
    }

    return (int)hPosCode;
  }// hashCode

  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private MemberInterface[][] m_hPosPage = null;
  private MemberInterface[] m_row = null;
  private MemberInterface[] m_col = null;

}// class
