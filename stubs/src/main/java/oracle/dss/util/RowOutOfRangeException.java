// Stand-in for the BI beans utility library (not served by any registry): a row index out of range.
package oracle.dss.util;

/** Thrown when a row index lies outside the valid range. */
public class RowOutOfRangeException extends BIException {
  private static final long serialVersionUID = 1L;

  public RowOutOfRangeException(long index, long max) {
    super("row " + index + " out of range [0, " + max + ")");
  }
}
