// Stand-in for the BI beans utility library (not served by any registry): how the members of a layer are sorted.
package oracle.dss.util;

/**
 * Sort rule for the members of one layer: the layer (-1 for none), the directions (the first one is
 * used; see the transform CommonComparator for their values) and whether nulls sort first.
 */
public class LayerSortInfo {
  private final int m_layer;
  private final int[] m_direction;
  private final boolean m_nullsFirst;

  public LayerSortInfo(int layer, int[] direction, boolean nullsFirst) {
    m_layer = layer;
    m_direction = direction;
    m_nullsFirst = nullsFirst;
  }

  public int getLayer() {
    return m_layer;
  }

  public int[] getDirection() {
    return m_direction;
  }

  public boolean isNullsFirst() {
    return m_nullsFirst;
  }
}
