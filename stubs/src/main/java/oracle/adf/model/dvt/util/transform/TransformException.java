// Stand-in for the ADF DVT transform API (not served by any registry): a failure of a data transformation.
package oracle.adf.model.dvt.util.transform;

import oracle.dss.util.BIException;

/** Thrown when data cannot be transformed or read. */
public class TransformException extends BIException {
  private static final long serialVersionUID = 1L;

  public TransformException(String message) {
    super(message);
  }

  public TransformException(String message, Throwable cause) {
    super(message, cause);
  }
}
