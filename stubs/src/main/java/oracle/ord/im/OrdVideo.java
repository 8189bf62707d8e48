// Stand-in for Oracle Multimedia's OrdVideo database type (ordim, not served by any registry): keeps the loaded
// data and its properties in memory.
package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A video held in the database through a connection.
 */
public class OrdVideo extends OrdMedia {

  public OrdVideo(Connection connection) {
    super(connection);
  }

  /** Derives the MIME type and the length from the data; fails when the type cannot be recognised. */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException {
    setDerivedProperties(guessMimeType(), "video");
  }
}
