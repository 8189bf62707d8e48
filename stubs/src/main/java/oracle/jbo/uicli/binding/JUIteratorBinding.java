// Stand-in for ADF Business Components bindings (not served by any registry): an iterator binding over a data control.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.ViewObject;

/** An iterator binding over a view object of a data control. */
public class JUIteratorBinding extends DCIteratorBinding {
  public DCDataControl mDC;
  private boolean m_refreshed;

  public JUIteratorBinding(String name, Object def, DCDataControl dc, ViewObject viewObject) {
    super(name, def, viewObject);
    mDC = dc;
  }

  @Override
  public void refresh() {
    super.refresh();
    m_refreshed = true;
  }

  /** True once the binding was refreshed. */
  public boolean isRefreshed() {
    return m_refreshed;
  }
}
