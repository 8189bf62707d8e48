/*
 * Supplies the bubble chart form of the shared chart renderer: it hands the bubble component type
 * to the parent constructor, names a client constructor, builds the component property name list
 * from its own names (here none) plus the parent's, and returns a fixed SVG picture of a bubble
 * chart. No method keeps state between calls; each returns a new list or a constant string, so
 * they can be called in any order and any number of times.
 */
package oracle.adfinternal.view.faces.bi.renderkit.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.view.faces.bi.component.chart.UIBubbleChart;

/**
 * Only the chart-specific hooks are filled in here; everything else is inherited from the parent
 * renderer.
 */
public class BubbleChartRenderer extends AbstractChartRenderer
{
    /**
     * Names this renderer puts ahead of the inherited property names. The array is empty, so the
     * bubble chart adds no names of its own and its list holds exactly the parent's names, copied.
     * If entries are added, keep them distinct from the parent's names, because the merge below
     * does not drop duplicates.
     */
    static private final String[] PROPERTY_KEY_NAMES = new String[] { };

    /**
     * Passes the bubble component's type constant up to the parent; the renderer sets no other
     * state of its own.
     */
    public BubbleChartRenderer()
    {
        super(UIBubbleChart.TYPE);
    }

    /**
     * Returns the same literal on every call; nothing about the component or the request changes
     * it.
     */
    protected String getClientConstructor()
    {
        return "AdfRichBubbleChart";
    }

    /**
     * Builds a fresh ArrayList on every call, so a caller can change the result without touching
     * the shared array or the parent's list. The copy is required because Arrays.asList gives a
     * fixed-size view of the array, and addAll on that view would throw
     * UnsupportedOperationException. With the empty array, the result is just the parent's names
     * in the parent's order.
     */
    @Override
    protected List<String> getIfComponentPropertyNames()
    {
        List<String> ret = new ArrayList<String>(Arrays.asList(PROPERTY_KEY_NAMES));
        // Own names come first and inherited ones after; any name present in both stays in the
        // list twice.
        ret.addAll(super.getIfComponentPropertyNames());
        return ret;
    }

