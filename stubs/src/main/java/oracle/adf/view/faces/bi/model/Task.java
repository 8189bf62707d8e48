// Stand-in for the DVT faces runtime (not served by any registry): a task of a gantt, as a TaskIndex model returns it; the gantt reads its properties (id, start and end times...) through EL.
package oracle.adf.view.faces.bi.model;

import java.io.Serializable;

/** A task of a gantt, as a TaskIndex model returns it; the gantt reads its properties (id, start and end times...) through EL. */
public class Task implements Serializable
{
  private static final long serialVersionUID = 1L;
}
