// Stand-in for Oracle Multimedia's OrdVideo database type (ordim, not served by any registry): keeps the loaded
// data and its properties in memory.
package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A video held in the database through a connection.
 */
public class OrdVideo {

  private final Connection connection;
  private byte[] data;
  private String mimeType;
  private int contentLength;
  private Timestamp updateTime;

  public OrdVideo(Connection connection) {
    this.connection = connection;
  }

  public boolean isConnectionNull() {
    return connection == null;
  }

  public void loadDataFromInputStream(InputStream in) throws IOException {
    data = in.readAllBytes();
    updateTime = new Timestamp(System.currentTimeMillis());
  }

  /** Derives the MIME type and the length from the data; fails when the type cannot be recognised. */
  public void setProperties(byte[][] ctx, boolean setComments) throws SQLException {
    String type = null;
    if (data != null) {
      try {
        type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
      } catch (IOException e) {
        throw new SQLException(e);
      }
    }
    if (type == null)
      throw new SQLException("Unrecognised video format");
    mimeType = type;
    contentLength = data.length;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setUpdateTime(Timestamp updateTime) {
    this.updateTime = updateTime;
  }
}
