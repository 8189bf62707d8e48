// Stand-in for the DVT faces runtime (not served by any registry): a listener of query pivot events.
package oracle.adf.view.faces.bi.event.pivotFilterBar;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesListener;

/** Listens to query pivot events. */
public interface QueryPivotListener extends FacesListener
{
  void processQueryPivot(QueryPivotEvent event) throws AbortProcessingException;
}
