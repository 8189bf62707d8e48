package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Key to be included in the cache. Each key identifies a member QDR at a
 * specific page, edge, layer, slice and flags.
 */
@Concealed
public class MemberQDRCacheKey extends PageCacheKey
{
  /**
   * Creates a new MemberQDRCacheKey with default values of -1 for
   * <code>edge</code>, <code>layer</code>, <code>slice</code> and <code>flags</code>.
   */
  public MemberQDRCacheKey()
  {
    // Edge, layer, slice and flags start at -1; the page comes from the base class.
    super();
  }// default constructor

  /**
   * Creates a new MemberQDRCacheKey with the specified values.
   * @param page The page.
   * @param edge The edge
   * @param layer The layer
   * @param slice The slice
   * @param flags The flags.
   */
  public
  MemberQDRCacheKey( MemberInterface[][] page,
                             int edge,
                             int layer,
                             long slice,
                             int flags )
  {
    super(page);
    setKeyValues(page, edge, layer, slice, flags);
  }// constructor

  /**
   * Sets the values of this instance.
   * @param page The page.
   * @param edge The edge
   * @param layer The layer
   * @param slice The slice
   * @param flags The flags.
   */
  public void setKeyValues( MemberInterface[][] page,
                            int edge,
                            int layer,
                            long slice,
                            int flags )
  {
    // A reused pooled key is reset here, base-class page included, so no field survives from its
    // previous use.
    super.setKeyValues(page);
    m_edge = edge;
    m_layer = layer;
    m_slice = slice;
    m_flags = flags;
  }// setKeyValues

  /**
   * Tests equality of this obj and the passed obj.
   * @param key The key.
   * @return <code>true</code> if both objects contain the same values.
   */
  @Override
  public boolean equals( Object key )
  {
    if( key instanceof MemberQDRCacheKey )
    {
      MemberQDRCacheKey ck = (MemberQDRCacheKey)key;
      // Flags take part in equality, so keys that differ only in flags are distinct. The base
      // comparison runs only after the local fields match.
      return (m_edge == ck.m_edge &&
              m_layer == ck.m_layer && 
              m_slice == ck.m_slice &&
              m_flags == ck.m_flags &&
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
    // The int fields and the long slice are summed in long, then cut to the low 32 bits. The
    // defaults add -4 to the base hash; edge 1, layer 2, slice 3, flags 4 add 10.
    hPosCode += (m_edge + m_layer +m_slice + m_flags);

    return (int) hPosCode;
  }// hashCode

  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private int m_edge = -1;
  private int m_layer = -1;
  private long m_slice = -1;
  private int m_flags = -1;

}// class MemberQDRCacheKey
