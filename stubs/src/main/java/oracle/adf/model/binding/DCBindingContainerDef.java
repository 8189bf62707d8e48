// Stand-in for the ADF model layer (not served by any registry): the definition of a binding container.
package oracle.adf.model.binding;

/** A page definition: its full name and the customizer it names, if any. */
public class DCBindingContainerDef {
  private final String m_fullName;
  private final Object m_customizer;

  public DCBindingContainerDef(String fullName, Object customizer) {
    m_fullName = fullName;
    m_customizer = customizer;
  }

  public String getFullName() {
    return m_fullName;
  }

  public Object getCustomizerInternal() {
    return m_customizer;
  }
}
