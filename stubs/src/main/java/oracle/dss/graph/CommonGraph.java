// Stand-in for the BI graph runtime (not served by any registry): the view behind a graph component: its type, layout state, zoom and scroll mode, orientation and its part handles.
package oracle.dss.graph;

import oracle.dss.dataView.CommonDataview;
import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.NonDataComponentHandle;
import oracle.dss.graph.pfj.PFJ;

/** The view behind a graph component. */
public class CommonGraph extends CommonDataview
{
  public PFJ getPFJ()
  {
    return _pfj;
  }

  public int getGraphType()
  {
    return _graphType;
  }

  public void setGraphType(int graphType)
  {
    _graphType = graphType;
  }

  /** The zoom and scroll mode of the graph; 0 is off. */
  public int getZoomAndScroll()
  {
    return _zoomAndScroll;
  }

  public void setZoomAndScroll(int zoomAndScroll)
  {
    _zoomAndScroll = zoomAndScroll;
  }

  /** Whether the rows of the data are the series of the graph. */
  public boolean isDataRowShownAsASeries()
  {
    return _rowsAsSeries;
  }

  public void setDataRowShownAsASeries(boolean rowsAsSeries)
  {
    _rowsAsSeries = rowsAsSeries;
  }

  /**
   * The handle of a part of the graph that is not a data point: the object id, with the series,
   * group and (style or row) index it belongs to.
   */
  public ComponentHandle getGraphComponentHandle(int objectId, int series, int group, int index)
  {
    return new NonDataComponentHandle(objectId, series + "," + group + "," + index, this);
  }

  private final PFJ _pfj = new PFJ();
  private int _graphType;
  private int _zoomAndScroll;
  private boolean _rowsAsSeries = true;
}
