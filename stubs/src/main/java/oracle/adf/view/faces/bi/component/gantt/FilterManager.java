// Stand-in for the DVT faces runtime (not served by any registry): the filters a gantt offers.
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The gantt's filters, in the order they were added. */
public class FilterManager implements Serializable
{
  public void addFilter(Filter filter)
  {
    _filters.add(filter);
  }

  /** The filters; changing the list changes the manager's. */
  public List<Filter> getFilters()
  {
    return _filters;
  }

  private final List<Filter> _filters = new ArrayList<Filter>();
  private static final long serialVersionUID = 1L;
}
