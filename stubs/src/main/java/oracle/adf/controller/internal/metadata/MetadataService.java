// Stand-in for Oracle ADF controller (not served by any registry): the controller's own view of the task flow metadata.
package oracle.adf.controller.internal.metadata;

import oracle.adf.controller.TaskFlowId;

/**
 * The metadata service, giving the controller's own definitions. Like the public service it stands
 * for, it knows no task flow (see {@link oracle.adf.controller.metadata.MetadataService}).
 */
public class MetadataService extends oracle.adf.controller.metadata.MetadataService
{
  public static MetadataService getInstance()
  {
    return _INSTANCE;
  }

  @Override
  public TaskFlowDefinition getTaskFlowDefinition(TaskFlowId taskFlowId)
  {
    return null;
  }

  private static final MetadataService _INSTANCE = new MetadataService();
}
