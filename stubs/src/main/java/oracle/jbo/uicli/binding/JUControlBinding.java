// Stand-in for ADF Business Components bindings (not served by any registry): a control binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCControlBinding;
import oracle.adf.model.binding.DCIteratorBinding;

/** A control binding of a page. */
public class JUControlBinding extends DCControlBinding {
  public JUControlBinding(String name, DCIteratorBinding iterBinding) {
    super(name, iterBinding);
  }

  public DCIteratorBinding getIteratorBinding() {
    return getDCIteratorBinding();
  }
}
