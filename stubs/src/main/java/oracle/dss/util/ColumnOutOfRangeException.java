// Stand-in for the BI beans utility library (not served by any registry): a column index out of range.
package oracle.dss.util;

/** Thrown when a column index lies outside the valid range. */
public class ColumnOutOfRangeException extends BIException {
  private static final long serialVersionUID = 1L;

  public ColumnOutOfRangeException(long index, long max) {
    super("column " + index + " out of range [0, " + max + ")");
  }
}
