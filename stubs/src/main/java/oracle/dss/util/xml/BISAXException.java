// Stand-in for the BI beans XML utilities (not served by any registry): a SAX failure while reading XML.
package oracle.dss.util.xml;

import oracle.dss.util.BIException;

/** Wraps a SAXException met while reading XML. */
public class BISAXException extends BIException {
  private static final long serialVersionUID = 1L;

  public BISAXException(String message, Throwable cause) {
    super(message, cause);
  }
}
