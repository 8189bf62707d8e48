// Stand-in for the BI beans utility library (not served by any registry): a layer index out of range.
package oracle.dss.util;

/** Thrown when a layer index lies outside the valid range. */
public class LayerOutOfRangeException extends BIException {
  private static final long serialVersionUID = 1L;

  public LayerOutOfRangeException(long index, long max) {
    super("layer " + index + " out of range [0, " + max + ")");
  }
}
