// Stand-in for Oracle Multimedia's OrdImage database type (ordim, not served by any registry): keeps the loaded
// data and its properties in memory.
package oracle.ord.im;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * An image held in the database through a connection.
 */
public class OrdImage extends OrdMedia {

  public OrdImage(Connection connection) {
    super(connection);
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
    setDerivedProperties(type, "image");
  }

  /** The flags name properties of a foreign image; this stand-in derives them from the data alike. */
  public void setProperties(String flags) throws SQLException {
    setProperties();
  }

  public void setContentLength(int contentLength) {
    this.contentLength = contentLength;
  }
}
