// Stand-in for the DVT faces runtime (not served by any registry): the calendar of a timeline: the gantt calendar for the timeline's locale and time zone (a timeline has no Thai Gregorian setting).
package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import java.util.Locale;
import java.util.TimeZone;

import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;

/** The calendar of a timeline. */
public class TimelineCalendar extends GanttCalendar
{
  public TimelineCalendar(Locale locale, TimeZone timeZone)
  {
    super(locale, timeZone, false);
  }
}
