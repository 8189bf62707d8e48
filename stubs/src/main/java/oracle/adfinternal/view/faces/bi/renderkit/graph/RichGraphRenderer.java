// Stand-in for the DVT faces runtime (not served by any registry): what the project calls of the graph renderer: the key of the graph's drag source discriminant.
package oracle.adfinternal.view.faces.bi.renderkit.graph;

import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.RichImageViewRenderer;

import org.apache.myfaces.trinidad.bean.PropertyKey;

/** Members of the graph renderer the project uses. */
public class RichGraphRenderer extends RichImageViewRenderer
{
  /** The discriminant of the graph's drag source, read when a drop on the graph is handled. */
  public static final PropertyKey DRAG_SOURCE_DISCRIMINANT_KEY = UIGraph.DRAG_SOURCE_DISCRIMINANT_KEY;

  protected RichGraphRenderer()
  {
  }
}
