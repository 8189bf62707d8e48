/*
 * Builds settings for JDBC/ODBC bridge connections. A custom URL or driver class from the
 * superclass wins; otherwise the URL is "jdbc:odbc:" plus the dataSourceName property and the
 * bridge driver class is used. dataSourceName is the only required property and is added to the
 * inherited allowed set.
 */
package oracle.jdeveloper.db.adapter;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * Performs creation of JDBC/ODBC Bridge connections.
 * 
 * @deprecated
 */
@Deprecated
public class ODBCConnectionCreator 
  extends AbstractConnectionCreator {

  public static final String ODBC_DRIVER_CLASS = "sun.jdbc.odbc.JdbcOdbcDriver";  
  public static final String SUBTYPE_ODBC_BRIDGE = "ODBCBridge";
  
  public String getConnectionURL(Properties props) throws SQLException {
    
    // check for custom URL
    String customURL = super.getConnectionURL(props);
    if (hasLength(customURL))
      return customURL;
    
    String dsn = props.getProperty("dataSourceName");
    return "jdbc:odbc:" + dsn;
  }

  @Override
  public String getDriverClassName(Properties props)
    throws SQLException {    
    String driverClassName = super.getDriverClassName(props);
    if (hasLength(driverClassName))
      return driverClassName;
    
    return ODBC_DRIVER_CLASS;
  }
 
  protected boolean allowNullPassword() {
    return true;
  }

  public Collection<String> listAllowedProperties() {
    Collection<String> retval = super.listAllowedProperties();

    // add in new properties
    retval.add("dataSourceName");

    return retval;
  }
  
  public Collection<String> listRequiredProperties() {
    // The returned set is immutable, unlike the collection from listAllowedProperties, so callers
    // cannot add entries to it.
    return Collections.singleton("dataSourceName");
  }

}
