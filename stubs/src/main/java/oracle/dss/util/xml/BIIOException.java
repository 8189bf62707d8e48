// Stand-in for the BI beans XML utilities (not served by any registry): an I/O failure while reading or writing XML.
package oracle.dss.util.xml;

import oracle.dss.util.BIException;

/** Wraps an IOException met while reading or writing XML. */
public class BIIOException extends BIException {
  private static final long serialVersionUID = 1L;

  public BIIOException(String message, Throwable cause) {
    super(message, cause);
  }
}
