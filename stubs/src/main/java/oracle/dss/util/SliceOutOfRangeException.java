// Stand-in for the BI beans utility library (not served by any registry): a slice index out of range.
package oracle.dss.util;

/** Thrown when a slice index lies outside the valid range. */
public class SliceOutOfRangeException extends BIException {
  private static final long serialVersionUID = 1L;

  public SliceOutOfRangeException(long index, long max) {
    super("slice " + index + " out of range [0, " + max + ")");
  }
}
