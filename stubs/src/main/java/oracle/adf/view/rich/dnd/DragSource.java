// Stand-in for Oracle ADF Faces (not served by any registry): the source side of a drag and drop.
package oracle.adf.view.rich.dnd;

import java.util.Set;

/** Where a drag starts: the actions it allows. */
public interface DragSource
{
  Set<DnDAction> getAllowedActions();
}
