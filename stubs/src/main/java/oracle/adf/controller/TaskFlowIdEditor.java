// Stand-in for Oracle ADF controller (not served by any registry): the editor of a task flow id's text "document#id", so EL coerces a flow name given as text (a tab model's) to a TaskFlowId.
package oracle.adf.controller;

import java.beans.PropertyEditorSupport;

public class TaskFlowIdEditor extends PropertyEditorSupport
{
  @Override
  public void setAsText(String text)
  {
    setValue(text == null || text.isEmpty() ? null : TaskFlowId.parse(text));
  }

  @Override
  public String getAsText()
  {
    Object value = getValue();
    return value == null ? "" : ((TaskFlowId) value).getFullyQualifiedName();
  }
}
