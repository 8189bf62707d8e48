// Stand-in for Oracle ADF Faces (not served by any registry): the query descriptor behind a table's filter row: filter values by column.
package oracle.adf.view.rich.model;

import java.util.Map;
import java.util.Set;

public abstract class FilterableQueryDescriptor extends QueryDescriptor
{
  /** How a column's filter value is matched. */
  public enum FilterFeature
  {
    CASE_INSENSITIVE, CASE_SENSITIVE
  }

  /** The filter value of each column, by the column's filter attribute. */
  public abstract Map<String, Object> getFilterCriteria();

  public abstract void setFilterCriteria(Map<String, Object> filterCriteria);

  public abstract ConjunctionCriterion getFilterConjunctionCriterion();

  public Map<String, Set<FilterFeature>> getFilterFeatures()
  {
    return _filterFeatures;
  }

  public void setFilterFeatures(Map<String, Set<FilterFeature>> filterFeatures)
  {
    _filterFeatures = filterFeatures;
  }

  private Map<String, Set<FilterFeature>> _filterFeatures;
}
