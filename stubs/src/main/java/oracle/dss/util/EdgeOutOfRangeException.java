// Stand-in for the BI beans utility library (not served by any registry): a edge index out of range.
package oracle.dss.util;

/** Thrown when a edge index lies outside the valid range. */
public class EdgeOutOfRangeException extends BIException {
  private static final long serialVersionUID = 1L;

  public EdgeOutOfRangeException(long index, long max) {
    super("edge " + index + " out of range [0, " + max + ")");
  }
}
