// Stand-in for Oracle ADF Faces (not served by any registry): one change of an active data event.
package oracle.adf.view.rich.event;

/** A row inserted, removed, updated or a refresh of the whole model, with the attributes that changed. */
public abstract class ActiveDataEntry
{
  public enum ChangeType
  {
    INSERT, INSERT_AFTER, INSERT_BEFORE, INSERT_INSIDE, REMOVE, UPDATE, REFRESH
  }

  public abstract ChangeType getChangeType();

  /** The key path of the changed row. */
  public abstract Object[] getKeyPath();

  /** The key path of the row next to which a row is inserted. */
  public abstract Object[] getInsertKeyPath();

  public abstract String[] getAttributeNames();

  public abstract Object getAttributeValue(String name);
}
