/*
 * Serves English-locale lookups with DBAdapterBundle's entries, adding none of its own.
 */
package oracle.jdevimpl.db.resource;

public class DBAdapterBundle_en extends DBAdapterBundle
{
  /**
   * ResourceBundle.getBundle instantiates bundle classes through a public no-argument constructor.
   */
  public DBAdapterBundle_en()
  {
  }
}
