// Stand-in for the DVT faces runtime (not served by any registry): a dependency between two tasks, as a DataChangeEvent carries it.
package oracle.adf.view.faces.bi.model;

import java.io.Serializable;

/** A dependency between two tasks, as a DataChangeEvent carries it. */
public class Dependency implements Serializable
{
  private static final long serialVersionUID = 1L;
}
