// Stand-in for the ADF DVT transform engine (not served by any registry): a cache key for one page and type.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;

/** Identifies the page and the type of a cached entry. */
public class PageTypeCacheKey extends PageCacheKey {
  private String m_type;

  public PageTypeCacheKey() {
  }

  public PageTypeCacheKey(MemberInterface[][] page, String type) {
    super(page);
    m_type = type;
  }

  public void setKeyValues(MemberInterface[][] page, String type) {
    super.setKeyValues(page);
    m_type = type;
  }

  @Override
  public boolean equals(Object key) {
    return key instanceof PageTypeCacheKey && java.util.Objects.equals(m_type, ((PageTypeCacheKey)key).m_type)
      && super.equals(key);
  }

  @Override
  public int hashCode() {
    return super.hashCode() + (m_type != null ? m_type.hashCode() : 0);
  }
}
