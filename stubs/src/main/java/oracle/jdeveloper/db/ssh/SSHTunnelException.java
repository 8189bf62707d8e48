// Stand-in for JDeveloper's SSH tunnelling support (not served by any registry).
package oracle.jdeveloper.db.ssh;

import java.sql.SQLException;

/**
 * A connection URL that cannot be tunnelled.
 */
public class SSHTunnelException extends SQLException {

  public SSHTunnelException(String message) {
    super(message);
  }
}
