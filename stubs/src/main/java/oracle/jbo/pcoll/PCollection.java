// Stand-in for ADF Business Components (not served by any registry): a persistent collection.
package oracle.jbo.pcoll;

/** A persistent collection; its elements hang off its root node. */
public class PCollection {
  private final PCollNode m_root = new PCollNode();

  public PCollNode getRoot() {
    return m_root;
  }
}
