// Stand-in for ADF Business Components bindings (not served by any registry): a boolean binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;

/** A list binding of two choices, shown as a check box. */
public class JUCtrlBoolBinding extends JUCtrlListBinding {
  public JUCtrlBoolBinding(String name, DCIteratorBinding iterBinding, String[] attrNames) {
    super(name, iterBinding, attrNames, null);
  }
}
