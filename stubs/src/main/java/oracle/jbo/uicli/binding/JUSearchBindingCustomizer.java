// Stand-in for ADF Business Components bindings (not served by any registry): the customizer of a search binding container.
package oracle.jbo.uicli.binding;

/** Names the iterator binding that a search region searches. */
public class JUSearchBindingCustomizer {
  private final String m_bindIteratorName;

  public JUSearchBindingCustomizer(String bindIteratorName) {
    m_bindIteratorName = bindIteratorName;
  }

  public String getBindIteratorName() {
    return m_bindIteratorName;
  }
}
