// Stand-in for the DVT faces runtime (not served by any registry): a CSS linear gradient.
package oracle.adfinternal.view.faces.bi.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The angle (degrees) of a linear gradient and its color stops (offsets 0 to 1). */
public class CSSGradientObject
{
  public CSSGradientObject(double angle)
  {
    _angle = angle;
  }

  public double getAngle()
  {
    return _angle;
  }

  public void addStop(double offset, Color color)
  {
    _stops.add(new Stop(offset, color));
  }

  public List<Stop> getStops()
  {
    return Collections.unmodifiableList(_stops);
  }

  /** One color stop. */
  public static class Stop
  {
    Stop(double offset, Color color)
    {
      _offset = offset;
      _color = color;
    }

    public double getOffset()
    {
      return _offset;
    }

    public Color getColor()
    {
      return _color;
    }

    private final double _offset;
    private final Color _color;
  }

  private final double _angle;
  private final List<Stop> _stops = new ArrayList<Stop>();
}
