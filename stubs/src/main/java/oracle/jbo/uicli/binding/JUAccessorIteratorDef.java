// Stand-in for ADF Business Components bindings (not served by any registry): the definition of an accessor iterator.
package oracle.jbo.uicli.binding;

/** An iterator definition that follows an accessor of the rows of a master iterator binding. */
public class JUAccessorIteratorDef {
  private final String m_masterBindingName;

  public JUAccessorIteratorDef(String masterBindingName) {
    m_masterBindingName = masterBindingName;
  }

  public String getMasterBindingName() {
    return m_masterBindingName;
  }
}
