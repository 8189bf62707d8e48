// Stand-in for the DVT faces runtime (not served by any registry): the data model an image view (graph, gauge) is bound to: it gives the view its data access.
package oracle.adf.view.faces.bi.model;

import oracle.dss.util.DataAccess;

/** The data model of an image view. */
public interface DataModel
{
  DataAccess getDataAccess();
}
