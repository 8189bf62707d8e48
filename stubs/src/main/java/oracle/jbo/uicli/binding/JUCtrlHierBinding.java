// Stand-in for ADF Business Components bindings (not served by any registry): a tree binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;

/** A tree binding; its nodes hang off a root node binding. */
public class JUCtrlHierBinding extends JUCtrlValueBinding {
  JUCtrlHierNodeBinding mRootBinding;

  public JUCtrlHierBinding(String name, DCIteratorBinding iterBinding, String[] attrNames) {
    super(name, iterBinding, attrNames);
  }

  /** Makes the root node binding, of the given type, over this binding's iterator. */
  public JUCtrlHierNodeBinding createRootBinding(JUCtrlHierTypeBinding type) {
    mRootBinding = new JUCtrlHierNodeBinding(getName(), this, type, getIteratorBinding(), null, null);
    return mRootBinding;
  }
}
