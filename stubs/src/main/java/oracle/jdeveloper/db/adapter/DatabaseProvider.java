// Stand-in for JDeveloper's database provider (not served by any registry): the IDE hands one in.
package oracle.jdeveloper.db.adapter;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A configured database connection: its URL and the properties it was described by.
 */
public interface DatabaseProvider {

  String getConnectionURL() throws SQLException;

  Properties getProperties();
}
