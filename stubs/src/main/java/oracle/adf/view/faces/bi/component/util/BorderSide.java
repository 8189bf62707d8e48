// Stand-in for the DVT faces runtime (not served by any registry): one side of a cell border as CSS: its color, width and line style.
package oracle.adf.view.faces.bi.component.util;

import java.awt.Color;
import java.util.Objects;

import oracle.dss.dataView.CSSStyle;
import oracle.dss.dataView.managers.ViewStyle;

/** The border of one side of a view style. */
public class BorderSide
{
  public BorderSide(ViewStyle viewStyle, int side)
  {
    _used = viewStyle.isBorderStyleUsed(side);
    _color = viewStyle.getBorderColor(side);
    _width = viewStyle.getBorderWidth(side);
    _lineStyle = viewStyle.getBorderLineStyle(side);
  }

  /**
   * Adds this side to the style as "border" + suffix + "-color", "-width" and "-style" (a side
   * without a border adds nothing) and returns the style.
   */
  public CSSStyle getStyle(CSSStyle style, String suffix)
  {
    if (!_used)
      return style;
    if (_color != null)
      style.setProperty("border" + suffix + "-color", String.format("#%02x%02x%02x", _color.getRed(),
                                                                   _color.getGreen(), _color.getBlue()));
    style.setProperty("border" + suffix + "-width", _width + "px");
    style.setProperty("border" + suffix + "-style", (_lineStyle != null) ? _lineStyle : "solid");
    return style;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof BorderSide))
      return false;
    BorderSide other = (BorderSide) o;
    return _used == other._used && _width == other._width && Objects.equals(_color, other._color) &&
      Objects.equals(_lineStyle, other._lineStyle);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_used, _color, _width, _lineStyle);
  }

  private final boolean _used;
  private final Color _color;
  private final int _width;
  private final String _lineStyle;
}
