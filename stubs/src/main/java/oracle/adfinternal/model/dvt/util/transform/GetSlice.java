// Stand-in for the ADF DVT transform engine (not served by any registry): how far slices are realized when a position is looked up.
package oracle.adfinternal.model.dvt.util.transform;

/**
 * Tells a lookup of a node's start whether every slice before it should be realized
 * (GET_ALL_SLICES) or none (GET_NO_SLICES). The trees here are built whole, so both give the same
 * positions.
 */
public final class GetSlice {
  public static final GetSlice GET_ALL_SLICES = new GetSlice();
  public static final GetSlice GET_NO_SLICES = new GetSlice();

  private GetSlice() {
  }
}
