// Stand-in for the ADF model layer (not served by any registry): the definition of a control binding.
package oracle.adf.model.binding;

import java.util.HashMap;
import java.util.Map;

/**
 * A control binding's kind and parameters; "IterBinding" names the iterator binding it works on.
 */
public class DCControlBindingDef extends DCDefBase {
  private final String m_type;
  private final Map<String, Object> m_values;

  public DCControlBindingDef(String type, Map<String, Object> values) {
    m_type = type;
    m_values = new HashMap<String, Object>(values);
  }

  public String getType() {
    return m_type;
  }

  /** A binding of this definition over the container's iterator binding that the definition names. */
  public DCControlBinding createControlBinding(DCBindingContainer container) {
    Object iterName = m_values.get("IterBinding");
    DCIteratorBinding iterator = null;
    for (Object candidate : container.getIterBindingList())
      if (((DCIteratorBinding)candidate).getName().equals(iterName))
        iterator = (DCIteratorBinding)candidate;
    return new DCControlBinding(getName(), iterator);
  }
}
