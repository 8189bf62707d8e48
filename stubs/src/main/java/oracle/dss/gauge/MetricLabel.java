// Stand-in for the BI gauge runtime (not served by any registry): positions of the metric label of a gauge.
package oracle.dss.gauge;

/** Positions of the metric label of a gauge. */
public final class MetricLabel
{
  public static final int LP_NONE = 0;
  public static final int LP_INSIDE_GAUGE = 1;
  public static final int LP_WITH_BOTTOM_LABEL = 2;
  public static final int LP_BELOW_GAUGE = 3;
  public static final int LP_ABOVE_GAUGE = 4;

  private MetricLabel()
  {
  }

  /**
   * The code of a position name ("none", "insideGauge", "withBottomLabel", "belowGauge",
   * "aboveGauge", case ignored, an "LP_" prefix and underscores allowed) or of a number; an unknown
   * name gives LP_NONE.
   */
  public static int convertLabelPositionToInt(String position)
  {
    if (position == null)
      return LP_NONE;
    String p = position.trim();
    try
    {
      return Integer.parseInt(p);
    }
    catch (NumberFormatException e)
    {
      // a name
    }
    p = p.replace("_", "").toLowerCase();
    if (p.startsWith("lp"))
      p = p.substring(2);
    for (int i = 0; i < _NAMES.length; i++)
    {
      if (_NAMES[i].equals(p))
        return i;
    }
    return LP_NONE;
  }

  private static final String[] _NAMES =
  { "none", "insidegauge", "withbottomlabel", "belowgauge", "abovegauge" };
}
