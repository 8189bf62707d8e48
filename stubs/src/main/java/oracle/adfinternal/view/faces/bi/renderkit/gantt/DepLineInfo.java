// Stand-in for the DVT faces runtime (not served by any registry): where a dependency line leaves or reaches a taskbar.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

/** The horizontal position of a dependency line's end, and its direction (0 entering, 1 leaving). */
class DepLineInfo
{
  DepLineInfo(int pos, int direction)
  {
    _pos = pos;
    _direction = direction;
  }

  int getPos()
  {
    return _pos;
  }

  int getDirection()
  {
    return _direction;
  }

  private final int _pos;
  private final int _direction;
}
