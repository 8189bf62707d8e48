// Stand-in for the BI beans utility library (not served by any registry): a failure of a data source.
package oracle.dss.util;

/** Thrown when a data source cannot carry out a request. */
public class DataDirectorException extends BIException {
  private static final long serialVersionUID = 1L;

  public DataDirectorException(String message, Throwable cause) {
    super(message, cause);
  }
}
