// Stand-in for the DVT faces runtime (not served by any registry): the undo and redo history of a gantt.
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;

/** The edits a user made, to undo; and those undone, to redo. A new edit clears the redo history. */
public class UndoManager implements Serializable
{
  public void addEdit(UndoableEdit edit)
  {
    _undo.push(edit);
    _redo.clear();
  }

  public boolean canUndo()
  {
    return !_undo.isEmpty();
  }

  public boolean canRedo()
  {
    return !_redo.isEmpty();
  }

  /** Takes the last edit to undo (it becomes the next to redo); null when there is none. */
  public UndoableEdit undo()
  {
    if (_undo.isEmpty())
      return null;
    UndoableEdit edit = _undo.pop();
    _redo.push(edit);
    return edit;
  }

  /** Takes the last undone edit to do again; null when there is none. */
  public UndoableEdit redo()
  {
    if (_redo.isEmpty())
      return null;
    UndoableEdit edit = _redo.pop();
    _undo.push(edit);
    return edit;
  }

  private final Deque<UndoableEdit> _undo = new ArrayDeque<UndoableEdit>();
  private final Deque<UndoableEdit> _redo = new ArrayDeque<UndoableEdit>();
  private static final long serialVersionUID = 1L;
}
