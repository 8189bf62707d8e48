// Stand-in for the DVT faces runtime (not served by any registry): base of the (image view) graph: its graph view, series settings and parts, its selection, and the zoom, scroll and time selection the client asks for.
package oracle.adf.view.faces.bi.component.graph;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.dss.dataView.ImageView;
import oracle.dss.graph.CommonGraph;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Base of the image view graph. What the client asks for (data zoom, scroll, time selection...)
 * is kept as the graph's view state: the data zoom as a stack of rectangles, the scroll per axis,
 * the time selection as a start and end time.
 */
public abstract class UIGraph extends UIImageView
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIImageView.TYPE);
  public static final PropertyKey SERIES_SET_KEY = _part("seriesSet", SeriesSet.class);
  public static final PropertyKey BACKGROUND_KEY = _part("background", Background.class);
  public static final PropertyKey LEGEND_AREA_KEY = _part("legendArea", LegendArea.class);
  public static final PropertyKey PIE_FRAME_KEY = _part("pieFrame", PieFrame.class);
  public static final PropertyKey PLOT_AREA_KEY = _part("plotArea", PlotArea.class);
  public static final PropertyKey TIME_SELECTOR_KEY = _part("timeSelector", TimeSelector.class);
  public static final PropertyKey REFERENCE_OBJECT_SET_KEY = _part("referenceObjectSet", ReferenceObjectSet.class);
  public static final PropertyKey THRESHOLD_SET_KEY = _part("thresholdSet", ThresholdSet.class);
  public static final PropertyKey SELECTION_KEY = TYPE.registerKey("selection", Set.class);
  public static final PropertyKey DRAG_SOURCE_DISCRIMINANT_KEY =
    TYPE.registerKey("dragSourceDiscriminant", String.class);
  public static final PropertyKey DATA_ZOOM_KEY =
    TYPE.registerKey("dataZoom", List.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey DATA_SCROLL_KEY =
    TYPE.registerKey("dataScroll", Map.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey TIME_SELECTION_KEY =
    TYPE.registerKey("timeSelection", long[].class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey TIME_SELECTOR_EVENT_KEY =
    TYPE.registerKey("timeSelectorEvent", Boolean.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey SELECTED_POINT_KEY =
    TYPE.registerKey("selectedPoint", int[].class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey DATA_KEY_KEY =
    TYPE.registerKey("dataKey", Object[].class, PropertyKey.CAP_NOT_BOUND);

  protected UIGraph(String rendererType)
  {
    super(rendererType);
  }

  @Override
  public ImageView getImageView()
  {
    return m_commonGraph;
  }

  public SeriesSet getSeriesSet()
  {
    return _get(SERIES_SET_KEY, SeriesSet.class);
  }

  public Background getBackground()
  {
    return _get(BACKGROUND_KEY, Background.class);
  }

  public LegendArea getLegendArea()
  {
    return _get(LEGEND_AREA_KEY, LegendArea.class);
  }

  public PieFrame getPieFrame()
  {
    return _get(PIE_FRAME_KEY, PieFrame.class);
  }

  public PlotArea getPlotArea()
  {
    return _get(PLOT_AREA_KEY, PlotArea.class);
  }

  public TimeSelector getTimeSelector()
  {
    return _get(TIME_SELECTOR_KEY, TimeSelector.class);
  }

  public ReferenceObjectSet getReferenceObjectSet()
  {
    return _get(REFERENCE_OBJECT_SET_KEY, ReferenceObjectSet.class);
  }

  public ThresholdSet getThresholdSet()
  {
    return _get(THRESHOLD_SET_KEY, ThresholdSet.class);
  }

  /** The selected parts of the graph, or null. */
  public Set<?> getSelection()
  {
    return (Set<?>) getProperty(SELECTION_KEY);
  }

  public void setSelection(Set<?> selection)
  {
    setProperty(SELECTION_KEY, selection);
  }

  /** The series key and group keys of the data point a popup was launched on. */
  public void setDataKey(Object seriesKey, List<?> groupKeys)
  {
    setProperty(DATA_KEY_KEY, new Object[] { seriesKey, groupKeys });
  }

  public Object[] getDataKey()
  {
    return (Object[]) getProperty(DATA_KEY_KEY);
  }

  /** Zooms into the data in the rectangle (pixels): the rectangle is pushed on the zoom stack. */
  @SuppressWarnings("unchecked")
  public void handleDataZoomIn(int x, int y, int width, int height)
  {
    List<Rectangle> zoom = (List<Rectangle>) getProperty(DATA_ZOOM_KEY);
    zoom = (zoom == null) ? new ArrayList<Rectangle>() : new ArrayList<Rectangle>(zoom);
    zoom.add(new Rectangle(x, y, width, height));
    setProperty(DATA_ZOOM_KEY, zoom);
  }

  /** Zooms out of the last data zoom. */
  @SuppressWarnings("unchecked")
  public void handleDataZoomOut(int x, int y, int width, int height)
  {
    List<Rectangle> zoom = (List<Rectangle>) getProperty(DATA_ZOOM_KEY);
    if (zoom == null || zoom.isEmpty())
      return;
    zoom = new ArrayList<Rectangle>(zoom);
    zoom.remove(zoom.size() - 1);
    setProperty(DATA_ZOOM_KEY, zoom);
  }

  /** Zooms in one step (half the size) around the point. */
  public void handleDataZoomInIncr(int x, int y)
  {
    Rectangle current = _currentZoom();
    int w = Math.max(1, current.width / 2);
    int h = Math.max(1, current.height / 2);
    handleDataZoomIn(x - w / 2, y - h / 2, w, h);
  }

  /** Zooms out one step around the point. */
  public void handleDataZoomOutIncr(int x, int y)
  {
    handleDataZoomOut(x, y, 0, 0);
  }

  /** Zooms the axis in one step: its scroll span is halved. */
  public void handleDataZoomInIncr(String axisId)
  {
    int[] scroll = _getScroll(axisId);
    if (scroll != null)
      handleDataScroll(axisId, scroll[0], scroll[1], Math.max(1, scroll[2] / 2));
  }

  /** Zooms the axis out one step: its scroll span is doubled, up to the item count. */
  public void handleDataZoomOutIncr(String axisId)
  {
    int[] scroll = _getScroll(axisId);
    if (scroll != null)
      handleDataScroll(axisId, scroll[0], scroll[1], Math.min(scroll[0], scroll[2] * 2));
  }

  /** Scrolls the axis: of count items, span items from start are shown. */
  @SuppressWarnings("unchecked")
  public void handleDataScroll(String axisId, int count, int start, int span)
  {
    Map<String, int[]> scroll = (Map<String, int[]>) getProperty(DATA_SCROLL_KEY);
    scroll = (scroll == null) ? new LinkedHashMap<String, int[]>() :
      new LinkedHashMap<String, int[]>(scroll);
    scroll.put(axisId, new int[] { count, start, span });
    setProperty(DATA_SCROLL_KEY, scroll);
  }

  /** Selects the point of a line nearest to the pixel position. */
  public void handleLineSelectPoint(int x, int y)
  {
    setProperty(SELECTED_POINT_KEY, new int[] { x, y });
  }

  /** Marks that the time selector was moved on the client in this request. */
  public void setTimeSelectorEvent(boolean event)
  {
    setProperty(TIME_SELECTOR_EVENT_KEY, Boolean.valueOf(event));
  }

  public boolean isTimeSelectorEvent()
  {
    return ComponentUtils.resolveBoolean(getProperty(TIME_SELECTOR_EVENT_KEY), false);
  }

  /** Keeps the time range the time selector now shows (milliseconds). */
  public void handleTimeSelectorEvent(long startDate, long endDate)
  {
    setProperty(TIME_SELECTION_KEY, new long[] { startDate, endDate });
    getTimeSelector().setStartDate(new java.util.Date(startDate));
    getTimeSelector().setEndDate(new java.util.Date(endDate));
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @SuppressWarnings("unchecked")
  private int[] _getScroll(String axisId)
  {
    Map<String, int[]> scroll = (Map<String, int[]>) getProperty(DATA_SCROLL_KEY);
    return (scroll == null) ? null : scroll.get(axisId);
  }

  @SuppressWarnings("unchecked")
  private Rectangle _currentZoom()
  {
    List<Rectangle> zoom = (List<Rectangle>) getProperty(DATA_ZOOM_KEY);
    if (zoom != null && !zoom.isEmpty())
      return zoom.get(zoom.size() - 1);
    return new Rectangle(0, 0, Math.max(1, getImageWidth()), Math.max(1, getImageHeight()));
  }

  private <T extends BIComplexAttributeBase> T _get(PropertyKey key, Class<T> type)
  {
    Object part = getProperty(key);
    if (part == null)
    {
      try
      {
        part = type.newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException(e);
      }
      setProperty(key, part);
    }
    return type.cast(part);
  }

  private static PropertyKey _part(String name, Class<?> type)
  {
    return TYPE.registerKey(name, type, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_STATE_HOLDER);
  }

  /** The graph view that draws this component. */
  protected final CommonGraph m_commonGraph = new CommonGraph();
}
