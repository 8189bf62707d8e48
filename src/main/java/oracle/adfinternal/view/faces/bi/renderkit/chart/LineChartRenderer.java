/*
 * Supplies the line-chart parts that the shared chart renderer asks for. It passes the line-chart
 * component type to the superclass constructor and returns a fixed client constructor name. It
 * lists five extra property keys, placed before the inherited ones. It also returns a constant SVG
 * picture of a sample line chart. The only state is the static key array, so the methods can be
 * called in any order and as often as needed.
 */
package oracle.adfinternal.view.faces.bi.renderkit.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.view.faces.bi.component.chart.UILineChart;

/**
 * Adds no instance fields; what it contributes is the constant key array and the three overridden
 * hooks below.
 */
public class LineChartRenderer extends AbstractChartRenderer {

    public LineChartRenderer() {
        // UILineChart.TYPE is the only per-type value given at construction; everything else
        // reaches the base renderer through the overridden methods.
        super(UILineChart.TYPE);
    }

    protected String getClientConstructor() {
        // A constant literal with no lookup behind it, so renaming it means editing this string by
        // hand; nothing in this class checks the value.
        return "AdfRichLineChart";
    }

    /**
     * Keys that only line charts add. No deduplication is done, so a key that the superclass also
     * returns would appear twice in the combined list.
     */
    static final private String[] PROPERTY_KEY_NAMES = 
    {"animationIndicators", 
     "dataCursorBehavior", 
     "dataCursor", 
     "stack", 
     "timeAxisType"};


    /**
     * Return this chart's property keys followed by the inherited ones.
     */
    @Override
    protected List<String> getIfComponentPropertyNames() {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view backed by the
        // array, and calling addAll on that view would throw UnsupportedOperationException. The
        // copy also keeps callers from writing through to the shared static array.
        List<String> ret = new ArrayList<String>(Arrays.asList(PROPERTY_KEY_NAMES));
        // Inherited keys come after this chart's own keys. For example, if the superclass returns
        // [a, b], the result is [animationIndicators, dataCursorBehavior, dataCursor, stack,
        // timeAxisType, a, b]. A fresh list is built on every call.
        ret.addAll(super.getIfComponentPropertyNames());
        return ret;
    }

