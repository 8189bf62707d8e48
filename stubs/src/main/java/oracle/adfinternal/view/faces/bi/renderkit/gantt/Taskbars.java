// Stand-in for the DVT faces runtime (not served by any registry): the component drawing the taskbars of a gantt row.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Date;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** Sits in the chart column of a gantt's chart tree table: draws the current row's bars over the shown time range. */
public abstract class Taskbars extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey ADJUSTED_START_TIME_KEY = TYPE.registerKey("adjustedStartTime", Date.class);
  public static final PropertyKey ADJUSTED_END_TIME_KEY = TYPE.registerKey("adjustedEndTime", Date.class);

  /** The start of the time range the chart shows. */
  public final Date getAdjustedStartTime()
  {
    return ComponentUtils.resolveDate(getProperty(ADJUSTED_START_TIME_KEY));
  }

  public final void setAdjustedStartTime(Date time)
  {
    setProperty(ADJUSTED_START_TIME_KEY, time);
  }

  public final Date getAdjustedEndTime()
  {
    return ComponentUtils.resolveDate(getProperty(ADJUSTED_END_TIME_KEY));
  }

  public final void setAdjustedEndTime(Date time)
  {
    setProperty(ADJUSTED_END_TIME_KEY, time);
  }
}
