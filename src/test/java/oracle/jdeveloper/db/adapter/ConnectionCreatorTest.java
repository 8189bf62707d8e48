/*
 * Checks how each database's connection creator turns connection properties into a JDBC URL and a
 * driver class name, and which property sets it refuses with SQLException. It also checks how the
 * SSH tunnel configuration finds the database host and port, either from a ready URL or from the
 * properties, through a DatabaseProvider built by provider. The props helper builds Properties
 * from alternating keys and values.
 */
package oracle.jdeveloper.db.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.Properties;

import oracle.jdeveloper.db.ssh.SSHTunnelConfiguration;
import oracle.jdeveloper.db.ssh.SSHTunnelException;

import org.junit.jupiter.api.Test;

class ConnectionCreatorTest {

  /**
   * Arguments are read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
   * the last key.
   */
  private static Properties props(String... kv) {
    Properties p = new Properties();
    for (int i = 0; i < kv.length; i += 2)
      p.setProperty(kv[i], kv[i + 1]);
    return p;
  }

  @Test
  void eachDatabaseKindBuildsItsUrl() throws SQLException {
    OracleConnectionCreator oracle = new OracleConnectionCreator();
    // With both sid and serviceName present, the SID form "@host:port:SID" is used and the service
    // name is ignored.
    assertEquals("jdbc:oracle:thin:@db1:1521:ORCL", oracle.getConnectionURL(
        props("hostname", "db1", "port", "1521", "sid", "ORCL", "serviceName", "sales", "oraDriverType", "thin")));
    // Without a sid, the service name gives the "@//host:port/service" form.
    assertEquals("jdbc:oracle:thin:@//db1:1521/sales", oracle.getConnectionURL(
        props("hostname", "db1", "port", "1521", "serviceName", "sales", "oraDriverType", "thin")));
    // The oci8 driver type gets a full connect descriptor built from host, port and service name
    // instead of the short forms.
    assertEquals("jdbc:oracle:oci8:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))"
        + "(CONNECT_DATA=(SERVICE_NAME=sales)))", oracle.getConnectionURL(
        props("hostname", "db1", "port", "1521", "serviceName", "sales", "oraDriverType", "oci8")));
    // Lite uses the data source name alone when one is given, and the host, port and sid form
    // otherwise.
    assertEquals("jdbc:polite:POLITE", new OracleLiteConnectionCreator().getConnectionURL(
        props("dataSourceName", "POLITE")));
    assertEquals("jdbc:polite4@db1:1531:lite", new OracleLiteConnectionCreator().getConnectionURL(
        props("hostname", "db1", "port", "1531", "sid", "lite")));
    assertEquals("jdbc:mysql://db1:3307/shop", new MySQLConnectionCreator().getConnectionURL(
        props("hostname", "db1", "port", "3307", "dataSourceName", "shop")));
    // The Java literal "\\" is one backslash: the instance name follows the host, before the port.
    assertEquals("jdbc:sqlserver://db1\\INST:1433;databaseName=bank", new SQLServerConnectionCreator()
        .getConnectionURL(props("hostname", "db1", "port", "1433", "dataSourceName", "bank", "instanceName", "INST")));
    // Choosing the WebLogic SQL Server driver class switches to its own URL scheme, with the host
    // only and no port.
    assertEquals("jdbc:weblogic:sqlserver://db1", new SQLServerConnectionCreator().getConnectionURL(
        props("hostname", "db1", "driver", SQLServerConnectionCreator.SQLSERVER_WEBLOGIC_DRIVER_CLASS)));
    // SQLite takes its file path from the "parameters" property.
    assertEquals("jdbc:sqlite:/data/app.db", new SQLiteConnectionCreator().getConnectionURL(
        props("parameters", "/data/app.db")));
    assertEquals("jdbc:odbc:MyDsn", new ODBCConnectionCreator().getConnectionURL(props("dataSourceName", "MyDsn")));
  }

  @Test
  void customUrlAndDriverWinAndMissingPropertiesAreRefused() throws SQLException {
    MySQLConnectionCreator mysql = new MySQLConnectionCreator();
    // A customUrl is returned as it is, without the host or port checks that refuse the property
    // sets below.
    assertEquals("jdbc:mysql://other/x", mysql.getConnectionURL(props("customUrl", "jdbc:mysql://other/x")));
    assertEquals("com.mysql.jdbc.Driver", mysql.getDriverClassName(new Properties()));
    OracleConnectionCreator oracle = new OracleConnectionCreator();
    // The older Oracle driver class name asked for is answered with oracle.jdbc.OracleDriver.
    assertEquals("oracle.jdbc.OracleDriver",
        oracle.getDriverClassName(props("driver", "oracle.jdbc.driver.OracleDriver")));
    // A host alone is not enough for MySQL, so building the URL is refused.
    assertThrows(SQLException.class, () -> mysql.getConnectionURL(props("hostname", "db1")));
    // Oracle with neither a sid nor a service name is refused.
    assertThrows(SQLException.class, () -> oracle.getConnectionURL(
        props("hostname", "db1", "port", "1521", "oraDriverType", "thin")));
    // The driver type is matched by exact case: "THIN" is refused where "thin" worked.
    assertThrows(SQLException.class, () -> oracle.getConnectionURL(
        props("hostname", "db1", "port", "1521", "sid", "X", "oraDriverType", "THIN")));
    // A dataSourceName that is present but empty is refused, even though "parameters" holds a
    // path.
    assertThrows(SQLException.class, () -> new SQLiteConnectionCreator().getConnectionURL(
        props("dataSourceName", "", "parameters", "/data/app.db")));
  }

  @Test
  void tunnelTargetsTheUrlsHostAndPort() throws SQLException {
    // The URL names no port, so the tunnel targets MySQL's default port, 3306.
    SSHTunnelConfiguration mysql = new MySQLConnectionCreator().getConfiguration(provider("jdbc:mysql://db1/shop", null));
    assertEquals("db1", mysql.getHost());
    assertEquals(3306, mysql.getPort());

    Properties oci = props("hostname", "db2", "port", "1522", "sid", "X", "oraDriverType", "oci8");
    // With no URL, the host and port come from the properties, here for the oci8 driver type.
    SSHTunnelConfiguration oracle = new OracleConnectionCreator().getConfiguration(provider(null, oci));
    assertEquals("db2", oracle.getHost());
    assertEquals(1522, oracle.getPort());

    // A URL listing two hosts, "a,b", gives no single tunnel target and is refused.
    assertThrows(SSHTunnelException.class, () -> new MySQLConnectionCreator()
        .getConfiguration(provider("jdbc:mysql://a,b/shop", null)));
  }

  @Test
  void tunnelTargetsTheHostOfAMySqlAddressUrl() throws SQLException {
    SSHTunnelConfiguration mysql = new MySQLConnectionCreator().getConfiguration(
        provider("jdbc:mysql://address=(protocol=tcp)(port=3307)(host=db1)/shop", null));
    assertEquals("db1", mysql.getHost());
    assertEquals(3307, mysql.getPort());
  }

  /**
   * Returns a provider that hands back the given URL and properties as they are, so either may be
   * null.
   */
  private static DatabaseProvider provider(String url, Properties props) {
    return new DatabaseProvider() {
      public String getConnectionURL() {
        return url;
      }

      public Properties getProperties() {
        return props;
      }
    };
  }
}
