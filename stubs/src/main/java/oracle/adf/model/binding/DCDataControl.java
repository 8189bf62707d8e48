// Stand-in for the ADF model layer (not served by any registry): a data control.
package oracle.adf.model.binding;

import java.util.List;

/** A named data control over its data provider (an application module, a bean, ...). */
public class DCDataControl {
  private final String m_name;
  protected Object mDataProvider;
  private boolean m_root = true;

  public DCDataControl(String name, Object dataProvider) {
    m_name = name;
    mDataProvider = dataProvider;
  }

  public String getName() {
    return m_name;
  }

  public Object getDataProvider() {
    return mDataProvider;
  }

  /** True unless the control is nested in another one's transaction. */
  public boolean isRoot() {
    return m_root;
  }

  public void setRoot(boolean root) {
    m_root = root;
  }

  /** Debugger nodes the control supplies for itself; null when it supplies none. */
  public List _internal_dbg_debug_data() {
    return null;
  }
}
