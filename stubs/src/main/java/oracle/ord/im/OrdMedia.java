// Stand-in for Oracle Multimedia's database types (ordim, not served by any registry): what OrdAudio, OrdDoc,
// OrdImage and OrdVideo share; keeps the loaded data and its properties in memory.
package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Media held in the database through a connection: the loaded data, its MIME type, length and update time.
 */
abstract class OrdMedia {

  private final Connection connection;
  byte[] data;
  private String mimeType;
  int contentLength;
  private Timestamp updateTime;

  OrdMedia(Connection connection) {
    this.connection = connection;
  }

  public boolean isConnectionNull() {
    return connection == null;
  }

  public void loadDataFromInputStream(InputStream in) throws IOException {
    data = in.readAllBytes();
    updateTime = new Timestamp(System.currentTimeMillis());
  }

  /** The MIME type that the first bytes of the data tell; null when there is no data or they tell none. */
  String guessMimeType() throws SQLException {
    if (data == null)
      return null;
    try {
      return URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
    } catch (IOException e) {
      throw new SQLException(e);
    }
  }

  /** Keeps the MIME type derived from the data and the data's length; fails when none was derived. */
  void setDerivedProperties(String type, String kind) throws SQLException {
    if (type == null)
      throw new SQLException("Unrecognised " + kind + " format");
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
