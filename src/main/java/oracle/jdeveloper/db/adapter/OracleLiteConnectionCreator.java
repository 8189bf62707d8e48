package oracle.jdeveloper.db.adapter;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

/**
 * DBConnectionCreator for Oracle Lite database connections.
 */
public class OracleLiteConnectionCreator 
  extends AbstractOracleConnCreator {

  /**
   * System jdbc driver class name for Oracle Lite test driver.
   */
  public static final String OLITE_DRIVER_CLASS = "oracle.lite.poljdbc.POLJDBCDriver";

  /**
   * SubType for Oracle Lite JDBC driver.
   */
  public static final String SUBTYPE_OLITE = "oraLite";

  public OracleLiteConnectionCreator() {
    super();
  }

  /**
   * No custom URL is consulted here. The URL always comes from the DSN or from host, port and sid.
   */
  public String getConnectionURL(Properties props) throws SQLException {

    // look for the DSN (if present, use a simpler syntax)
    String dsn = props.getProperty("dataSourceName");
    // A non-empty DSN takes precedence, and host, port and sid are then not required. Example:
    // dataSourceName POLITE gives jdbc:polite:POLITE.
    if ((dsn != null) && (dsn.length() > 0)) {
      return "jdbc:polite:" + dsn;
    }  
    
    // look for required properties
    String hostname = getPropertyOrThrow(props, "hostname");
    String port = getPropertyOrThrow(props, "port");
    String sid = getPropertyOrThrow(props, "sid");

    // Example: host db1, port 1531, sid lite gives jdbc:polite4@db1:1531:lite.
    return "jdbc:polite4@" + hostname + ":" + port + ":" + sid;
  }

  public String getDriverClassName(Properties props) throws SQLException {
    String driverClassName = super.getDriverClassName(props);
    if (hasLength(driverClassName))
      return driverClassName;

    // return the system default Oracle Lite driver class name
    return OLITE_DRIVER_CLASS;
  }

  public Collection<String> listAllowedProperties() {
    Collection<String> retval = super.listAllowedProperties();

    // add in new properties
    retval.add("dataSourceName");

    return retval;
  }
 
}
