// Stand-in for the DVT faces runtime (not served by any registry): a selected part of a graph.
package oracle.adf.view.faces.bi.component.graph;

import java.io.Serializable;

/** A selected part of a graph. */
public abstract class GraphSelection implements Serializable
{
  private static final long serialVersionUID = 1L;
}
