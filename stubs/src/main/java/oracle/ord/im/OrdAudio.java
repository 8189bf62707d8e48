// Stand-in for Oracle Multimedia's OrdAudio database type (ordim, not served by any registry): keeps the loaded
// data and its properties in memory.
package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A audio held in the database through a connection.
 */
public class OrdAudio extends OrdMedia {

  public OrdAudio(Connection connection) {
    super(connection);
  }

  /** Derives the MIME type and the length from the data; fails when the type cannot be recognised. */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException {
    setDerivedProperties(guessMimeType(), "audio");
  }
}
