// Stand-in for Oracle ADF controller (not served by any registry): the visibility of a task flow.
package oracle.adf.controller.metadata.model;

/**
 * Who may reach a task flow.
 */
public interface Visibility
{
  /** Whether the task flow may be started from a URL. */
  VisibilityType invokeUrlAllowed();
}
