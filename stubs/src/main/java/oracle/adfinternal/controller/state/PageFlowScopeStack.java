// Stand-in for Oracle ADF controller (not served by any registry): the page flow scopes of an entered task flow.
package oracle.adfinternal.controller.state;

/**
 * The page flow scopes of a task flow, handed in by the controller engine.
 */
public interface PageFlowScopeStack
{
  /** The current scope. */
  Scope peek(AdfcContext adfcContext);

  /** A page flow scope, kept in a state instance. */
  interface Scope
  {
    StateInstance getStateInstance();
  }

  /** Saved controller state, found again by its id. */
  interface StateInstance
  {
    String getInstanceId();
  }
}
