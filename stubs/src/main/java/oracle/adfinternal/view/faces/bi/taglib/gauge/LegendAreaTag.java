// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the legend area of a gauge.
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.gauge.LegendArea;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BorderFillColorTag;

/**
 * The tag of the legend area of a gauge: edits the part of the enclosing UIGauge; a literal color is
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
    return (component instanceof UIGauge) ? ((UIGauge) component).getLegendArea() : null;
  }

  private static final long serialVersionUID = 1L;
}
