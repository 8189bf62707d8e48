// Stand-in for the DVT faces runtime (not served by any registry): a query descriptor whose criteria can be pivoted (moved relative to one another) by a pivot filter bar.
package oracle.adf.view.faces.bi.model;

import oracle.adf.view.rich.model.QueryDescriptor;

/** A query descriptor whose criteria can be pivoted. */
public abstract class PivotableQueryDescriptor extends QueryDescriptor
{
  /** How a criterion is moved relative to another. */
  public enum PivotOperation
  {
    /** Put the moved criterion before the other. */
    BEFORE,
    /** Put the moved criterion after the other. */
    AFTER,
    /** Swap the two criteria. */
    SWAP
  }

  /** Moves the criterion of the from attribute relative to that of the to attribute. */
  public abstract void pivotCriterion(String fromAttribute, String toAttribute,
                                      PivotOperation operation);
}
