// Stand-in for the BI beans utility library (not served by any registry): base unchecked exception.
package oracle.dss.util;

/** An unchecked exception of the BI libraries, with an optional cause. */
public class BIBaseRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public BIBaseRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
