// Stand-in for Oracle ADF controller (not served by any registry): the controller's own form of a task flow definition.
package oracle.adf.controller.internal.metadata;

/**
 * A task flow definition as the controller keeps it.
 */
public interface TaskFlowDefinition extends oracle.adf.controller.metadata.model.TaskFlowDefinition
{
}
