/*
 * Supplies the funnel-chart specifics for a subclass of AbstractChartRenderer. The constructor
 * passes the component type up to the superclass, and three overrides each return fixed data: a
 * client name string, the list of property names, and a static SVG preview. The only field is a
 * static constant array that is read and never handed out. So instances hold no mutable state, and
 * the overrides can be called in any order.
 */
package oracle.adfinternal.view.faces.bi.renderkit.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.view.faces.bi.component.chart.UIFunnelChart;

public class FunnelChartRenderer extends AbstractChartRenderer {
  
  public FunnelChartRenderer() {
    // Passes the funnel component's type constant to the superclass constructor; this is the only
    // place the renderer names UIFunnelChart.
    super(UIFunnelChart.TYPE);
  }

  @Override
  protected String getClientConstructor() {
    // A fixed name string; the horizontal bar renderer returns its own value here, and nothing
    // else in this method varies.
    return "AdfRichFunnelChart";
  }
  
  /**
   * Property names added by this chart type, kept in a static array shared by every instance.
   */
  private static final String[] PROPERTY_KEY_NAMES =
    new String[] {
      "orientation" , "sliceGaps" , "threeDEffect"
  };
  
  @Override
  protected List<String> getIfComponentPropertyNames() {
    // Copying into an ArrayList matters because Arrays.asList is a fixed-size view over the shared
    // array: addAll on it would throw UnsupportedOperationException, and a caller's set would
    // overwrite PROPERTY_KEY_NAMES.
    List<String> ret = new ArrayList<>(Arrays.asList(PROPERTY_KEY_NAMES));
    // Subclass names come first, then the superclass names, with no duplicate removal; if the
    // superclass returned [x], the result would be [orientation, sliceGaps, threeDEffect, x].
    ret.addAll(super.getIfComponentPropertyNames());
    return ret;
  }
  
  @Override
  protected String getDesignTimeSvg() {
    // A constant 401x301 preview with five coloured funnel segments labelled Series 1 to Series 5.
    // The outer group's matrix (about 0,1,-1,0) turns the drawing by 90 degrees, and each label's
    // matrix turns it back so the text stays upright.
    return "<svg height=\"301\" id=\"demo:j_id_id16_svg\" width=\"401\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><defs></defs><g font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"11\"><g role=\"group\"><g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"301\" width=\"401\"></rect><g transform=\"matrix(6.123233995736766e-17,1,-1,6.123233995736766e-17,381,8)\"><g><path d=\"M247.81510134059596,244.1266711297203A0,53.62667112972031,0,0,0,247.81510134059596,136.8733288702797A0,53.62667112972031,0,0,0,247.81510134059596,244.1266711297203A553.3571475269516,739.7511340623458,0,0,1,285,242.45454545454538A0,51.95454545454538,0,0,0,285,138.54545454545462A553.3571475269516,739.7511340623458,0,0,1,247.81510134059596,136.8733288702797\" fill=\"#8561c8\"></path><text baseline-shift=\"-2.75\" fill=\"#FFFFFF\" pointer-events=\"none\" text-anchor=\"middle\" transform=\"matrix(-1.8369701987210297e-16,-1,1,-1.8369701987210297e-16,266.40755067029795,190.5)\">Series 5</text></g><g><path d=\"M210.79830738807001,249.13548884470197A0,58.63548884470197,0,0,0,210.79830738807001,131.86451115529803A0,58.63548884470197,0,0,0,210.79830738807001,249.13548884470197A553.3571475269516,739.7511340623458,0,0,1,247.81510134059593,244.1266711297203A0,53.62667112972031,0,0,0,247.81510134059593,136.8733288702797A553.3571475269516,739.7511340623458,0,0,1,210.79830738807001,131.86451115529803\" fill=\"#ed6647\"></path><text baseline-shift=\"-2.75\" fill=\"#000000\" pointer-events=\"none\" text-anchor=\"middle\" transform=\"matrix(-1.8369701987210297e-16,-1,1,-1.8369701987210297e-16,229.30670436433297,190.5)\">Series 4</text></g><g><path d=\"M151.02490526354825,264.4636231012944A0,73.96362310129439,0,0,0,151.02490526354825,116.53637689870561A0,73.96362310129439,0,0,0,151.02490526354825,264.4636231012944A553.3571475269516,739.7511340623458,0,0,1,210.79830738807001,249.13548884470197A0,58.63548884470197,0,0,0,210.79830738807001,131.86451115529803A553.3571475269516,739.7511340623458,0,0,1,151.02490526354825,116.53637689870561\" fill=\"#fad55c\"></path><text baseline-shift=\"-2.75\" fill=\"#000000\" pointer-events=\"none\" text-anchor=\"middle\" transform=\"matrix(-1.8369701987210297e-16,-1,1,-1.8369701987210297e-16,180.91160632580915,190.5)\">Series 3</text></g><g><path d=\"M63.07406057303396,304.55329554484433A0,114.05329554484433,0,0,0,63.07406057303396,76.44670445515567A0,114.05329554484433,0,0,0,63.07406057303396,304.55329554484433A553.3571475269516,739.7511340623458,0,0,1,151.02490526354825,264.4636231012944A0,73.96362310129439,0,0,0,151.02490526354825,116.53637689870561A553.3571475269516,739.7511340623458,0,0,1,63.07406057303396,76.44670445515567\" fill=\"#68c182\"></path><text baseline-shift=\"-2.75\" fill=\"#000000\" pointer-events=\"none\" text-anchor=\"middle\" transform=\"matrix(-1.8369701987210297e-16,-1,1,-1.8369701987210297e-16,107.0494829182911,190.5)\">Series 2</text></g><g><path d=\"M0,348.11519674134377A0,157.61519674134377,0,0,0,0,32.884803258656234A0,157.61519674134377,0,0,0,0,348.11519674134377A553.3571475269516,739.7511340623458,0,0,1,63.07406057303399,304.5532955448442A0,114.05329554484422,0,0,0,63.07406057303399,76.44670445515578A553.3571475269516,739.7511340623458,0,0,1,0,32.884803258656234\" fill=\"#267db3\"></path><text baseline-shift=\"-2.75\" fill=\"#FFFFFF\" pointer-events=\"none\" text-anchor=\"middle\" transform=\"matrix(-1.8369701987210297e-16,-1,1,-1.8369701987210297e-16,31.537030286516995,190.5)\">Series 1</text></g></g></g></g></g></svg>";
  }
}
