// Stand-in for the ADF model layer (not served by any registry): the base of binding definitions.
package oracle.adf.model.binding;

/** A named definition. */
public class DCDefBase {
  private String m_name;

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }
}
