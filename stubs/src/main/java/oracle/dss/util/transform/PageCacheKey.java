// Stand-in for the BI beans transform engine (not served by any registry): a cache key for one page.
package oracle.dss.util.transform;

/** Identifies the page (members of the page edges) a cached entry belongs to. */
public class PageCacheKey {
  private MemberWrapper[][] m_page;

  public PageCacheKey() {
  }

  public PageCacheKey(MemberWrapper[][] page) {
    m_page = page;
  }

  public void setKeyValues(MemberWrapper[][] page) {
    m_page = page;
  }

  @Override
  public boolean equals(Object key) {
    return key instanceof PageCacheKey && java.util.Arrays.deepEquals(m_page, ((PageCacheKey)key).m_page);
  }

  @Override
  public int hashCode() {
    return java.util.Arrays.deepHashCode(m_page);
  }
}
