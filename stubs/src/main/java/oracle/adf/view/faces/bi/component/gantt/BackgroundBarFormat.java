// Stand-in for the DVT faces runtime (not served by any registry): how a background bar of a gantt is drawn.
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;

/** A background bar's style class, or its fill color and fill pattern. */
public class BackgroundBarFormat implements Serializable
{
  public BackgroundBarFormat(String styleClass)
  {
    _styleClass = styleClass;
  }

  public BackgroundBarFormat(String fillColor, String fillImagePattern)
  {
    _fillColor = fillColor;
    _fillImagePattern = fillImagePattern;
  }

  public String getStyleClass()
  {
    return _styleClass;
  }

  public String getFillColor()
  {
    return _fillColor;
  }

  public String getFillImagePattern()
  {
    return _fillImagePattern;
  }

  private String _styleClass;
  private String _fillColor;
  private String _fillImagePattern;
  private static final long serialVersionUID = 1L;
}
