// Stand-in for Oracle ADF Faces (not served by any registry): criteria of a query descriptor joined by a conjunction.
package oracle.adf.view.rich.model;

public abstract class ConjunctionCriterion extends Criterion
{
}
