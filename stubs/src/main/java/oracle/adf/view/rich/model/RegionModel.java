// Stand-in for Oracle ADF Faces (not served by any registry): the model of a region: which view it shows.
package oracle.adf.view.rich.model;

public abstract class RegionModel
{
  /** The view the region shows now. */
  public abstract String getViewId();
}
