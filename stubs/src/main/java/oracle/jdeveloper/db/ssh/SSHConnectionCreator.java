// Stand-in for JDeveloper's SSH tunnelling support (not served by any registry).
package oracle.jdeveloper.db.ssh;

import java.sql.SQLException;

import oracle.jdeveloper.db.adapter.DatabaseProvider;

/**
 * A connection creator whose connections can go through an SSH tunnel.
 */
public interface SSHConnectionCreator {

  SSHTunnelConfiguration getConfiguration(DatabaseProvider provider) throws SQLException;
}
