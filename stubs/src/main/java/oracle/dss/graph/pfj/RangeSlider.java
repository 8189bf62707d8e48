// Stand-in for the BI graph runtime (not served by any registry): the range slider of a graph axis: how far it zooms in and where its thumb starts.
package oracle.dss.graph.pfj;

/** The range slider of a graph axis. */
public class RangeSlider
{
  /** The zoom ratio of a slider that shows the whole axis. */
  public static final double RS_NO_ZOOM = 1.0;

  public double getZoomRatio()
  {
    return _zoomRatio;
  }

  public void setZoomRatio(double zoomRatio)
  {
    _zoomRatio = zoomRatio;
  }

  /** Where the thumb starts, in pixels from the start of the axis. */
  public double getThumbStart()
  {
    return _thumbStart;
  }

  public void setThumbStart(double thumbStart)
  {
    _thumbStart = thumbStart;
  }

  private double _zoomRatio = RS_NO_ZOOM;
  private double _thumbStart;
}
