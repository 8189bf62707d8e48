// Stand-in for the BI view runtime (not served by any registry): the style of a view cell; here its border, set per side (top 1, left 2, bottom 4, right 8).
package oracle.dss.dataView.managers;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** The border of a view cell, per side. */
public class ViewStyle
{
  public static final int BORDER_TOP = 1;
  public static final int BORDER_LEFT = 2;
  public static final int BORDER_BOTTOM = 4;
  public static final int BORDER_RIGHT = 8;

  /** Sets the border of the sides given (a sum of side flags). */
  public void setBorder(int sides, Color color, int width, String lineStyle)
  {
    for (int side : _SIDES)
    {
      if ((sides & side) != 0)
        _borders.put(side, new Object[] { color, width, lineStyle });
    }
  }

  /** Whether a border is set for the side. */
  public boolean isBorderStyleUsed(int side)
  {
    return _borders.containsKey(side);
  }

  public Color getBorderColor(int side)
  {
    Object[] b = _borders.get(side);
    return (b == null) ? null : (Color) b[0];
  }

  public int getBorderWidth(int side)
  {
    Object[] b = _borders.get(side);
    return (b == null) ? 0 : (Integer) b[1];
  }

  public String getBorderLineStyle(int side)
  {
    Object[] b = _borders.get(side);
    return (b == null) ? null : (String) b[2];
  }

  private static final int[] _SIDES = { BORDER_TOP, BORDER_LEFT, BORDER_BOTTOM, BORDER_RIGHT };
  private final Map<Integer, Object[]> _borders = new HashMap<Integer, Object[]>();
}
