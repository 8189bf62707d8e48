// Stand-in for the DVT faces runtime (not served by any registry): writes the data of a timeline overview as XML: the timeline's time range and one marker per event of each series.
package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;
import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;

/**
 * XML of an overview: {@code <overview start=".." end="..">} (milliseconds) with a
 * {@code <series id="..">} per series holding a {@code <marker rk=".." time=".." endTime=".."/>}
 * per event.
 */
public class TimelineOverviewXmlWriter
{
  public TimelineOverviewXmlWriter(UIComponent overview, Writer writer)
  {
    _overview = overview;
    _writer = writer;
  }

  public void writeXml() throws IOException
  {
    UITimeline timeline = _getTimeline();
    _writer.write("<overview");
    if (timeline != null)
    {
      _attr("start", _millis(timeline.getStartTime()));
      _attr("end", _millis(timeline.getEndTime()));
    }
    _writer.write(">");
    if (timeline != null)
    {
      for (UIComponent child : timeline.getChildren())
      {
        if (child instanceof UITimelineSeries && child.isRendered())
          _writeSeries((UITimelineSeries) child);
      }
    }
    _writer.write("</overview>");
  }

  /** Writes the marker of the event the item stamps for the current row. */
  public void writeMarkerXml(UITimelineItem item, String clientRowKey) throws IOException
  {
    if (item == null)
      return;
    _writer.write("<marker");
    _attr("rk", clientRowKey);
    _attr("time", _millis(TimelineRendererUtils.getValue(item)));
    _attr("endTime", _millis(TimelineRendererUtils.getDateValue(item, UITimelineItem.END_TIME_KEY)));
    _writer.write("/>");
  }

  /** Lets go of the component and the writer. */
  public void cleanup()
  {
    _overview = null;
    _writer = null;
  }

  private void _writeSeries(UITimelineSeries series) throws IOException
  {
    _writer.write("<series");
    _attr("id", series.getId());
    _writer.write(">");
    UITimelineItem item = TimelineRendererUtils.getNodeStamp(series);
    Object oldKey = series.getRowKey();
    try
    {
      for (int i = 0; true; i++)
      {
        series.setRowIndex(i);
        if (!series.isRowAvailable())
          break;
        writeMarkerXml(item, series.getClientRowKey());
      }
    }
    finally
    {
      series.setRowKey(oldKey);
    }
    _writer.write("</series>");
  }

  private UITimeline _getTimeline()
  {
    for (UIComponent c = _overview; c != null; c = c.getParent())
    {
      if (c instanceof UITimeline)
        return (UITimeline) c;
    }
    return null;
  }

  private static String _millis(Date date)
  {
    return (date == null) ? null : String.valueOf(date.getTime());
  }

  private void _attr(String name, String value) throws IOException
  {
    if (value == null)
      return;
    _writer.write(' ');
    _writer.write(name);
    _writer.write("=\"");
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '<': _writer.write("&lt;"); break;
        case '>': _writer.write("&gt;"); break;
        case '&': _writer.write("&amp;"); break;
        case '"': _writer.write("&quot;"); break;
        default: _writer.write(c);
      }
    }
    _writer.write('"');
  }

  private UIComponent _overview;
  private Writer _writer;
}
