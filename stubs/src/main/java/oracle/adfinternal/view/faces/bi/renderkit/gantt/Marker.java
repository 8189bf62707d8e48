// Stand-in for the DVT faces runtime (not served by any registry): which ends of a taskbar carry a marker.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

/** Markers at the start, in the middle and at the end of a bar. */
class Marker
{
  Marker(boolean start, boolean middle, boolean end)
  {
    _start = start;
    _middle = middle;
    _end = end;
  }

  boolean hasStart()
  {
    return _start;
  }

  boolean hasMiddle()
  {
    return _middle;
  }

  boolean hasEnd()
  {
    return _end;
  }

  private final boolean _start;
  private final boolean _middle;
  private final boolean _end;
}
