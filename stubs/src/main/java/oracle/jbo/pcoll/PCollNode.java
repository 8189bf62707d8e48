// Stand-in for ADF Business Components (not served by any registry): a node of a persistent collection.
package oracle.jbo.pcoll;

import java.util.Vector;

/** A node of a persistent collection and the elements it holds. */
public class PCollNode {
  Vector mElems = new Vector();

  /** Adds an element to this node. */
  public void addElement(Object element) {
    mElems.addElement(element);
  }
}
