// Stand-in for the BI gauge runtime (not served by any registry): the view behind a gauge component, with the provider of its SVG writer.
package oracle.dss.gauge;

import oracle.dss.dataView.CommonDataview;

/** The view behind a gauge component. */
public class CommonGauge extends CommonDataview
{
  public SVGWriterProvider getSVGWriterProvider()
  {
    return _provider;
  }

  public void setSVGWriterProvider(SVGWriterProvider provider)
  {
    _provider = provider;
  }

  private SVGWriterProvider _provider;
}
