// Stand-in for ADF Business Components bindings (not served by any registry): an event binding.
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;

/** Raises a contextual event. */
public class JUEventBinding extends JUControlBinding {
  public JUEventBinding(String name, DCIteratorBinding iterBinding) {
    super(name, iterBinding);
  }
}
