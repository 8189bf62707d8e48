// Stand-in for the DVT faces runtime (not served by any registry): draws a time axis of a gantt.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.TimeAxisDateFormat;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * One cell per unit of the axis' scale over the gantt's shown range, each as wide as its share of
 * the gantt's width and labelled in the gantt's locale (or by the application's custom scale).
 */
class TimeAxisRenderer extends RichRenderer
{
  TimeAxisRenderer()
  {
    super(TimeAxis.TYPE);
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    TimeAxis axis = (TimeAxis) component;
    UIGantt gantt = GanttUtils.findGantt(component);
    Date start = GanttUtils.getAdjustedStartTime(gantt);
    Date end = GanttUtils.getAdjustedEndTime(gantt);
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", component);
    renderStyleClass(context, rc, "af|dvt-gantt::timeaxis");
    if (start != null && end != null && end.after(start))
    {
      String scale = axis.getScale();
      Map<String, CustomTimeScale> custom = gantt.getCustomTimeScales();
      CustomTimeScale customScale = (custom == null) ? null : custom.get(scale);
      GanttCalendar calendar = new GanttCalendar(gantt.getLocale(), gantt.getTimeZone(), gantt.isThaiCalendarGregorian());
      TimeAxisDateFormat format = new TimeAxisDateFormat(gantt.getLocale(), gantt.getTimeZone(),
                                                         gantt.isThaiCalendarGregorian());
      double pixelsPerMs = (double) gantt.getWidth() / (end.getTime() - start.getTime());
      Date date = start;
      while (date.before(end))
      {
        Date next = (customScale != null) ? customScale.getNextDate(date)
                                          : calendar.getNextDate(date, GanttCalendar.convertScale(scale), true);
        if (!next.after(date))
          break;
        Date cellEnd = next.after(end) ? end : next;
        writer.startElement("div", component);
        renderStyleClass(context, rc, "af|dvt-gantt::timeaxis-cell");
        writer.writeAttribute("style", "display:inline-block;width:" +
                              Math.round((cellEnd.getTime() - date.getTime()) * pixelsPerMs) + "px", null);
        writer.writeText((customScale != null) ? customScale.getLabel(date) : format.format(date, 0, scale), null);
        writer.endElement("div");
        date = next;
      }
    }
    writer.endElement("div");
  }
}
