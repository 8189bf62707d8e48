// Stand-in for Oracle Multimedia's upload exception (ordim, not served by any registry).
package oracle.ord.im;

import java.io.IOException;

/**
 * An error while a multipart/form-data upload is parsed or stored; its message comes from
 * {@link OrdHttpMessage} by number.
 */
public class OrdHttpUploadException extends IOException {

  public OrdHttpUploadException(int messageNumber) {
    super(OrdHttpMessage.getMessage(messageNumber));
  }

  public OrdHttpUploadException(int messageNumber, String detail) {
    super(OrdHttpMessage.getMessage(messageNumber, detail));
  }
}
