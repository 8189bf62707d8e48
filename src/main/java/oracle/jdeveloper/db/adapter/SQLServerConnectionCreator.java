package oracle.jdeveloper.db.adapter;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * DBConnectionCreator for creating Microsoft SQL Server database connections.
 */
public class SQLServerConnectionCreator 
  extends AbstractConnectionCreator {
  
  /**
   * System jdbc driver class name for Weblogic SQL Server test driver.
   */
  public static final String SQLSERVER_WEBLOGIC_DRIVER_CLASS =
                               "weblogic.jdbc.sqlserver.SQLServerDriver";
                               
  /**
   * System jdbc driver class name for Microsoft SQL Server test driver.
   */
  public static final String SQLSERVER_DRIVER_CLASS ="com.microsoft.sqlserver.jdbc.SQLServerDriver";

  /**
   * SubType for SQL Server JDBC driver.
   */
  public static final String SUBTYPE_SQLSERVER = "SQLServer";

  /**
   * ReferenceType class name for the SQL Server instance
   * property
   */
  public static final String INSTANCE_CLASS_REFTYPE = "instanceName";

  public SQLServerConnectionCreator() {
  }

  public String getDriverClassName(Properties props) throws SQLException {
    String driverClassName = super.getDriverClassName(props);
    if (hasLength(driverClassName))
      return driverClassName;

    // return the system SQL server driver name
    return SQLSERVER_DRIVER_CLASS;
  }

  public String getConnectionURL(Properties props) throws SQLException {
    
    String customURL = super.getConnectionURL(props);
    String retval;
    // A custom URL takes precedence. Otherwise only hostname is required.
    if (hasLength(customURL)) {
      retval = customURL;
    }
    else {
      // construct a url using known properties
      String host = getPropertyOrThrow(props, "hostname");
      String port = props.getProperty("port");
      String dbase = props.getProperty("dataSourceName");
      String dbInstance = props.getProperty(INSTANCE_CLASS_REFTYPE);

      StringBuilder url = new StringBuilder("jdbc:");
      // If using weblogic driver, add weblogic
      if (SQLSERVER_WEBLOGIC_DRIVER_CLASS.equals(getDriverClassName(props)))
        url.append("weblogic:");
      url.append("sqlserver://").append(host);
      if (hasLength(dbInstance))
        url.append("\\").append(dbInstance);
      if(hasLength(port))
        url.append(":").append(port);
      if (hasLength(dbase))
        url.append(";databaseName=").append(dbase);

      retval = url.toString();
    }
    
    return retval;
  }

  public Collection<String> listAllowedProperties() {
    Collection<String> retval = super.listAllowedProperties();

    // add in new properties
    retval.add("hostname");
    retval.add("port");
    retval.add("dataSourceName");
    retval.add(INSTANCE_CLASS_REFTYPE);

    return retval;
  }

  public Collection<String> listRequiredProperties() {
    // Only hostname is required. The set from Collections.singleton cannot be modified.
    return Collections.singleton("hostname");
  }

}
