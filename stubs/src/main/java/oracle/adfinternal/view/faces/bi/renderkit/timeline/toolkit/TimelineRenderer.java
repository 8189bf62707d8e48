// Stand-in for the DVT faces runtime (not served by any registry): renderer of a timeline whose series are drawn by the client toolkit (time series children): its time range and the events of each series, and the popup context the client reports.
package oracle.adfinternal.view.faces.bi.renderkit.timeline.toolkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.timeline.UITimeSeries;
import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;
import oracle.adfinternal.view.faces.bi.renderkit.timeline.TimelineRendererUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Renders a timeline with time series children through the client toolkit. The options hold the
 * time range ("start", "end", in milliseconds), the orientation and, per rendered time series, its
 * id, label and events (client row key, start, end, group, short description).
 *
 * The client reports the popup context as "popupLaunchContext": a map with the series id under
 * "series" and the client row key under "rowKey"; it is kept on the timeline as the row key and
 * the series id.
 */
public class TimelineRenderer extends RichToolkitRenderer
{
  public static final PropertyKey POPUP_LAUNCH_CONTEXT_KEY =
    PropertyKey.createPropertyKey("popupLaunchContext");
  public static final PropertyKey POPUP_LAUNCH_CONTEXT_SERIES_KEY =
    PropertyKey.createPropertyKey("popupLaunchContextSeries");

  public TimelineRenderer()
  {
    super(UITimeline.TYPE);
  }

  public ClientComponent.Type delegateToGetClientComponentType(FacesContext context,
                                                               UIComponent component,
                                                               FacesBean bean)
  {
    return getClientComponentType(context, component, bean);
  }

  public String delegateToGetClientConstructor()
  {
    return getClientConstructor();
  }

  public void delegateToDecodeUnknownKey(FacesContext context, UIComponent component,
                                         FacesBean bean, String name, Object value)
  {
    decodeUnknownKey(context, component, bean, name, value);
  }

  @Override
  protected String getClientConstructor()
  {
    return "AdfRichTimeline";
  }

  @Override
  protected void decodeUnknownKey(FacesContext context, UIComponent component, FacesBean bean,
                                  String name, Object value)
  {
    if (POPUP_LAUNCH_CONTEXT_KEY.getName().equals(name) && value instanceof Map)
    {
      Map<?, ?> launch = (Map<?, ?>) value;
      Object seriesId = launch.get("series");
      Object clientRowKey = launch.get("rowKey");
      UITimeSeries series = _findSeries(component, seriesId);
      if (series != null && clientRowKey != null)
      {
        Object rowKey = series.getClientRowKeyManager().getRowKey(context, series,
                                                                  clientRowKey.toString());
        bean.setProperty(POPUP_LAUNCH_CONTEXT_KEY, rowKey);
        bean.setProperty(POPUP_LAUNCH_CONTEXT_SERIES_KEY, series.getId());
      }
      return;
    }
    super.decodeUnknownKey(context, component, bean, name, value);
  }

  @Override
  protected boolean isDataAvailable(UIComponent component) throws IOException
  {
    for (UIComponent child : component.getChildren())
    {
      if (child instanceof UITimeSeries)
      {
        UITimeSeries series = (UITimeSeries) child;
        int count = series.getRowCount();
        if (count > 0 && !series.areRowsLocallyAvailable(0, count))
          return false;
      }
    }
    return true;
  }

  @Override
  protected List<String> getIfComponentPropertyNames()
  {
    return Collections.emptyList();
  }

  @Override
  protected Map<String, Object> getOptionsMap(UIComponent component) throws IOException
  {
    UITimeline timeline = (UITimeline) component;
    Map<String, Object> options = new LinkedHashMap<String, Object>();
    if (timeline.getStartTime() != null)
      options.put("start", timeline.getStartTime().getTime());
    if (timeline.getEndTime() != null)
      options.put("end", timeline.getEndTime().getTime());
    if (timeline.getOrientation() != null)
      options.put("orientation", timeline.getOrientation());
    List<Map<String, Object>> seriesList = new ArrayList<Map<String, Object>>();
    for (UIComponent child : timeline.getChildren())
    {
      if (child instanceof UITimeSeries && child.isRendered())
        seriesList.add(_series((UITimeSeries) child));
    }
    options.put("series", seriesList);
    return options;
  }

  @Override
  protected Map<String, Object> getResourceBundleMap(RenderingContext renderingContext)
  {
    return null;
  }

  @Override
  protected List<StyleClassInfo> getStyleClasses(RenderingContext renderingContext)
  {
    return null;
  }

  @Override
  protected String getDesignTimeSvg()
  {
    return null;
  }

  private static Map<String, Object> _series(UITimeSeries series)
  {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    map.put("id", series.getId());
    if (series.getLabel() != null)
      map.put("label", series.getLabel());
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    UITimelineItem stamp = TimelineRendererUtils.getNodeStamp(series);
    Object oldKey = series.getRowKey();
    try
    {
      for (int i = 0; stamp != null; i++)
      {
        series.setRowIndex(i);
        if (!series.isRowAvailable())
          break;
        if (!stamp.isRendered())
          continue;
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", series.getClientRowKey());
        java.util.Date start = TimelineRendererUtils.getValue(stamp);
        if (start != null)
          item.put("start", start.getTime());
        java.util.Date end = TimelineRendererUtils.getDateValue(stamp, UITimelineItem.END_TIME_KEY);
        if (end != null)
          item.put("end", end.getTime());
        if (stamp.getGroup() != null)
          item.put("group", String.valueOf(stamp.getGroup()));
        if (stamp.getShortDesc() != null)
          item.put("shortDesc", stamp.getShortDesc());
        items.add(item);
      }
    }
    finally
    {
      series.setRowKey(oldKey);
    }
    map.put("items", items);
    return map;
  }

  private static UITimeSeries _findSeries(UIComponent timeline, Object seriesId)
  {
    if (seriesId == null)
      return null;
    for (UIComponent child : timeline.getChildren())
    {
      if (child instanceof UITimeSeries && seriesId.toString().equals(child.getId()))
        return (UITimeSeries) child;
    }
    return null;
  }
}
