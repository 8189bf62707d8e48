// Stand-in for Oracle ADF controller (not served by any registry): the task flows entered in a view port.
package oracle.adfinternal.controller.state;

/**
 * The stack of task flows of a view port, handed in by the controller engine.
 */
public interface PageFlowStack
{
  /** The current entry, on top of the stack. */
  PageFlowStackEntry peek();

  int size();

  /** The entry at the index, 0 being the bottom. */
  PageFlowStackEntry getEntry(int index);

  /** The bottom entry. */
  PageFlowStackEntry getFirstEntry();
}
