package oracle.adfinternal.model.dvt.util.transform;

import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * Key to be included in the cache. Each key identifies a set of layers at a
 * specific edge and layer index.
 */
@Concealed
class LayerMetadataCacheKey
{
  /**
   * Creates a new LayerMetadataCacheKey with default values of -1 for
   * <code>edge</code>, <code>layerIndex</code> and null for
   * <code>type</code>.
   */
  public LayerMetadataCacheKey()
  {
    super();
  }// default constructor

  /**
   * Creates a new LayerMetadataCacheKey with the specified values.
   * @param edge The edge.
   * @param layerIndex The layer index.
   * @param type The metadata type.
   */
  public
  LayerMetadataCacheKey( int edge,
                         int layerIndex,
                         String type )
  {
    this();
    setKeyValues(edge, layerIndex, type);
  }// constructor

  /**
   * Sets the values of this instance.
   * @param edge The edge.
   * @param layerIndex The layer index.
   * @param type The metadata type.
   */
  public void setKeyValues( int edge, int layerIndex, String type )
  {
    // The key is mutable. Changing it while it is stored in a hash-based map changes its hash and
    // leaves the entry unreachable.
    m_edge = edge;
    m_layer = layerIndex;
    m_type = type;
  }// setKeyValues

  /**
   * Returns a copy of this object.
   * @return a copy of this object.
   */
  @Override
  public Object clone()
  {
    // Gives an independent key, unaffected by later setKeyValues calls on this one, as happens
    // when a pooled key is reused.
    return new LayerMetadataCacheKey(m_edge, m_layer, m_type);
  }// clone

  /**
   * Tests equality of this obj and the passed obj.
   * @param key The key.
   * @return <code>true</code> if both objects contain the same values.
   */
  @Override
  public boolean equals( Object key )
  { 
    if( key instanceof LayerMetadataCacheKey )
    {
      LayerMetadataCacheKey ck = (LayerMetadataCacheKey)key;
      return (m_edge == ck.m_edge &&
              m_layer == ck.m_layer &&
              Utility.compareObj(m_type, ck.m_type));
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
    int hPosCode = 0;
    // Edge and layer are summed, so edge 1, layer 2 and edge 2, layer 1 both give 3 plus the
    // type's hash; equals still tells them apart. A default key with a null type hashes to -2.
    hPosCode += m_edge + m_layer;
    if( m_type != null )
      hPosCode += m_type.hashCode();

    return hPosCode;
  }// hashCode

  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private int m_edge = -1;
  private int m_layer = -1;
  private String m_type = null;

}// class LayerMetadataCacheKey
