// Stand-in for the ADF DVT transform engine (not served by any registry): helpers of the transform engine.
package oracle.adfinternal.model.dvt.util.transform;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.dvt.util.transform.BaseProjection;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;

import oracle.sql.CHAR;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMP;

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

  /** The smaller of two database values of one type (NUMBER, DATE, TIMESTAMP or CHAR). */
  public static Object min(Object v1, Object v2) {
    return compare(v1, v2) <= 0 ? v1 : v2;
  }

  /** The larger of two database values of one type (NUMBER, DATE, TIMESTAMP or CHAR). */
  public static Object max(Object v1, Object v2) {
    return compare(v1, v2) >= 0 ? v1 : v2;
  }

  private static int compare(Object v1, Object v2) {
    try {
      if (v1 instanceof NUMBER)
        return ((NUMBER)v1).compareTo((NUMBER)v2);
      if (v1 instanceof DATE)
        return ((DATE)v1).compareTo((DATE)v2);
      if (v1 instanceof TIMESTAMP)
        return ((TIMESTAMP)v1).timestampValue().compareTo(((TIMESTAMP)v2).timestampValue());
      if (v1 instanceof CHAR)
        return ((CHAR)v1).getString().compareTo(((CHAR)v2).getString());
    } catch (SQLException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
    throw new IllegalArgumentException("Not a database value: " + v1);
  }
}
