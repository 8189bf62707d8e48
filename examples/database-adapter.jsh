// The database adapter builds the JDBC URL and names the driver of each database it knows.
import java.util.Properties;
import oracle.jdeveloper.db.adapter.*;

Properties props(String... kv) {
  Properties p = new Properties();
  for (int i = 0; i < kv.length; i += 2) p.setProperty(kv[i], kv[i + 1]);
  return p;
}
void show(String db, AbstractConnectionCreator creator, Properties p) throws Exception {
  System.out.printf("%-13s %-50s %s%n", db, creator.getConnectionURL(p), creator.getDriverClassName(p));
}

show("Oracle (SID)", new OracleConnectionCreator(), props("hostname", "db1", "port", "1521", "sid", "ORCL", "oraDriverType", "thin"));
show("Oracle (svc)", new OracleConnectionCreator(), props("hostname", "db1", "port", "1521", "serviceName", "sales", "oraDriverType", "thin"));
show("Oracle Lite", new OracleLiteConnectionCreator(), props("hostname", "db1", "port", "1531", "sid", "lite"));
show("MySQL", new MySQLConnectionCreator(), props("hostname", "db1", "port", "3307", "dataSourceName", "shop"));
show("SQL Server", new SQLServerConnectionCreator(), props("hostname", "db1", "port", "1433", "dataSourceName", "bank", "instanceName", "INST"));
show("SQLite", new SQLiteConnectionCreator(), props("parameters", "/data/app.db"));
show("ODBC", new ODBCConnectionCreator(), props("dataSourceName", "MyDsn"));
/exit
