// Stand-in for the BI beans transform engine (not served by any registry): helpers of the transform engine.
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the transform classes. */
public final class TransformUtils {
  /** Marks a value that is present but null, where a null would mean absent. */
  public static final class NullMarker {
    private NullMarker() {
    }
  }

  public static final NullMarker m_nullMarker = new NullMarker();

  private TransformUtils() {
  }

  /** The names (values) of the projection's data items; empty when it has none. */
  public static String[] getMeasList(BaseProjection projection) throws TransformException {
    List<String> names = new ArrayList<String>();
    MemberInterface[] items = projection.getDataItems();
    if (items != null)
      for (MemberInterface item : items)
        if (item != null)
          names.add(item.getValue());
    return names.toArray(new String[0]);
  }

  /** True when both slice paths are null or hold the same positions. */
  public static boolean comparehPos(long[] hPos1, long[] hPos2) {
    return java.util.Arrays.equals(hPos1, hPos2);
  }
}
