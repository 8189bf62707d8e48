// Stand-in for the DVT faces runtime (not served by any registry): a formatted time range of a timeline: a span of time shown with its own label and style.
package oracle.adf.view.faces.bi.component.timeline;

import java.io.Serializable;
import java.util.Date;

/** A span of time a timeline shows with its own label and style. */
public class FormattedTimeRange implements Serializable
{
  public FormattedTimeRange(Date startTime, Date endTime, String label, String inlineStyle)
  {
    _startTime = (startTime == null) ? null : new Date(startTime.getTime());
    _endTime = (endTime == null) ? null : new Date(endTime.getTime());
    _label = label;
    _inlineStyle = inlineStyle;
  }

  public Date getStartTime()
  {
    return (_startTime == null) ? null : new Date(_startTime.getTime());
  }

  public Date getEndTime()
  {
    return (_endTime == null) ? null : new Date(_endTime.getTime());
  }

  public String getLabel()
  {
    return _label;
  }

  public String getInlineStyle()
  {
    return _inlineStyle;
  }

  private final Date _startTime;
  private final Date _endTime;
  private final String _label;
  private final String _inlineStyle;
  private static final long serialVersionUID = 1L;
}
