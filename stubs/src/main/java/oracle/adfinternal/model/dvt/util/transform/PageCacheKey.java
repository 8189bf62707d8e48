// Stand-in for the ADF DVT transform engine (not served by any registry): a cache key for one page.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;

/** Identifies the page (members of the page edges) a cached entry belongs to. */
public class PageCacheKey {
  private MemberInterface[][] m_page;

  public PageCacheKey() {
  }

  public PageCacheKey(MemberInterface[][] page) {
    m_page = page;
  }

  public void setKeyValues(MemberInterface[][] page) {
    m_page = page;
  }

  @Override
  public boolean equals(Object key) {
    try {
      return key instanceof PageCacheKey && PageKeyHelper.pageEqual(m_page, ((PageCacheKey)key).m_page);
    } catch (TransformException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public int hashCode() {
    return (int)PageKeyHelper.hashPage(m_page);
  }
}
