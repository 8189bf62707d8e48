// Stand-in for the BI beans presentation utilities (not served by any registry): a gradient fill.
package oracle.dss.presutil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** A linear gradient: its angle in degrees and its stops (offset from 0 to 1, color). */
public class GradientObj
{
  public double getAngle()
  {
    return _angle;
  }

  public void setAngle(double angle)
  {
    _angle = angle;
  }

  public void addStop(double offset, Color color)
  {
    _offsets.add(offset);
    _colors.add(color);
  }

  public int getStopCount()
  {
    return _colors.size();
  }

  public double getStopOffset(int index)
  {
    return _offsets.get(index);
  }

  public Color getStopColor(int index)
  {
    return _colors.get(index);
  }

  private double _angle;
  private final List<Double> _offsets = new ArrayList<Double>();
  private final List<Color> _colors = new ArrayList<Color>();
}
