package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Key to be included in the cache. Each key identifies member metadata at a
 * specific page, edge, layer, slice and type.
 */
@Concealed
public class MemberMetadataCacheKey extends PageTypeCacheKey
{
  /**
   * Creates a new MemberMetadataCacheKey with default values of -1 for
   * <code>edge</code>, <code>layer</code> and <code>slice</code>.
   */
  public MemberMetadataCacheKey()
  {
    // Edge, layer and slice start at -1; the page and type come from the base class.
    super();
  }// default constructor

  /**
   * Creates a new MemberMetadataCacheKey with the specified values.
   * @param page The page.
   * @param edge The edge
   * @param layer The layer
   * @param slice The slice
   * @param type The type.
   */
  public
  MemberMetadataCacheKey( MemberInterface[][] page,
                             int edge,
                             int layer,
                             long slice,
                             String type )
  {
    super(page,type);
    setKeyValues(page, edge, layer, slice, type);
  }// constructor

  /**
   * Sets the values of this instance.
   * @param page The page.
   * @param edge The edge
   * @param layer The layer
   * @param slice The slice
   * @param type The type.
   */
  public void setKeyValues( MemberInterface[][] page,
                            int edge,
                            int layer,
                            long slice,
                            String type )
  {
    // A reused pooled key is reset through here, so every field is overwritten, including those of
    // the base class.
    super.setKeyValues(page, type);
    m_edge = edge;
    m_layer = layer;
    m_slice = slice;
  }// setKeyValues

  /**
   * Tests equality of this obj and the passed obj.
   * @param key The key.
   * @return <code>true</code> if both objects contain the same values.
   */
  @Override
  public boolean equals( Object key )
  {
    if( key instanceof MemberMetadataCacheKey )
    {
      MemberMetadataCacheKey ck = (MemberMetadataCacheKey)key;
      // The int and long fields are compared first, so the base-class comparison runs only when
      // they match.
      return (m_edge == ck.m_edge &&
              m_layer == ck.m_layer && 
              m_slice == ck.m_slice &&
              super.equals(key));
    }
    return false;
  }// equals()

  /**
   * Accesses a hash code for this key.
   * @return the hash code.
   * @see #equals(Object)
   */
  @Override
  public int hashCode()
  {
    long hPosCode = super.hashCode();
    // edge + layer is int addition; adding the long slice widens the sum to long, and the cast
    // keeps the low 32 bits. The defaults add -3 to the base hash; edge 0, layer 1, slice 2 add 3.
    hPosCode += m_edge + m_layer + m_slice;
    return (int) hPosCode;
  }// hashCode

  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private int m_edge = -1;
  private int m_layer = -1;
  private long m_slice = -1;

}// class MemberMetadataCacheKey
