// Stand-in for the BI beans transform engine (not served by any registry): a layer of an edge tree.
package oracle.dss.util.transform;

/** Names one layer of an edge, outer layers first. */
public class BaseNode {
  private final String m_layerName;

  public BaseNode(String layerName) {
    m_layerName = layerName;
  }

  public String getLayerName() {
    return m_layerName;
  }
}
