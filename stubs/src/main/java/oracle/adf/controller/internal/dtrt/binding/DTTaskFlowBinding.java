// Stand-in for Oracle ADF controller design time at runtime (not served by any registry): a task flow binding being edited.
package oracle.adf.controller.internal.dtrt.binding;

import oracle.adfdt.model.objects.PageDefinition;

/**
 * A task flow binding of a page definition that a runtime editor works on; handed in by the editor.
 */
public interface DTTaskFlowBinding
{
  /** The page definition that holds the binding. */
  PageDefinition getBindingContainer();
}
