// Stand-in for the ADF model layer (not served by any registry): a parameter of a binding container.
package oracle.adf.model.binding;

/** A named page parameter and its value. */
public class DCParameter {
  private final String m_name;
  private final Object m_value;

  public DCParameter(String name, Object value) {
    m_name = name;
    m_value = value;
  }

  public String getName() {
    return m_name;
  }

  public Object getValue() {
    return m_value;
  }
}
