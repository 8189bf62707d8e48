// Stand-in for Oracle ADF Faces (not served by any registry): a model that pushes its changes.
package oracle.adf.view.rich.model;

/** A model that tells how its changes reach the page: not at all, by partial refresh, or pushed. */
public interface ActiveDataModel
{
  enum ActiveDataPolicy
  {
    STATIC, PPR, ACTIVE
  }

  ActiveDataPolicy getActiveDataPolicy();
}
