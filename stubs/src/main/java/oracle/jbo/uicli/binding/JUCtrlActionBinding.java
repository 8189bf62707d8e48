// Stand-in for ADF Business Components bindings (not served by any registry): an action binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCInvokeMethod;
import oracle.adf.model.binding.DCIteratorBinding;

/** Binds an operation or a method call. */
public class JUCtrlActionBinding extends JUControlBinding {
  private final DCInvokeMethod m_invokeMethod;

  public JUCtrlActionBinding(String name, DCIteratorBinding iterBinding, DCInvokeMethod invokeMethod) {
    super(name, iterBinding);
    m_invokeMethod = invokeMethod;
  }

  /** The bound method; null for a built-in operation. */
  public DCInvokeMethod getInvokeMethod() {
    return m_invokeMethod;
  }
}