    /**
     * Returns a fixed picture of five series over five groups instead of drawing from component
     * data, so no attribute or value on the component changes the output. Each polyline vertex has
     * an invisible 8 by 8 rect centred on it. For example, the vertex at (0, 19.7) gets a rect at
     * x -4, y 15.7, and the vertex at (66, 59) gets one at x 62, y 55.
     */
    @Override
    protected String getDesignTimeSvg() {
        // The canvas is 401 by 301. The legend is translated to (328,106), with rows 14 units
        // apart (text y 10, 24, 38, 52, 66). The y-axis labels run from 0 at y 262.144 to 80 at y
        // 0, one every 32.768 units. The plot area sits at (33,13) and is 264 by 262. Its group x
        // positions 0, 66, 132, 198 and 264 split 264 into four equal gaps. The clip-path url
        // names the clipPath id in defs, so editing one id without the other stops the lines from
        // being clipped to the plot area.
        return 
        "<svg height=\"301\" id=\"demo:j_id_id16_svg\" width=\"401\" xmlns=\"http://www.w3.org/2000/svg\" " +
        "xmlns:xlink=\"http://www.w3.org/1999/xlink\"><defs><clipPath id=\"demo:j_id_id16$cp0\"><rect " +
        "height=\"262\" width=\"264\" x=\"0\" y=\"0\"></rect></clipPath></defs><g " +
        "font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"11\"><g role=\"group\">" +
        "<g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"301\" " +
        "width=\"401\"></rect><g role=\"group\" transform=\"matrix(1,0,0,1,328,106)\"><g>" +
        "<text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"10\">Series 1</text>" +
        "<line shape-rendering=\"crispEdges\" stroke=\"#267db3\" stroke-width=\"3\" x1=\"3\" " +
        "x2=\"13\" y1=\"10\" y2=\"10\"></line><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"14\" width=\"65\" x=\"-1\" y=\"3\"></rect><text baseline-shift=\"-2.75\" " +
        "fill=\"#333333\" x=\"18\" y=\"24\">Series 2</text><line shape-rendering=\"crispEdges\" " +
        "stroke=\"#68c182\" stroke-width=\"3\" x1=\"3\" x2=\"13\" y1=\"24\" y2=\"24\"></line>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"17\">" +
        "</rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"38\">Series 3</text>" +
        "<line shape-rendering=\"crispEdges\" stroke=\"#fad55c\" stroke-width=\"3\" x1=\"3\" " +
        "x2=\"13\" y1=\"38\" y2=\"38\"></line><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"14\" width=\"65\" x=\"-1\" y=\"31\"></rect><text baseline-shift=\"-2.75\" " +
        "fill=\"#333333\" x=\"18\" y=\"52\">Series 4</text><line shape-rendering=\"crispEdges\" " +
        "stroke=\"#ed6647\" stroke-width=\"3\" x1=\"3\" x2=\"13\" y1=\"52\" y2=\"52\"></line>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" " +
        "y=\"45\"></rect><text baseline-shift=\"-2.75\" fill=\"#333333\" x=\"18\" y=\"66\">" +
        "Series 5</text><line shape-rendering=\"crispEdges\" stroke=\"#8561c8\" stroke-width=\"3\" " +
        "x1=\"3\" x2=\"13\" y1=\"66\" y2=\"66\"></line><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"14\" width=\"65\" x=\"-1\" y=\"59\"></rect></g></g>" +
        "<g transform=\"matrix(1,0,0,1,12.100341796875,13.485421316964278)\"><text " +
        "baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" " +
        "y=\"262.14407784598217\">0</text><text baseline-shift=\"-2.75\" fill=\"#333333\" " +
        "text-anchor=\"end\" x=\"14\" y=\"229.3760681152344\">10</text><text " +
        "baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" " +
        "y=\"196.60805838448664\">20</text><text baseline-shift=\"-2.75\" fill=\"#333333\" " +
        "text-anchor=\"end\" x=\"14\" y=\"163.84004865373885\">30</text><text " +
        "baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" " +
        "y=\"131.07203892299108\">40</text><text baseline-shift=\"-2.75\" fill=\"#333333\" " +
        "text-anchor=\"end\" x=\"14\" y=\"98.30402919224332\">50</text><text " +
        "baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" x=\"14\" " +
        "y=\"65.53601946149553\">60</text><text baseline-shift=\"-2.75\" fill=\"#333333\" " +
        "text-anchor=\"end\" x=\"14\" y=\"32.768009730747764\">70</text><text " +
        "baseline-shift=\"-2.75\" fill=\"#333333\" text-anchor=\"end\" " +
        "x=\"14\">80</text></g><g transform=\"matrix(1,0,0,1,30.399658203125,280.20068359375)\">" +
        "<text baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" " +
        "x=\"2.100341796875\">Group A</text><text baseline-shift=\"-11\" fill=\"#333333\" " +
        "text-anchor=\"middle\" x=\"68.100341796875\">Group B</text><text baseline-shift=\"-11\" " +
        "fill=\"#333333\" text-anchor=\"middle\" x=\"134.100341796875\">Group C</text><text " +
        "baseline-shift=\"-11\" fill=\"#333333\" text-anchor=\"middle\" " +
        "x=\"200.100341796875\">Group D</text><text baseline-shift=\"-11\" fill=\"#333333\" " +
        "text-anchor=\"middle\" x=\"266.100341796875\">Group E</text></g><g " +
        "transform=\"matrix(1,0,0,1,33,13)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"262\" width=\"264\"></rect><g></g><line pointer-events=\"none\" " +
        "shape-rendering=\"crispEdges\" stroke=\"rgb(78,82,86)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"262.1\" y2=\"262.1\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"229.4\" y2=\"229.4\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"196.6\" y2=\"196.6\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"163.8\" y2=\"163.8\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"131.1\" y2=\"131.1\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"98.3\" y2=\"98.3\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"65.5\" y2=\"65.5\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\" y1=\"32.8\" y2=\"32.8\"></line><line " +
        "pointer-events=\"none\" shape-rendering=\"crispEdges\" stroke=\"rgb(196,206,215)\" " +
        "stroke-opacity=\"0.4\" x2=\"264\"></line><line pointer-events=\"none\" " +
        "shape-rendering=\"crispEdges\" stroke=\"#9E9E9E\" x2=\"264\" y1=\"262.1\" " +
        "y2=\"262.1\"></line><line pointer-events=\"none\" shape-rendering=\"crispEdges\" " +
        "stroke=\"#9E9E9E\" y2=\"262\"></line><g " +
        "clip-path=\"url(#demo:j_id_id16$cp0)\"><g><polyline fill=\"none\" " +
        "points=\"0 19.7 66 59 132 32.8 198 13.1 264 45.9\" stroke=\"#267db3\" " +
        "stroke-width=\"3\"></polyline></g><g><polyline fill=\"none\" points=\"0 98.3 66 " +
        "137.6 132 111.4 198 85.2 264 124.5\" stroke=\"#68c182\" stroke-width=\"3\">" +
        "</polyline></g><g><polyline fill=\"none\" points=\"0 150.7 66 190.1 132 163.8 " +
        "198 157.3 264 176.9\" stroke=\"#fad55c\" stroke-width=\"3\"></polyline></g><g>" +
        "<polyline fill=\"none\" points=\"0 203.2 66 242.5 132 216.3 198 190.1 264 " +
        "229.4\" stroke=\"#ed6647\" stroke-width=\"3\"></polyline></g><g><polyline " +
        "fill=\"none\" points=\"0 252.3 66 255.6 132 252.3 198 252.3 " +
        "264 255.6\" stroke=\"#8561c8\" stroke-width=\"3\"></polyline></g></g><rect " +
        "fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"-4\" " +
        "y=\"15.7\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" " +
        "width=\"8\" x=\"62\" y=\"55\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"128\" y=\"28.799999999999997\">" +
        "</rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" " +
        "x=\"194\" y=\"9.1\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"8\" width=\"8\" x=\"260\" y=\"41.9\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"-4\" y=\"94.3\"></rect><rect " +
        "fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"62\" " +
        "y=\"133.6\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" " +
        "width=\"8\" x=\"128\" y=\"107.4\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"194\" y=\"81.2\"></rect>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" " +
        "x=\"260\" y=\"120.5\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"8\" width=\"8\" x=\"-4\" y=\"146.7\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"62\" y=\"186.1\"></rect><rect " +
        "fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"128\" " +
        "y=\"159.8\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" " +
        "width=\"8\" x=\"194\" y=\"153.3\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"260\" y=\"172.9\"></rect>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" " +
        "x=\"-4\" y=\"199.2\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"8\" width=\"8\" x=\"62\" y=\"238.5\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"128\" y=\"212.3\"></rect>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"194\" " +
        "y=\"186.1\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" " +
        "width=\"8\" x=\"260\" y=\"225.4\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"-4\" y=\"248.3\"></rect>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" " +
        "x=\"62\" y=\"251.6\"></rect><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" " +
        "height=\"8\" width=\"8\" x=\"128\" y=\"248.3\"></rect><rect fill=\"rgb(0,0,0)\" " +
        "fill-opacity=\"0\" height=\"8\" width=\"8\" x=\"194\" y=\"248.3\"></rect>" +
        "<rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"8\" width=\"8\" " +
        "x=\"260\" y=\"251.6\"></rect></g></g></g></g></svg>";
    }
}
