// Stand-in for Oracle Multimedia's OrdAudio database type (ordim, not served by any registry): keeps the loaded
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
 * A audio held in the database through a connection.
 */
public class OrdAudio {

  private final Connection connection;
  private byte[] data;
  private String mimeType;
  private int contentLength;
  private Timestamp updateTime;

  public OrdAudio(Connection connection) {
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
      throw new SQLException("Unrecognised audio format");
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
