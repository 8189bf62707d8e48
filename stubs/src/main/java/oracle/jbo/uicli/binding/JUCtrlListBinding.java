// Stand-in for ADF Business Components bindings (not served by any registry): a list binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;

/** A value binding whose choices come from the rows of a list iterator binding. */
public class JUCtrlListBinding extends JUCtrlValueBinding {
  protected DCIteratorBinding mListIterBinding;

  public JUCtrlListBinding(String name, DCIteratorBinding iterBinding, String[] attrNames,
                           DCIteratorBinding listIterBinding) {
    super(name, iterBinding, attrNames);
    mListIterBinding = listIterBinding;
  }

  /** The iterator binding whose rows are the choices. */
  public DCIteratorBinding getListIterBinding() {
    return mListIterBinding;
  }

  /** The attributes shown for each choice: this stand-in shows the bound attributes. */
  public String[] getListDisplayAttrNames() {
    return getAttributeNames();
  }

  /**
   * A UI hint of an attribute, such as "displayMode". Hints come from the binding's definition; the
   * bindings of this stand-in are made without hints, so there is none.
   */
  public Object getHint(String attrName, java.util.Locale locale, String hintName) {
    return null;
  }
}
