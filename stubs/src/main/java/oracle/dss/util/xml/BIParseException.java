// Stand-in for the BI beans XML utilities (not served by any registry): a parse error in XML.
package oracle.dss.util.xml;

import oracle.dss.util.BIException;

/** Wraps a parse error; the message tells where it was met. */
public class BIParseException extends BIException {
  private static final long serialVersionUID = 1L;

  public BIParseException(String message, String publicId, String systemId, int line, int column,
                          int messageType, Throwable cause) {
    super(message + " (" + (systemId != null ? systemId : publicId) + ", line " + line + ", column " + column + ")",
          cause);
  }
}
