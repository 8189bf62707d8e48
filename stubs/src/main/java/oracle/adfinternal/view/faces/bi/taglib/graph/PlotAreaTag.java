// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the plot area of a graph.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.graph.PlotArea;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BorderFillColorTag;

/**
 * The tag of the plot area of a graph: edits the part of the enclosing UIGraph; a literal color is
 * converted from its hex text, an expression is kept.
 */
public class PlotAreaTag extends BorderFillColorTag<PlotArea>
{
  public PlotAreaTag()
  {
    super(PlotArea.BORDER_COLOR_KEY, PlotArea.FILL_COLOR_KEY);
  }

  @Override
  protected PlotArea getPart(UIComponent component)
  {
    return (component instanceof UIGraph) ? ((UIGraph) component).getPlotArea() : null;
  }

  private static final long serialVersionUID = 1L;
}
