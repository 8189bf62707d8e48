// Stand-in for JDeveloper's database adapter base class (not served by any registry).
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;

import oracle.jdevimpl.db.resource.DBAdapterBundle;

/**
 * Base of the connection creators: a connection is described by properties. The base reads the custom URL,
 * the driver class, the user and the password; any property that the creator does not list as allowed is a
 * custom JDBC property handed to the driver.
 */
public abstract class AbstractConnectionCreator {

  /** A URL given by the user, used as is. */
  public static final String CUSTOM_URL = "customUrl";
  /** A driver class given by the user. */
  public static final String DRIVER = "driver";
  public static final String USER = "user";
  public static final String PASSWORD = "password";

  public Connection getConnection(Properties props) throws SQLException {
    String driverClass = getDriverClassName(props);
    try {
      Class.forName(driverClass, true, Thread.currentThread().getContextClassLoader());
    } catch (ClassNotFoundException e) {
      throw new SQLException(DBAdapterBundle.get(DBAdapterBundle.ERROR_DRIVER_CLASS_NOT_FOUND), e);
    }
    Properties jdbcProps = new Properties();
    String user = props.getProperty(USER);
    if (user != null)
      jdbcProps.setProperty(USER, user);
    String password = props.getProperty(PASSWORD);
    if (hasLength(password))
      jdbcProps.setProperty(PASSWORD, password);
    else if (!allowNullPassword())
      throw new SQLException(DBAdapterBundle.get(DBAdapterBundle.ERROR_MISSING_PASS));
    setCustomProperties(props, jdbcProps);
    return DriverManager.getConnection(getConnectionURL(props), jdbcProps);
  }

  /** The custom URL, or null: subclasses build one from their properties when there is none. */
  public String getConnectionURL(Properties props) throws SQLException {
    return props.getProperty(CUSTOM_URL);
  }

  /** The driver class given in the properties, or null: subclasses then name their own. */
  public String getDriverClassName(Properties props) throws SQLException {
    return props.getProperty(DRIVER);
  }

  /** The properties this creator reads; a new set that subclasses add to. */
  public Collection<String> listAllowedProperties() {
    Collection<String> retval = new HashSet<String>();
    retval.add(CUSTOM_URL);
    retval.add(DRIVER);
    retval.add(USER);
    retval.add(PASSWORD);
    return retval;
  }

  public Collection<String> listRequiredProperties() {
    return new HashSet<String>();
  }

  /** Whether a connection may be made without a password. */
  protected boolean allowNullPassword() {
    return false;
  }

  /** Copies the properties this creator does not read itself into the driver's properties. */
  protected void setCustomProperties(Properties connProps, Properties jdbcProps) {
    Collection<String> allowed = listAllowedProperties();
    for (String name : connProps.stringPropertyNames()) {
      if (!allowed.contains(name))
        jdbcProps.setProperty(name, connProps.getProperty(name));
    }
  }

  protected String getPropertyOrThrow(Properties props, String name) throws SQLException {
    String value = props.getProperty(name);
    if (!hasLength(value))
      throwMissingPropertyException(name);
    return value;
  }

  protected void throwMissingPropertyException(String name) throws SQLException {
    throw new SQLException(DBAdapterBundle.get(DBAdapterBundle.ERROR_INVALID_URL) + " (" + name + ")");
  }

  protected static boolean hasLength(String s) {
    return s != null && s.length() > 0;
  }
}
