// Stand-in for Oracle ADF controller (not served by any registry): the metadata of a bounded task flow.
package oracle.adf.controller.metadata.model;

import oracle.adf.controller.metadata.ActivityId;

/**
 * A bounded task flow: a page flow with an entry activity, an initializer and a visibility.
 */
public interface TaskFlowDefinition extends PageFlow
{
  ActivityId getDefaultActivityId();

  /** The expression run when the task flow starts, or null. */
  String getInitializer();

  /** Who may reach the task flow, or null when the definition does not say. */
  Visibility getVisibility();
}
