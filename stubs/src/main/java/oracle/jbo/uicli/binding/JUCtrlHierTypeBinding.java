// Stand-in for ADF Business Components bindings (not served by any registry): a node type of a tree binding.
package oracle.jbo.uicli.binding;

/** One level of a tree binding: the view definition of its rows and the iterator binding over them. */
public class JUCtrlHierTypeBinding {
  String mVODefName;
  private final String m_iterBindingName;

  public JUCtrlHierTypeBinding(String voDefName, String iterBindingName) {
    mVODefName = voDefName;
    m_iterBindingName = iterBindingName;
  }

  public String getIterBindingName() {
    return m_iterBindingName;
  }
}
