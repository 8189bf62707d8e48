// Stand-in for Oracle ADF Faces (not served by any registry): one criterion of a query descriptor.
package oracle.adf.view.rich.model;

public abstract class Criterion
{
}
