// Stand-in for Oracle ADF Faces (not served by any registry): the drag source of a collection component: its selected rows.
package oracle.adfinternal.view.faces.dnd;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.el.MethodExpression;

import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;

import org.apache.myfaces.trinidad.component.UIXCollection;

/** Drags rows of a collection; the end listener is told when the drop is done. */
public class CollectionModelDragSourceImpl implements DragSource, Serializable
{
  public CollectionModelDragSourceImpl(Set<DnDAction> allowedActions, UIXCollection collection,
                                       MethodExpression dragDropEndListener)
  {
    _allowedActions = allowedActions.isEmpty() ? EnumSet.noneOf(DnDAction.class) : EnumSet.copyOf(allowedActions);
    _collectionId = collection.getId();
    _dragDropEndListener = dragDropEndListener;
  }

  @Override
  public Set<DnDAction> getAllowedActions()
  {
    return Collections.unmodifiableSet(_allowedActions);
  }

  public String getCollectionId()
  {
    return _collectionId;
  }

  public MethodExpression getDragDropEndListener()
  {
    return _dragDropEndListener;
  }

  private final Set<DnDAction> _allowedActions;
  private final String _collectionId;
  private final MethodExpression _dragDropEndListener;
  private static final long serialVersionUID = 1L;
}
