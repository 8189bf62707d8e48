// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the background of a graph.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.graph.Background;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BorderFillColorTag;

/**
 * The tag of the background of a graph: edits the part of the enclosing UIGraph; a literal color is
 * converted from its hex text, an expression is kept.
 */
public class BackgroundTag extends BorderFillColorTag<Background>
{
  public BackgroundTag()
  {
    super(Background.BORDER_COLOR_KEY, Background.FILL_COLOR_KEY);
  }

  @Override
  protected Background getPart(UIComponent component)
  {
    return (component instanceof UIGraph) ? ((UIGraph) component).getBackground() : null;
  }

  private static final long serialVersionUID = 1L;
}
