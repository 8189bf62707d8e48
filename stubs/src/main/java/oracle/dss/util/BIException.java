// Stand-in for the BI beans utility library (not served by any registry): base checked exception.
package oracle.dss.util;

/** A checked exception of the BI libraries, with an optional cause. */
public class BIException extends Exception {
  private static final long serialVersionUID = 1L;

  public BIException(String message) {
    super(message);
  }

  public BIException(String message, Throwable cause) {
    super(message, cause);
  }
}
