// Stand-in for Oracle ADF Faces (not served by any registry): a criterion on one attribute of a query descriptor.
package oracle.adf.view.rich.model;

public abstract class AttributeCriterion extends Criterion
{
}
