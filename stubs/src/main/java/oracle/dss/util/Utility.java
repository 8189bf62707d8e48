// Stand-in for the BI beans utility library (not served by any registry): null-safe comparisons.
package oracle.dss.util;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/** Null-safe equality of objects, lists, arrays and maps. */
public final class Utility {
  private Utility() {
  }

  /** True when both are null or equal. */
  public static boolean compareObj(Object o1, Object o2) {
    return Objects.equals(o1, o2);
  }

  /** True when both are null or hold equal elements in the same order. */
  public static boolean compareLists(List<?> l1, List<?> l2) {
    return Objects.equals(l1, l2);
  }

  /** True when both are null or hold equal elements in the same order. */
  public static boolean compareArrays(Object[] a1, Object[] a2) {
    return java.util.Arrays.equals(a1, a2);
  }

  /** True when both are null or hold equal entries. */
  public static boolean compareHashMap(HashMap<?, ?> m1, HashMap<?, ?> m2) {
    return Objects.equals(m1, m2);
  }
}
