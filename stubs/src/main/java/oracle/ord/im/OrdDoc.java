// Stand-in for Oracle Multimedia's OrdDoc database type (ordim, not served by any registry): keeps the loaded
// data and its properties in memory.
package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A doc held in the database through a connection.
 */
public class OrdDoc extends OrdMedia {

  public OrdDoc(Connection connection) {
    super(connection);
  }

  /** Derives the MIME type and the length from the data; fails when the type cannot be recognised. */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException {
    setDerivedProperties(guessMimeType(), "doc");
  }

  public void setContentLength(int contentLength) {
    this.contentLength = contentLength;
  }
}
