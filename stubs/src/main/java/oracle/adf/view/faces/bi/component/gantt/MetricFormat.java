// Stand-in for the DVT faces runtime (not served by any registry): how a metric of a resource utilization gantt is drawn.
package oracle.adf.view.faces.bi.component.gantt;

/** A taskbar format for a metric, drawn as a bar, a line or a stepped line. */
public class MetricFormat extends TaskbarFormat
{
  /** How the metric's values are drawn. */
  public enum Display
  {
    BAR, LINE, STEPPED_LINE
  }

  public MetricFormat(String label, String fillColor, String fillImagePattern, String borderColor, int height,
                      Display displayAs)
  {
    super(label, fillColor, fillImagePattern, borderColor, height);
    _displayAs = displayAs;
  }

  public Display getDisplayAs()
  {
    return _displayAs;
  }

  private final Display _displayAs;
  private static final long serialVersionUID = 1L;
}
