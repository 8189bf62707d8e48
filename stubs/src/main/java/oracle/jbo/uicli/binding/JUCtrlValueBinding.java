// Stand-in for ADF Business Components bindings (not served by any registry): a value binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;

/** Binds attributes, by name, of the current row of an iterator binding. */
public class JUCtrlValueBinding extends JUControlBinding {
  private final String[] m_attrNames;
  /** The resolved attribute definitions; null until they are resolved. */
  protected AttributeDef[] mAttrs;

  public JUCtrlValueBinding(String name, DCIteratorBinding iterBinding, String[] attrNames) {
    super(name, iterBinding);
    m_attrNames = attrNames;
  }

  public String[] getAttributeNames() {
    return m_attrNames;
  }
}
