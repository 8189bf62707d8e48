// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the pie frame of a graph.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.graph.PieFrame;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BorderFillColorTag;

/**
 * The tag of the pie frame of a graph: edits the part of the enclosing UIGraph; a literal color is
 * converted from its hex text, an expression is kept.
 */
public class PieFrameTag extends BorderFillColorTag<PieFrame>
{
  public PieFrameTag()
  {
    super(PieFrame.BORDER_COLOR_KEY, PieFrame.FILL_COLOR_KEY);
  }

  @Override
  protected PieFrame getPart(UIComponent component)
  {
    return (component instanceof UIGraph) ? ((UIGraph) component).getPieFrame() : null;
  }

  private static final long serialVersionUID = 1L;
}