    /**
     * Returns a constant 401 by 301 pixel SVG of a bubble chart. It has a four-entry legend, a y
     * axis labelled 0 to 70, an x axis labelled 0 to 50, and twelve bubbles inside a 278 by 262
     * plot area. Labels are spaced evenly: 262.144 px over seven steps gives about 37.449 px per
     * 10 units on y (262.144, 224.695, 187.246 and so on), and 277.6 px over five steps gives
     * 55.52 px per 10 units on x.
     */
    @Override
    protected String getDesignTimeSvg() {
        // The bubbles are written in order of falling radius, from about 34.9 px down to about
        // 13.2 px, so each smaller bubble paints over the larger ones before it. Each bubble uses
        // one of the four legend fill colours with a darker stroke for that colour. The clip-path
        // url has to keep the same id as the clipPath in defs, or the bubbles are no longer
        // clipped to the plot rectangle.
        return "<svg height=\"301\" id=\"demo:j_id_id16_svg\" width=\"401\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><defs><clipPath id=\"demo:j_id_id16$cp0\"><rect height=\"262\" width=\"278\" x=\"0\" y=\"0\"></rect></clipPath></defs><g font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"11\"><g role=\"group\"><g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"301\" width=\"401\"></rect><g role=\"group\" transform=\"matrix(1,0,0,1,328,113)\"><g><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"10\">Series 1</text><ellipse cx=\"8\" cy=\"10\" fill=\"#267db3\" rx=\"5\" ry=\"5\"></ellipse><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"3\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"24\">Series 2</text><ellipse cx=\"8\" cy=\"24\" fill=\"#68c182\" rx=\"5\" ry=\"5\"></ellipse><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"17\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"38\">Series 3</text><ellipse cx=\"8\" cy=\"38\" fill=\"#fad55c\" rx=\"5\" ry=\"5\"></ellipse><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"31\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"52\">Series 4</text><ellipse cx=\"8\" cy=\"52\" fill=\"#ed6647\" rx=\"5\" ry=\"5\"></ellipse><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"45\"></rect></g></g><g transform=\"matrix(1,0,0,1,10,13.485421316964278)\"><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"262.14407784598217\">0</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"224.69492386798473\">10</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"187.2457698899873\">20</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"149.79661591198982\">30</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"112.34746193399238\">40</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"74.89830795599491\">50</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" y=\"37.44915397799747\">60</text><text baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\">70</text></g><g transform=\"matrix(1,0,0,1,30.399658203125,280.20068359375)\"><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\">0</text><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"55.520068359375\">10</text><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"111.04013671875\">20</text><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"166.560205078125\">30</text><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"222.0802734375\">40</text><text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" x=\"277.600341796875\">50</text></g><g transform=\"matrix(1,0,0,1,30,13)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"262\" width=\"278\"></rect><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(78,82,86)\" stroke-opacity=\"0.4\" y2=\"262\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x1=\"55.5\" x2=\"55.5\" y2=\"262\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x1=\"111\" x2=\"111\" y2=\"262\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x1=\"166.6\" x2=\"166.6\" y2=\"262\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x1=\"222.1\" x2=\"222.1\" y2=\"262\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x1=\"277.6\" x2=\"277.6\" y2=\"262\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(78,82,86)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"262.1\" y2=\"262.1\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"224.7\" y2=\"224.7\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"187.2\" y2=\"187.2\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"149.8\" y2=\"149.8\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"112.3\" y2=\"112.3\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"74.9\" y2=\"74.9\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\" y1=\"37.4\" y2=\"37.4\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" stroke-opacity=\"0.4\" x2=\"278\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"#9E9E9E\" x2=\"278\" y1=\"262.1\" y2=\"262.1\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"#9E9E9E\" y2=\"262\"></line><g clip-path=\"url(#demo:j_id_id16$cp0)\"><ellipse cx=\"222.1\" cy=\"56.2\" fill=\"#68c182\" rx=\"34.939322335379465\" ry=\"34.939322335379465\" stroke=\"#258541\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"222.1\" cy=\"74.9\" fill=\"#fad55c\" rx=\"25.056286587601033\" ry=\"25.056286587601033\" stroke=\"#d6a400\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"166.6\" cy=\"112.29999999999998\" fill=\"#ed6647\" rx=\"22.87315561890538\" ry=\"22.87315561890538\" stroke=\"#b22303\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"111\" cy=\"131.1\" fill=\"#68c182\" rx=\"22.097567696518514\" ry=\"22.097567696518514\" stroke=\"#258541\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"138.8\" cy=\"149.8\" fill=\"#267db3\" rx=\"20.45837232952148\" ry=\"20.45837232952148\" stroke=\"#093551\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"138.8\" cy=\"93.6\" fill=\"#267db3\" rx=\"20.45837232952148\" ry=\"20.45837232952148\" stroke=\"#093551\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"99.9\" cy=\"56.2\" fill=\"#fad55c\" rx=\"18.675853357864046\" ry=\"18.675853357864046\" stroke=\"#d6a400\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"83.3\" cy=\"206\" fill=\"#68c182\" rx=\"16.704191058400685\" ry=\"16.704191058400685\" stroke=\"#258541\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"55.5\" cy=\"224.7\" fill=\"#fad55c\" rx=\"16.704191058400685\" ry=\"16.704191058400685\" stroke=\"#d6a400\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"61.099999999999994\" cy=\"149.8\" fill=\"#ed6647\" rx=\"16.704191058400685\" ry=\"16.704191058400685\" stroke=\"#b22303\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"44.4\" cy=\"187.2\" fill=\"#ed6647\" rx=\"14.466253806243865\" ry=\"14.466253806243865\" stroke=\"#b22303\" stroke-width=\"1.25\"></ellipse><ellipse cx=\"83.3\" cy=\"168.5\" fill=\"#267db3\" rx=\"13.205822553791222\" ry=\"13.205822553791222\" stroke=\"#093551\" stroke-width=\"1.25\"></ellipse></g></g></g></g></g></svg>";
    }
}
