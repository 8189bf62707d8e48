// Stand-in for Oracle Multimedia's OrdImage database type (ordim, not served by any registry): keeps the loaded
// data and its properties in memory.
package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * An image held in the database through a connection.
 */
public class OrdImage {

  private final Connection connection;
  private byte[] data;
  private String mimeType;
  private int contentLength;
  private Timestamp updateTime;

  public OrdImage(Connection connection) {
    this.connection = connection;
  }

  public boolean isConnectionNull() {
    return connection == null;
  }

  public void loadDataFromInputStream(InputStream in) throws IOException {
    data = in.readAllBytes();
    updateTime = new Timestamp(System.currentTimeMillis());
  }

  /** Derives the MIME type and the length from the data; fails when the image format is not recognised. */
  public void setProperties() throws SQLException {
    String type = null;
    if (data != null) {
      try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (readers.hasNext()) {
          String[] types = readers.next().getOriginatingProvider().getMIMETypes();
          if (types != null && types.length > 0)
            type = types[0];
        }
      } catch (IOException e) {
        throw new SQLException(e);
      }
    }
    if (type == null)
      throw new SQLException("Unrecognised image format");
    mimeType = type;
    contentLength = data.length;
  }

  /** The flags name properties of a foreign image; this stand-in derives them from the data alike. */
  public void setProperties(String flags) throws SQLException {
    setProperties();
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setContentLength(int contentLength) {
    this.contentLength = contentLength;
  }

  public void setUpdateTime(Timestamp updateTime) {
    this.updateTime = updateTime;
  }
}
