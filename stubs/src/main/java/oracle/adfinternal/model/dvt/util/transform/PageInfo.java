// Stand-in for the ADF DVT transform engine (not served by any registry): the current page of a cube.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;

/** The members of the page edges that select the current page; none when there are no page edges. */
public class PageInfo {
  private final MemberInterface[][] m_page;

  /** With noPageEdges the cube has only a column and a row edge. */
  public PageInfo(boolean noPageEdges) {
    m_page = noPageEdges ? null : new MemberInterface[0][];
  }

  public MemberInterface[][] getPage() {
    return m_page;
  }
}
