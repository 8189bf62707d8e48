// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): the form that shows
// generated components.
package oracle.adfinternal.view.faces.dynamic;

/**
 * The dynamic form the generated components belong to; the dynamic form component hands it in.
 */
public interface DynamicForm
{
  /** The form's id, put before the ids of its components. */
  String getId();

  /** Whether the components may be edited: a Boolean, its text, or a ValueExpression. */
  Object getEditableValue();

  /** Whether the components' expressions name their binding (rather than the bare attribute). */
  boolean configureUsingBindingName();

  /** What goes before "bindings" in the value expressions, such as "row"; null for nothing. */
  String getBindingPrefix();
}
