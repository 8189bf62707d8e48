// Stand-in for Oracle ADF Faces (not served by any registry): the model of a search (its criteria and mode).
package oracle.adf.view.rich.model;

import java.util.List;
import java.util.Map;

public abstract class QueryDescriptor
{
  /** Whether the search is shown in its basic or advanced form. */
  public enum QueryMode
  {
    BASIC, ADVANCED
  }

  public abstract void addCriterion(String name);

  public abstract void changeMode(QueryMode mode);

  public abstract ConjunctionCriterion getConjunctionCriterion();

  public abstract AttributeCriterion getCurrentCriterion();

  public abstract String getName();

  public abstract Map<String, Object> getUIHints();

  public abstract void removeCriterion(Criterion criterion);

  public abstract void removeCriteria(List<Criterion> criteria);

  public abstract void setCurrentCriterion(AttributeCriterion criterion);
}
