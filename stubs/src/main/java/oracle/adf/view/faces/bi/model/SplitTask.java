// Stand-in for the DVT faces runtime (not served by any registry): a piece of a task the user split, as a DataChangeEvent carries it.
package oracle.adf.view.faces.bi.model;

import java.io.Serializable;

/** A piece of a task the user split, as a DataChangeEvent carries it. */
public class SplitTask implements Serializable
{
  private static final long serialVersionUID = 1L;
}
