// Stand-in for the ADF DVT transform engine (not served by any registry): equality and hashing of page members in cache keys.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;

/** Compares and hashes the page members (page edge by layer) of cache keys by member value. */
final class PageKeyHelper {
  private PageKeyHelper() {
  }

  static boolean pageEqual(MemberInterface[][] p1, MemberInterface[][] p2) throws TransformException {
    if (p1 == p2)
      return true;
    if (p1 == null || p2 == null || p1.length != p2.length)
      return false;
    for (int e = 0; e < p1.length; e++) {
      if (p1[e] == p2[e])
        continue;
      if (p1[e] == null || p2[e] == null || p1[e].length != p2[e].length)
        return false;
      for (int l = 0; l < p1[e].length; l++) {
        Object v1 = p1[e][l] != null ? p1[e][l].getValue() : null;
        Object v2 = p2[e][l] != null ? p2[e][l].getValue() : null;
        if (v1 == null ? v2 != null : !v1.equals(v2))
          return false;
      }
    }
    return true;
  }

  static long hashPage(MemberInterface[][] page) {
    long hash = 0;
    if (page != null)
      for (MemberInterface[] members : page)
        if (members != null)
          for (MemberInterface member : members)
            if (member != null)
              hash += member.hashCode();
    return hash;
  }
}
