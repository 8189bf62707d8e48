package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * DBConnectionCreator for creating SQLite database connections.
 */
public class SQLiteConnectionCreator 
  extends AbstractConnectionCreator {
  
  /**
   * System jdbc driver class name for sqlite.
   */
  public static final String SQLITE_DRIVER_CLASS = "org.sqlite.JDBC";
  
  /**
   * SubType for sqlite.
   */
  public static final String SUBTYPE_SQLITE = "SQLite";


  public SQLiteConnectionCreator() {
  }

  public Connection getConnection(Properties props) throws SQLException {
    // delegate to super
    return super.getConnection(props);
  }

  /**
   * Implemented to return the SQLite driver class name.
   */ 
  public String getDriverClassName(Properties props) throws SQLException {
    String driverClassName = super.getDriverClassName(props);
    if (hasLength(driverClassName))
      return driverClassName;

    // return the system SQLite driver name
    return SQLITE_DRIVER_CLASS;
  }
  
  public String getConnectionURL(Properties props) throws SQLException {
    // if the user has specified a custom URL, return that.
    String customURL = super.getConnectionURL(props);
    
    String retval;
    // Without a custom URL, dataSourceName is used. parameters is read only when the
    // dataSourceName key is absent, so an empty dataSourceName is not replaced and fails the
    // length check.
    if(hasLength(customURL)) {
      retval = customURL;
    } else {
      // fail if we cant construct a URL based off the dsn
      String path = props.getProperty("dataSourceName");
      
      // fall back to the "parameters" property for the datasource (DSN)
      if (path == null)
        path = props.getProperty("parameters");
      
      // throw an exception if no DSN was specified
      if (!hasLength(path))
          throwMissingPropertyException("dataSourceName");
      
      // simply prepend the jdbc url prefix.  The DSN should be a filename
      retval = "jdbc:sqlite:" + path;
    }
    
    // Example: dataSourceName /data/app.db gives jdbc:sqlite:/data/app.db.
    return retval;
  }
  
  /*
  * Only applies the custom properties when a data source name is present.
  */
  @Override
  protected void setCustomProperties(Properties connProps, Properties jdbcProps) {
    // The test is for the key only, so an empty dataSourceName still applies custom properties. A
    // connection set up with only a custom URL or parameters gets none.
    if(connProps.containsKey("dataSourceName"))
      super.setCustomProperties(connProps, jdbcProps);    
  }
  
  public Collection<String> listAllowedProperties() {
    Collection<String> retval = super.listAllowedProperties();

    // remove all members that are not required with SQLite
    retval.remove("user");
    retval.remove("password");
    
    // add in new properties
    retval.add("dataSourceName");

    return retval;
  }
  
  public Collection<String> listRequiredProperties() {
    // The set from Collections.singleton cannot be modified.
    return Collections.singleton("dataSourceName");
  }
}
