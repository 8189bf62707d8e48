// Stand-in for the DVT faces runtime (not served by any registry): a time scale an application defines for a gantt.
package oracle.adf.view.faces.bi.component.gantt;

import java.util.Date;

/** Implemented by the application: how its own time scale steps and labels the axis. */
public interface CustomTimeScale
{
  /** The start of the unit after the one of the date. */
  Date getNextDate(Date date);

  /** The start of the unit the date is in. */
  Date getPreviousDate(Date date);

  /** The axis label of the unit starting at the date. */
  String getLabel(Date date);

  String getScaleName();
}
