// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the time selector of a graph.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.graph.TimeSelector;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BorderFillColorTag;

/**
 * The tag of the time selector of a graph: edits the part of the enclosing UIGraph; a literal color is
 * converted from its hex text, an expression is kept.
 */
public class TimeSelectorTag extends BorderFillColorTag<TimeSelector>
{
  public TimeSelectorTag()
  {
    super(TimeSelector.BORDER_COLOR_KEY, TimeSelector.FILL_COLOR_KEY);
  }

  @Override
  protected TimeSelector getPart(UIComponent component)
  {
    return (component instanceof UIGraph) ? ((UIGraph) component).getTimeSelector() : null;
  }

  private static final long serialVersionUID = 1L;
}
