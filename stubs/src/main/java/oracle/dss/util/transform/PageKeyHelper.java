// Stand-in for the BI beans transform engine (not served by any registry): equality and hashing of page members in cache keys.
package oracle.dss.util.transform;

import java.util.Arrays;

/** Compares and hashes the page members (page edge by layer) of cache keys. */
final class PageKeyHelper {
  private PageKeyHelper() {
  }

  static boolean pageEqual(MemberWrapper[][] p1, MemberWrapper[][] p2) throws TransformException {
    return Arrays.deepEquals(p1, p2);
  }

  static long hashPage(MemberWrapper[][] page) {
    return Arrays.deepHashCode(page);
  }
}
