// Stand-in for the ADF model layer (not served by any registry): an executable of a binding container.
package oracle.adf.model.binding;

/** A named executable of a binding container, made from its definition. */
public class DCExecutableBinding {
  private final String m_name;
  private final Object m_def;

  public DCExecutableBinding(String name, Object def) {
    m_name = name;
    m_def = def;
  }

  public String getName() {
    return m_name;
  }

  public Object getExecutableDef() {
    return m_def;
  }
}
