/*
 * Supplies the combo chart form of the shared chart renderer. It passes a fixed component type to
 * the parent constructor, names a fixed client constructor, puts five property names of its own
 * ahead of the parent's, and returns a constant SVG picture. Each method returns either a new list
 * or a constant and keeps no state between calls.
 */
package oracle.adfinternal.view.faces.bi.renderkit.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.view.faces.bi.component.chart.UIComboChart;

public class ComboChartRenderer extends AbstractChartRenderer
{
    /**
     * Five property names the combo chart puts in front of the inherited ones, in this order. The
     * merge keeps duplicates, so a name the parent also returns would appear twice in the result.
     */
    static private final String[] PROPERTY_KEY_NAMES = new String[] { "animationIndicators", "dataCursorBehavior", "dataCursor", "stack", "timeAxisType" };

    /**
     * Passes the combo component's type constant to the parent; no other fields are set.
     */
    public ComboChartRenderer()
    {
        super(UIComboChart.TYPE);
    }

    /**
     * Returns the same literal on every call, whatever component is being rendered.
     */
    protected String getClientConstructor()
    {
        return "AdfRichComboChart";
    }

    /**
     * Copies the array into a new ArrayList before appending, because Arrays.asList returns a
     * fixed-size view on which addAll would throw UnsupportedOperationException. The result has
     * the five names above at indexes 0 to 4, followed by the parent's names. A new list is made
     * on each call, so callers may change it freely.
     */
    @Override
    protected List<String> getIfComponentPropertyNames()
    {
        List<String> ret = new ArrayList<String>(Arrays.asList(PROPERTY_KEY_NAMES));
        ret.addAll(super.getIfComponentPropertyNames());
        return ret;
    }

    /**
     * Returns a constant 401 by 301 pixel SVG of a combo chart over two groups, A and B, centred
     * at x 71.9 and 215.7 in a 288 px wide plot. The legend swatch for each series matches how it
     * is drawn. Series 1, 3 and 4 get squares, and series 2 and 5 get short lines. Series 3 is a
     * filled area, series 1 and 4 are bars on either side of each group centre, and series 2 and 5
     * are polylines. The y labels run from 0 to 60 in six steps, so 262.144 / 6 gives about 43.69
     * px per 10 units.
     */
    @Override
    protected String getDesignTimeSvg() {
        // The area polygon is in the first clip group and is written before the gridlines, so the
        // gridlines, bars and lines all paint over it. The bars and lines share the second clip
        // group, which is drawn last. Each bar is 71.9 − 17.975 = 53.925 px wide, so about 107.85
        // px of bars sit centred on each group. Both clip-path urls have to keep matching the ids
        // in defs.
        return "<svg height=\"301\" id=\"demo:j_id_id16_svg\" width=\"401\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><defs><clipPath id=\"demo:j_id_id16$cp0\"><rect height=\"262\" width=\"288\" x=\"0\" y=\"0\"></rect></clipPath><clipPath id=\"demo:j_id_id16$cp1\"><rect height=\"262\" width=\"288\" x=\"0\" y=\"0\"></rect></clipPath></defs><g font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"11\"><g role=\"group\"><g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"301\" width=\"401\"></rect><g role=\"group\" transform=\"matrix(1,0,0,1,328,106)\"><g><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"10\">Series 1</text><rect fill=\"#267db3\" height=\"10\" shape-rendering=\"crispEdges\" width=\"10\" x=\"3\" y=\"5\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"3\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"24\">Series 2</text><line shape-rendering=\"crispEdges\" stroke=\"#68c182\" stroke-width=\"3\" x1=\"3\" x2=\"13\" y1=\"24\" y2=\"24\"></line><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"17\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"38\">Series 3</text><rect fill=\"#fad55c\" height=\"10\" shape-rendering=\"crispEdges\" width=\"10\" x=\"3\" y=\"33\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"31\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"52\">Series 4</text><rect fill=\"#ed6647\" height=\"10\" shape-rendering=\"crispEdges\" width=\"10\" x=\"3\" y=\"47\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"45\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"66\">Series 5</text><line shape-rendering=\"crispEdges\" stroke=\"#8561c8\" stroke-width=\"3\" x1=\"3\" x2=\"13\" y1=\"66\" y2=\"66\"></line><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"59\"></rect></g></g><g transform=\"matrix(1,0,0,1,10,13.485421316964278)\"><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"262.14407784598217\">0</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"218.45339820498515\">10</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"174.76271856398813\">20</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"131.07203892299108\">30</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"87.38135928199407\">40</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"43.69067964099702\">50</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\">60</text></g><g transform=\"matrix(1,0,0,1,30.399658203125,280.20068359375)\"><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"71.90008544921875\">Group A</text><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"215.70025634765625\">Group B</text></g><g transform=\"matrix(1,0,0,1,30,13)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"262\" width=\"288\"></rect><g><g clip-path=\"url(#demo:j_id_id16$cp0)\"><g><polygon fill=\"#fad55c\" points=\"71.9 262.1 71.9 104.9 215.7 43.7 215.7 262.1\"></polygon></g></g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"67.9\" y=\"100.9\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"211.7\" y=\"39.7\"></rect></g><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(78,82,86)\" stroke-opacity=\"0.4\" x2=\"288\" y1=\"262.1\" y2=\"262.1\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"288\" y1=\"218.5\" y2=\"218.5\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"288\" y1=\"174.8\" y2=\"174.8\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"288\" y1=\"131.1\" y2=\"131.1\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"288\" y1=\"87.4\" y2=\"87.4\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"288\" y1=\"43.7\" y2=\"43.7\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"288\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"#9E9E9E\" x2=\"288\" y1=\"262.1\" y2=\"262.1\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"#9E9E9E\" y2=\"262\"></line><g clip-path=\"url(#demo:j_id_id16$cp1)\"><polygon fill=\"#267db3\" points=\"17.974935913085943 78.6 71.9 78.6 71.9 262.1 17.974935913085943 262.1\"></polygon><polygon fill=\"#ed6647\" points=\"71.9 166 125.82506408691407 166 125.82506408691407 262.1 71.9 262.1\"></polygon><polygon fill=\"#267db3\" points=\"161.77493591308593 113.6 215.7 113.6 215.7 262.1 161.77493591308593 262.1\"></polygon><polygon fill=\"#ed6647\" points=\"215.7 61.2 269.62506408691405 61.2 269.62506408691405 262.1 215.7 262.1\"></polygon><g><polyline fill=\"none\" points=\"71.9 21.8 215.7 131.1\" stroke=\"#68c182\" stroke-width=\"3\"></polyline></g><g><polyline fill=\"none\" points=\"71.9 166 215.7 61.2\" stroke=\"#8561c8\" stroke-width=\"3\"></polyline></g></g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"67.9\" y=\"17.8\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"211.7\" y=\"127.1\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"67.9\" y=\"162\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"211.7\" y=\"57.2\"></rect></g></g></g></g></svg>";
    }
}
