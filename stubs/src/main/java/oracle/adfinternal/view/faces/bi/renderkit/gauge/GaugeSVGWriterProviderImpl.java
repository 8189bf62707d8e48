// Stand-in for the DVT faces runtime (not served by any registry): the SVG writer provider a gauge component gives its gauge view.
package oracle.adfinternal.view.faces.bi.renderkit.gauge;

import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.dss.gauge.SVGWriterProvider;

/** The SVG writer provider of a gauge component. */
public class GaugeSVGWriterProviderImpl implements SVGWriterProvider
{
  public GaugeSVGWriterProviderImpl(UIGauge gauge)
  {
    _gauge = gauge;
  }

  /** The gauge component the view draws. */
  public UIGauge getGauge()
  {
    return _gauge;
  }

  private final UIGauge _gauge;
}
