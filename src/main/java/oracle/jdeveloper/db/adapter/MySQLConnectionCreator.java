package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdeveloper.db.ssh.SSHConnectionCreator;
import oracle.jdeveloper.db.ssh.SSHTunnelConfiguration;
import oracle.jdeveloper.db.ssh.SSHTunnelException;
import oracle.jdevimpl.db.resource.DBAdapterBundle;

/**
 * DBConnectionCreator for creating MySQL database connections.
 */
public class MySQLConnectionCreator 
  extends AbstractConnectionCreator
  implements SSHConnectionCreator {
  
  /**
   * System jdbc driver class name for mysql.
   */
  public static final String MYSQL_DRIVER_CLASS ="com.mysql.jdbc.Driver";

  /**
   * SubType for mysql.
   */
  public static final String SUBTYPE_MYSQL = "MYSQL";

  public MySQLConnectionCreator() {
  }

  /**
   * Returning true lets the base class accept a connection that has no password.
   */
  protected boolean allowNullPassword() {
    return true;
  }

  public Connection getConnection(Properties props) throws SQLException {
    // delegate to super
    return super.getConnection(props);
  }

  /**
   * Implemented to return the mysql driver class name.
   */ 
  public String getDriverClassName(Properties props) throws SQLException {
    String driverClassName = super.getDriverClassName(props);
    // A non-empty driver class from the properties overrides the bundled MySQL driver.
    if (hasLength(driverClassName))
      return driverClassName;

    // return the system MySQL driver name
    return MYSQL_DRIVER_CLASS;
  }

  public String getConnectionURL(Properties props) throws SQLException {
    String customURL = super.getConnectionURL(props);
    
    // if the user has specified a custom URL, return that.
    String retval;
    if (hasLength(customURL)) {
      retval = customURL;
    }
    else {
      // create a URL using known properties
      
      // look for required properties
      String hostname = getPropertyOrThrow(props, "hostname");
      String port = props.getProperty("port");      
      String dbase = getPropertyOrThrow(props, "dataSourceName");

      // assemble the URL
      StringBuilder url = new StringBuilder("jdbc:mysql://");
      url.append(hostname);
      if (port != null)
        url.append(':').append(port);
      url.append('/').append(dbase);
      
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

    return retval;
  }
  
  public Collection<String> listRequiredProperties() {
    // Port is allowed but not required, so it is left out of this set.
    Collection<String> retval = new HashSet<String>();
    
    retval.add("hostname");
    retval.add("dataSourceName");

    return retval;
  }

  // support the ability to create ssh tunnels for connections to this type
  // of database

  public SSHTunnelConfiguration getConfiguration(DatabaseProvider pro) throws SQLException {
    // in mysql it is legal to strip the port from a URL, meaning that you
    // get the default port. the later matcher expects a port, so we supply
    // the default port here if none is supplied
    String url = pro.getConnectionURL();
    Pattern portlessPattern = Pattern.compile("(?i)jdbc:mysql://([^,:()\\s]+)/.*");
    Matcher m = portlessPattern.matcher(url);
    if(m.matches()){
      url = url.substring(0, m.end(1)) + ":3306" + url.substring(m.end(1));
    }
    // now continue to use our new url
    // host:port
    Pattern simplePattern = Pattern.compile("(?i)jdbc:mysql://([^,:\\s]+):([0-9]+)/.*");
    Matcher m1 = simplePattern.matcher(url);
    SSHTunnelConfiguration retval;
    // Group 1 is the host and group 2 is the port, both passed to createFromMatcher.
    if (m1.matches()) {
        // we only pick up the first host to tunnel to
        retval = 
        SSHTunnelConfiguration.createFromMatcher(url, m1, 1, 2);
    } else  if (url.toLowerCase().startsWith("jdbc:mysql://address=(")) {
      // this uses the address syntax
      // jdbc:mysql://address=(protocol=tcp)(port=3306)(host=...)/dbname
      // in case of fail-over or load balancing, there can be multiple hosts
      retval =
        SSHTunnelConfiguration.parseAddressSyntax(url);
    } else {
      // Any other form ends here, including a comma-separated host list, which neither pattern
      // matches.
      throw new SSHTunnelException(DBAdapterBundle.get("SSH_URL_PARSE_FAILED"));
    }

    // passed the tests
    return retval;
  }

    

}
