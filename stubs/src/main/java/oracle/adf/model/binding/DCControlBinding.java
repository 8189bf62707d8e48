// Stand-in for the ADF model layer (not served by any registry): a control binding.
package oracle.adf.model.binding;

/** A named control binding over an iterator binding (none for some kinds). */
public class DCControlBinding {
  private final String m_name;
  private final DCIteratorBinding m_iterBinding;

  public DCControlBinding(String name, DCIteratorBinding iterBinding) {
    m_name = name;
    m_iterBinding = iterBinding;
  }

  public String getName() {
    return m_name;
  }

  /** The name qualified by the name of the container of its iterator binding, when it has one. */
  public String getFullName() {
    DCBindingContainer container = m_iterBinding != null ? m_iterBinding.getBindingContainer() : null;
    return container != null ? container.getName() + "." + m_name : m_name;
  }

  public DCIteratorBinding getDCIteratorBinding() {
    return m_iterBinding;
  }
}
