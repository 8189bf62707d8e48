// Stand-in for the DVT faces runtime (not served by any registry): timeline renderer of emailable pages: a mail runs no script, so the timeline is written as its static, accessible table form.
package oracle.adfinternal.view.faces.bi.renderkit.timeline.email;

import oracle.adf.view.faces.bi.component.timeline.UITimeline;

/** Renders a timeline for an emailable page as the static table of the screen reader form. */
public class RichTimelineRenderer
  extends oracle.adfinternal.view.faces.bi.renderkit.timeline.screenReader.RichTimelineRenderer
{
  public RichTimelineRenderer()
  {
    super(UITimeline.TYPE);
  }
}
