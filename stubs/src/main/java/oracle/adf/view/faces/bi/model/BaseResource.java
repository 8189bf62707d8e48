// Stand-in for the DVT faces runtime (not served by any registry): a resource of a gantt, as a ResourceIndex model returns it; the gantt reads its properties through EL.
package oracle.adf.view.faces.bi.model;

import java.io.Serializable;

/** A resource of a gantt, as a ResourceIndex model returns it; the gantt reads its properties through EL. */
public class BaseResource implements Serializable
{
  private static final long serialVersionUID = 1L;
}
