// Stand-in for the BI graph runtime (not served by any registry): the layout state of a graph: its chart family, hidden layers, the viewable series and the horizontal range slider.
package oracle.dss.graph.pfj;

import java.util.HashSet;
import java.util.Set;

/** The layout state of a graph. */
public class PFJ
{
  public static final String FAMILY_BUBBLE = "bubble";
  public static final String FAMILY_SCATTER = "scatter";
  public static final String FAMILY_STOCK = "stock";
  public static final String FAMILY_BOX_PLOT = "boxPlot";

  public String getChartFamily()
  {
    return _family;
  }

  public void setChartFamily(String family)
  {
    _family = family;
  }

  public boolean isChartBubble()
  {
    return FAMILY_BUBBLE.equals(_family);
  }

  public boolean isChartScatter()
  {
    return FAMILY_SCATTER.equals(_family);
  }

  public boolean isChartStockType()
  {
    return FAMILY_STOCK.equals(_family);
  }

  public boolean isBoxPlotType()
  {
    return FAMILY_BOX_PLOT.equals(_family);
  }

  /** Whether the layer (a legend entry standing for several series) is hidden. */
  public boolean isLayerFiltered(String layer)
  {
    return _filtered.contains(layer);
  }

  /** Hides the layer when it is shown, shows it when it is hidden. */
  public void toggleFilter(String layer)
  {
    if (!_filtered.remove(layer))
      _filtered.add(layer);
  }

  /** The first series the graph shows. */
  public int getEffectiveSeriesOffset()
  {
    return _seriesOffset;
  }

  /** The end (exclusive) of the series the graph shows. */
  public int getEffectiveViewableSeries()
  {
    return _viewableSeries;
  }

  public void setViewableSeries(int offset, int end)
  {
    _seriesOffset = offset;
    _viewableSeries = end;
  }

  public RangeSlider getHorzRangeSlider()
  {
    return _horzRangeSlider;
  }

  public void setHorzRangeSlider(RangeSlider slider)
  {
    _horzRangeSlider = slider;
  }

  /** Lays the graph out without drawing it; the counts of calls tell how often it happened. */
  public void calcWithoutDrawing()
  {
    _calcCount++;
  }

  public int getCalcCount()
  {
    return _calcCount;
  }

  private String _family;
  private final Set<String> _filtered = new HashSet<String>();
  private int _seriesOffset;
  private int _viewableSeries;
  private RangeSlider _horzRangeSlider;
  private int _calcCount;
}
