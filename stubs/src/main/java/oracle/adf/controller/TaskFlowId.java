// Stand-in for Oracle ADF controller (not served by any registry): the id of a task flow, a document name and the flow id inside it ("document#id").
package oracle.adf.controller;

import java.io.Serializable;

public final class TaskFlowId implements Serializable
{
  public TaskFlowId(String documentName, String localTaskFlowId)
  {
    if (documentName == null || localTaskFlowId == null)
      throw new IllegalArgumentException("A task flow id needs a document name and a local id");
    _documentName = documentName;
    _localTaskFlowId = localTaskFlowId;
  }

  /** Parses "document#id"; null or an empty string gives null. */
  public static TaskFlowId parse(String fullyQualifiedName)
  {
    if (fullyQualifiedName == null || fullyQualifiedName.length() == 0)
      return null;
    int separator = fullyQualifiedName.indexOf(_SEPARATOR);
    if (separator <= 0 || separator == fullyQualifiedName.length() - 1)
      throw new IllegalArgumentException("Not a task flow id (document#id): " + fullyQualifiedName);
    return new TaskFlowId(fullyQualifiedName.substring(0, separator),
                          fullyQualifiedName.substring(separator + 1));
  }

  public String getDocumentName()
  {
    return _documentName;
  }

  public String getLocalTaskFlowId()
  {
    return _localTaskFlowId;
  }

  public String getFullyQualifiedName()
  {
    return _documentName + _SEPARATOR + _localTaskFlowId;
  }

  @Override
  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (!(other instanceof TaskFlowId))
      return false;
    TaskFlowId id = (TaskFlowId) other;
    return _documentName.equals(id._documentName) && _localTaskFlowId.equals(id._localTaskFlowId);
  }

  @Override
  public int hashCode()
  {
    return _documentName.hashCode() * 31 + _localTaskFlowId.hashCode();
  }

  @Override
  public String toString()
  {
    return getFullyQualifiedName();
  }

  private static final char _SEPARATOR = '#';
  private final String _documentName;
  private final String _localTaskFlowId;
  private static final long serialVersionUID = 1L;
}
