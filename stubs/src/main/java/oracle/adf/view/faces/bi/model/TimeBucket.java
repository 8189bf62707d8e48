// Stand-in for the DVT faces runtime (not served by any registry): a time bucket of a resource, as a TimeBucketIndex model returns it; the gantt reads its metrics through EL.
package oracle.adf.view.faces.bi.model;

import java.io.Serializable;

/** A time bucket of a resource, as a TimeBucketIndex model returns it; the gantt reads its metrics through EL. */
public class TimeBucket implements Serializable
{
  private static final long serialVersionUID = 1L;
}
