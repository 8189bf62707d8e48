// Stand-in for Oracle ADF Faces (not served by any registry): a component that creates the drag sources of its drag tags.
package oracle.adf.view.rich.dnd;

import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;

/** Implemented by components that can be the source of a drag: they create the drag source and its client behavior. */
public interface DragSourceFactory
{
  DragSource createDragSource(String name, Set<DnDAction> allowedActions, DnDAction defaultAction,
                              String discriminant, MethodExpression dragDropEndListener, Map<String, ?> properties);

  CharSequence createDragSourceBehavior(String name, DragSource dragSource, Set<DnDAction> allowedActions,
                                        DnDAction defaultAction, String discriminant,
                                        MethodExpression dragDropEndListener, Map<String, ?> properties);
}
