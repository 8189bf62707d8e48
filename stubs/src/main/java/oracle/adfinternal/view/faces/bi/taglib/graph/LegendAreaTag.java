// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the legend area of a graph.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.graph.LegendArea;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BorderFillColorTag;

/**
 * The tag of the legend area of a graph: edits the part of the enclosing UIGraph; a literal color is
 * converted from its hex text, an expression is kept.
 */
public class LegendAreaTag extends BorderFillColorTag<LegendArea>
{
  public LegendAreaTag()
  {
    super(LegendArea.BORDER_COLOR_KEY, LegendArea.FILL_COLOR_KEY);
  }

  @Override
  protected LegendArea getPart(UIComponent component)
  {
    return (component instanceof UIGraph) ? ((UIGraph) component).getLegendArea() : null;
  }

  private static final long serialVersionUID = 1L;
}
