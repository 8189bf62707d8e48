package oracle.jdeveloper.db.adapter;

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
 * DBConnectionCreator for Oracle database connections using thin or oci8
 * JDBC drivers.
 */
public class OracleConnectionCreator
   extends AbstractOracleConnCreator
   implements SSHConnectionCreator {

  /**
  * System jdbc driver class name for thin or oci8 test driver.
  */
  public static final String ORACLE_DRIVER_CLASS = "oracle.jdbc.OracleDriver";
  
  /**
   * Old name for thin or oci8 driver class  
   * Will be changed to ORACLE_DRIVER_CLASS if detected
   */
  public static final String OLD_ORACLE_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";

  /**
   * SubType for Oracle (thin or oci8) JDBC drivers.
   */
  public static final String SUBTYPE_ORA_JDBC = "oraJDBC";

  /**
   * ReferenceType class name for the Oracle JDBC Driver Type property
   */
  public static final String ORA_DRIVER_TYPE_CLASS_REFTYPE = "oraDriverType";

  /**
   * The thin jdbc driver type.
   */
  public static final String ORA_DRIVER_THIN = "thin";
  
  /**
   * The oci8 jdbc driver type.
   */
  public static final String ORA_DRIVER_OCI8 = "oci8";

  public OracleConnectionCreator() {
    super();
  }

  public String getConnectionURL(Properties props) throws SQLException {

    // check for custom URL
    String customURL = super.getConnectionURL(props);
    if (hasLength(customURL))
      return customURL;

    // look for required properties
    String hostname = getPropertyOrThrow(props, "hostname");
    // Unlike MySQL, the port is required here and is always written into the URL.
    String port = getPropertyOrThrow(props, "port");
    String sid = props.getProperty("sid");
    String servicename = props.getProperty("serviceName");
    String oraDriverType = getPropertyOrThrow(props, ORA_DRIVER_TYPE_CLASS_REFTYPE);
    // The driver type must equal "thin" or "oci8" exactly, with case significant. Anything else
    // throws.
    if (ORA_DRIVER_THIN.equals(oraDriverType)){
      // sid wins when both sid and serviceName are set. Example: host db1, port 1521, sid ORCL
      // gives jdbc:oracle:thin:@db1:1521:ORCL. With only serviceName sales, the URL is
      // jdbc:oracle:thin:@//db1:1521/sales.
      if (sid != null) {
        return "jdbc:oracle:thin:@" + hostname + ":" + port + ":" + sid;
      } else if (servicename != null) {
        return "jdbc:oracle:thin:@//" + hostname + ":" + port + "/" + servicename;
      }
      throw new SQLException(DBAdapterBundle.get("ERROR_SID_SERVICE_NAME")); 
    } else if (ORA_DRIVER_OCI8.equals(oraDriverType)) {
      StringBuilder url = new StringBuilder();
      url.append("jdbc:oracle:oci8:@");
      url.append("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=");
      url.append(hostname);
      url.append(")(PORT=");
      url.append(port);
      url.append("))(CONNECT_DATA=(");
      // The same precedence applies here: SID before SERVICE_NAME, and an exception when neither
      // is set.
      if (sid != null)
        url.append("SID=").append(sid);
      else if (servicename != null)
        url.append("SERVICE_NAME=").append(servicename);
      else
        throw new SQLException(DBAdapterBundle.get("ERROR_SID_SERVICE_NAME")); 
      // Closes the SID or SERVICE_NAME group, then CONNECT_DATA, then DESCRIPTION.
      url.append(")))");
      return url.toString();
    }
    // unknown thin or oci8 connection type
    throw new SQLException("Unrecognized Oracle JDBC driver type: " + oraDriverType);
  }


  @Override
  public String getDriverClassName(Properties props)
    throws SQLException {
    
    // if an explicit driver class name is present, use that
    String driverClassName = super.getDriverClassName(props);
    // The legacy driver class name is replaced by ORACLE_DRIVER_CLASS. Any other non-empty name is
    // kept as given.
    if (hasLength(driverClassName) && !driverClassName.equals(OLD_ORACLE_DRIVER_CLASS))
      return driverClassName;
    
    // return the system default thin/oci8 driver class name
    return ORACLE_DRIVER_CLASS;
  }
  
  @Override
  public Collection<String> listAllowedProperties() {
    Collection<String> retval = super.listAllowedProperties();
    retval.add("serviceName");
    retval.add("SSH.Enabled");
    return retval;
  }


  @Override
  public Collection<String> listRequiredProperties() {
    // Neither sid nor serviceName is listed here, yet getConnectionURL throws unless one of them
    // is set.
    Collection<String> retval = new HashSet<String>();

    retval.add("hostname");
    retval.add("port");
    retval.add(ORA_DRIVER_TYPE_CLASS_REFTYPE);
    
    return retval;
  }

  /**
   * Constructs a url to use in the SSH subclass using the configuration
   * information.
   *
   */
  public SSHTunnelConfiguration getConfiguration(DatabaseProvider pro) throws SQLException {
    // get the url and determine how we are to parse it
    String url = getConnectionURL( pro.getProperties() );

      //jdbc:oracle:thin:@ [host]:[port]:[dbinstance]
      //jdbc:oracle:thin:@ [host]:[port]/[service]

      Pattern thinPattern = Pattern.compile(".*@/*([^:]+):([0-9]*)[:|/].*");
      // Skips to '@' and any slashes, then takes the host up to ':' and the digits before ':' or
      // '/', which covers both thin forms. The oci8 descriptor built above has no ':' after '@',
      // so it fails here and reaches the DESCRIPTION check.
      Matcher m = thinPattern.matcher(url);
      SSHTunnelConfiguration retval;
      if(m.matches()) {
      retval = SSHTunnelConfiguration.createFromMatcher(url, m, 1, 2);
    } else if (Pattern.matches("(?i)(?s).*DESCRIPTION\\s*=.*", url) ) {
         // uses the address syntax
         // jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=...)(PORT=...))(CONNECT_DATA=(SERVICE_NAME=...)))
        retval = 
         SSHTunnelConfiguration.parseAddressSyntax
         (url);
     } else {
        // A URL in neither form cannot be tunnelled.
        throw new SSHTunnelException
        (DBAdapterBundle.get("SSH_URL_PARSE_FAILED"));
     }
    return retval;
  }

  
}
