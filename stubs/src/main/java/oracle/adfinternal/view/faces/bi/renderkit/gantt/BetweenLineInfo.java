// Stand-in for the DVT faces runtime (not served by any registry): a dependency line crossing the rows between its two tasks.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.ArrayList;

/**
 * A dependency line between two tasks in different rows: the ids of the rows it passes, filled in
 * while the rows are rendered, until the row of its second task is reached ("done").
 */
class BetweenLineInfo
{
  BetweenLineInfo(String fromId, Object fromTask, String toId, Object toTask, String relation, String fromDirection,
                  String toDirection)
  {
    _fromId = fromId;
    _fromTask = fromTask;
    _toId = toId;
    _toTask = toTask;
    _relation = relation;
    _fromDirection = fromDirection;
    _toDirection = toDirection;
  }

  void add(String id)
  {
    _ids.add(id);
  }

  ArrayList<String> getIds()
  {
    return _ids;
  }

  String getFromID()
  {
    return _fromId;
  }

  String getToID()
  {
    return _toId;
  }

  Object getFromTask()
  {
    return _fromTask;
  }

  void setFromTask(Object task)
  {
    _fromTask = task;
  }

  Object getToTask()
  {
    return _toTask;
  }

  void setToTask(Object task)
  {
    _toTask = task;
  }

  String getRelation()
  {
    return _relation;
  }

  String getFromDirection()
  {
    return _fromDirection;
  }

  String getToDirection()
  {
    return _toDirection;
  }

  boolean isDone()
  {
    return _done;
  }

  void setDone(boolean done)
  {
    _done = done;
  }

  DepLineInfo getDepLine()
  {
    return _depLine;
  }

  void setDepLine(DepLineInfo depLine)
  {
    _depLine = depLine;
  }

  /** The line goes down the rows (its second task is below its first) or up. */
  static final String DOWN = "down";
  static final String UP = "up";

  private final String _fromId;
  private final String _toId;
  private Object _fromTask;
  private Object _toTask;
  private final String _relation;
  private final String _fromDirection;
  private final String _toDirection;
  private boolean _done;
  private DepLineInfo _depLine;
  private final ArrayList<String> _ids = new ArrayList<String>();
}
