// Stand-in for the ADF DVT transform engine (not served by any registry): a layer of an edge tree.
package oracle.adfinternal.model.dvt.util.transform;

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
