// Stand-in for Oracle ADF controller (not served by any registry): save points of the controller state.
package oracle.adfinternal.controller.savepoint;

/**
 * Save points keep controller state in a data source. This program configures no save point data source.
 */
public class SavePointUtil
{
  /** Whether a save point data source is configured. */
  public static boolean isDataSourceAvailable()
  {
    return false;
  }
}
