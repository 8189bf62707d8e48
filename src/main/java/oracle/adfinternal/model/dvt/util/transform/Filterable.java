package oracle.adfinternal.model.dvt.util.transform;

import java.util.List;

import oracle.dss.util.DataDirectorException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.javatools.annotations.Concealed;

/**
 * The transformer filters class based on this interface for native datasources.
 * The default mechanism assumes the native datasource supports filtering.
 */
@Concealed
public
interface Filterable
{
  /** Filters the data of a datasource based on the given criteria
   * @param edge        The edge to filter
   * @param layer       The layer of the edge
   * @param filterRules A List&lt;MemberInterface&gt; containing a list of passable Members.
   * @return A return value of true indicates that
   * the datasource or QDR successfully filters, a return value of false indicates
   * the datasource does <b>not</b> support filtering.
   *
   */
  boolean setMembers( int edge, int layer, List filterRules )
    throws EdgeOutOfRangeException,
           LayerOutOfRangeException,
           DataDirectorException;
}
